/*
 * Receives callbacks from the push SDK's intent service: pass-through messages, the client id,
 * online state and command results. For each message it sends feedback action 90001 through
 * PushManager, logs the message ids, then hands the raw payload bytes to NotificationHelper for
 * display. A new client id is stored on the MyApplication singleton and broadcast with action
 * "PushIDBroadcast" and extra "PushID". The pid, online-state and command-result callbacks only
 * log.
 */
package com.tornero.peopledeputies.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.utils.NotificationHelper;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class HZIntentService extends GTIntentService {
    private static final String TAG = "HZIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e(TAG, "onReceiveClientId -> clientid2 = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e(TAG, "onReceiveClientId -> clientid1 = " + msg.getMessageId().getBytes());
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Feedback is sent before the notification is shown. Its boolean result is only logged, so
        // a failed report does not stop the notification.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.e(TAG,"call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.e(TAG,"onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid);

        // The payload is passed as raw bytes, so decoding it is left to NotificationHelper. It
        // uses the application context rather than this service's context.
        NotificationHelper.showNotification(MyApplication.getInstance().getApplicationContext(), payload);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The cid is stored before the broadcast goes out, so a receiver that reads it back from
        // MyApplication already sees the new value.
        MyApplication.getInstance().setCid(clientid);
        Intent intent = new Intent();
        intent.setAction("PushIDBroadcast");
        intent.putExtra("PushID",clientid);
        sendBroadcast(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "onReceiveClientId -> clientid3 = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e(TAG, "onReceiveClientId -> clientid4 = " + cmdMessage);
    }
}
