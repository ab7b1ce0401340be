/*
 * Shows push messages as system notifications and checks whether the app may post them.
 * areNotificationsEnabled asks AppOpsManager through reflection and treats any caught lookup or
 * call failure as disabled. showNotification decodes a JSON payload into a NotificationMessage and
 * builds a notification that opens HomeActivity. It then turns the screen on through
 * acquireWakeLock and posts under one fixed id.
 */
package com.tornero.peopledeputies.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.NotificationMessage;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHelper {

    /**
     * Names of the AppOpsManager method and static field looked up by reflection in
     * areNotificationsEnabled.
     */
    private static final String CHECK_OP_NO_THROW_METHOD = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled(Context context) {
        // 判断设备是否打开通知
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_METHOD, int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);

            // The field is static, so the object passed to get is ignored; the value read is the
            // op number that checkOpNoThrow expects.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode the call returns gives false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught reflection failures, which are reported as
        // notifications being disabled.
        return false;
    }

    public static void showNotification(Context context, byte[] message) {
        NotificationCompat.Builder mBuilder;
        PendingIntent pendingIntent;
        NotificationManager mNotificationManager;
        // The bytes are decoded with the platform default charset.
        String result = new String(message);
        Log.e("OkHttpUtils", "showNotification: " + result);
        NotificationMessage oaMessage = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                .fromJson(result, new TypeToken<NotificationMessage>() {
                }.getType());
        Log.e("OkHttpUtils", "showNotification: " + oaMessage.getTitle() + "\n" + oaMessage.getMessage());
        Intent resultIntent = new Intent(context, HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses the same PendingIntent
        // rather than creating a new one.
        pendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //实例化通知管理器
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.push)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle(oaMessage.getTitle())//设置通知栏标题
                .setContentText(oaMessage.getMessage())
                .setDefaults(NotificationCompat.DEFAULT_ALL) /*设置通知默认效果*/
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        ;
        // The screen is woken before the notification is posted.
        acquireWakeLock(context, 0);
        //发起通知
        int notifyId = 1;
        // A fixed id of 1 makes each new notification replace the previous one instead of
        // stacking.
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * wakeLock is a local that starts as null, so the check always passes and a new lock is made
     * on every call. The lock is not kept anywhere, so releasing it rests on the timeout given to
     * acquire. Needs the WAKE_LOCK permission.
     */
    public static void acquireWakeLock(Context context, long timeOut) {
        PowerManager.WakeLock wakeLock = null;
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the screen
            // on at acquire time, and ON_AFTER_RELEASE keeps it on briefly after release.
            int flag = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;

            wakeLock = powerManager.newWakeLock(flag, "OkHttpUtils");
            wakeLock.acquire(timeOut);
        }
    }
}
