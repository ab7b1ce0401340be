// Stand-in for the Getui push SDK, which is a remote push service not rebuilt here: a local push manager.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Keeps the push state of this process. initialize() makes up a client id and, once a service is
 * registered, starts it so its onReceiveClientId runs. deliver() plays the part of the remote
 * service: it starts the registered service with a message so its onReceiveMessageData runs.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private String clientId;
    private boolean pushOn = true;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the client id (once per process) and hands it to the registered service, if any.
     */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            // The id is random and lasts only for this process, unlike the SDK's client id, which
            // the push service assigns and which survives restarts.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        sendClientId(context);
    }

    /**
     * Sets the service that receives client ids and messages; if initialize() already ran, the
     * client id is handed to it now.
     */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        sendClientId(context);
    }

    /**
     * The flag only gates deliver() here; the SDK also starts or stops its connection to the push
     * service.
     */
    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /**
     * Acknowledges a received message. There is no remote service to tell, so this always succeeds.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /**
     * Delivers a pass-through message (payload as UTF-8 bytes) to the registered service. Returns
     * false, delivering nothing, when push is off, initialize() has not run or no service is
     * registered.
     */
    public synchronized boolean deliver(Context context, String payload) {
        if (!pushOn || clientId == null || serviceClass == null) {
            return false;
        }
        String packageName = context.getPackageName();
        GTTransmitMessage message = new GTTransmitMessage(packageName, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), payload.getBytes(Charset.forName("UTF-8")), packageName, clientId);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(GTIntentService.ACTION_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE, message);
        context.startService(intent);
        return true;
    }

    private void sendClientId(Context context) {
        if (clientId == null || serviceClass == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }
}
