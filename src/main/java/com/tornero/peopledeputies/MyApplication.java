/*
 * Sets up app-wide state as the process starts: the static instance, the local database, a
 * receiver for push-ID broadcasts and the push service. It also holds the push client ID and the
 * latest version info, which other code sets and reads through plain accessors. When a
 * PushIDBroadcast arrives for a logged-in user, the receiver sends the deputy ID and the new push
 * ID to the server and only logs the outcome.
 */
package com.tornero.peopledeputies;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.tornero.peopledeputies.bean.AppVersion;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.service.HZIntentService;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import com.tornero.peopledeputies.utils.JsonParams;

import app.config.AppPrefs;

import org.litepal.crud.DataSupport;

/**
 * 应用入口：保存推送cid与最新版本信息，启动本地数据库与推送
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static MyApplication instance;

    private String cid;

    private AppVersion appVersion;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Done first so that database access from any later step finds LitePal initialized with
        // this path.
        DataSupport.initialize(this, AppStoragePaths.databasesPath);
        // Registered before push starts, so a PushIDBroadcast sent once push is running already
        // has a receiver.
        registerReceiver(new PushIdReceiver(), new IntentFilter("PushIDBroadcast"));
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, HZIntentService.class);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 推送cid变化时上报给服务器（未登录时由登录请求携带PushID）
     */
    private static class PushIdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginUser user = AppPrefs.getUser(context);
            // Without a saved user there is no DeputyID to send, so nothing is posted.
            if (user == null) {
                return;
            }
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("PushID", intent.getStringExtra("PushID"))
                    .build();
            // Every outcome is only logged; a failed update is not retried here.
            PeopleDeputiesApi.getInstance(context).updatePushId(params, new PeopleDeputiesApi.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("MyApplication", "updatePushId: " + result);
                }

                @Override
                public void onComplete(Object responseInfo) {
                }

                @Override
                public void onMessage(String msg) {
                    Log.i("MyApplication", "updatePushId: " + msg);
                }

                @Override
                public void onError(Exception e) {
                    Log.i("MyApplication", "updatePushId failed", e);
                }
            });
        }
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }
}
