/*
 * Static helpers used across the app: null-tolerant collection checks, opening the dialer for a
 * number, joining strings, formatting the current date and time, reading the app's version name,
 * checking connectivity and showing the network error toast. Several methods only forward to
 * another one: isListEmpty to isEmpty, dialPhone and handleOption to callPhone. The dp conversion
 * and the device id are handed to DeviceUtils.
 */
package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tornero.peopledeputies.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：集合、电话、尺寸、文件、日期、版本、设备、网络
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        // A null collection counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    /**
     * 打开拨号界面（ACTION_DIAL，不需要拨打电话权限）
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The flag lets the dialer start from a Context that is not an Activity, such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String phone) {
        callPhone(context, phone);
    }

    /**
     * 电话选择菜单的选项就是号码
     */
    public static void handleOption(Context context, String option) {
        callPhone(context, option);
    }

    public static int dp2px(Context context, float dp) {
        return (int) DeviceUtils.dp2px(context, dp);
    }

    public static boolean renameFile(String dir, String oldName, String newName) {
        // Both names are resolved in the same folder. renameTo reports a failure, such as a
        // missing source file, by returning false rather than throwing.
        return new File(dir, oldName).renameTo(new File(dir, newName));
    }

    public static String join(Collection<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        // A separator is written before an item only when something is already in the builder, so
        // ["a", "b", "c"] with ", " gives "a, b, c" and an empty collection gives "". A null
        // collection throws NullPointerException.
        for (String item : list) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * 当前日期，如 getCurrentDate("-") 得 2019-05-01
     */
    public static String getCurrentDate(String separator) {
        // The separator goes into the pattern unquoted, so it should hold no pattern letters. A
        // new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for the version when the package lookup fails.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network end in false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkTip(Activity activity) {
        ToastUtils.showToastRes(activity, R.string.network_error);
    }
}
