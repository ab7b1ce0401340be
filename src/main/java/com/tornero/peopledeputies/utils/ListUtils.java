package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tornero.peopledeputies.R;

/**
 * 常用工具：版本、设备、网络
 */
public class ListUtils {

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId2(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkTip(Activity activity) {
        ToastUtils.showToastRes(activity, R.string.network_error);
    }
}
