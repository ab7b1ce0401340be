/*
 * Opens the system screen where location services are switched on. The new-task flag lets any
 * Context start it, not only an Activity.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 定位相关工具
 */
public class LocationUtils {

    /**
     * 打开系统定位服务设置界面
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
