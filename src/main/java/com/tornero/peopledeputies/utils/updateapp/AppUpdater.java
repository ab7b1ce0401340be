/*
 * Downloads an update APK through the system DownloadManager, or falls back to opening the URL in
 * a browser. downloadApk first checks whether the downloads provider package is disabled; if it
 * is, it only shows a dialog that leads to that package's settings page. Otherwise it builds a
 * request whose destination is a fixed file on external storage, deletes any old copy there and
 * enqueues it, publishing the id and path through the static fields. Any exception while building
 * or enqueueing sends the user to the browser instead.
 */
package com.tornero.peopledeputies.utils.updateapp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AppUpdater {
    private static final String TAG = AppUpdater.class.getSimpleName();
    /**
     * -1 until a download is enqueued; after that it holds the id of the most recent enqueue, and
     * each call overwrites it.
     */
    public static long downloadId = -1;
    /**
     * Set just before enqueueing, so it names the target file even if the enqueue then fails.
     */
    public static String downloadPath;

    /**
     * 打开默认浏览器
     */
    public static void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 下载最新apk
     */
    @SuppressWarnings("deprecation")
    public static void downloadApk(final Context context, String appUrl, String name, String appName) {
        // An empty or null URL makes the call do nothing, with no message.
        if (!TextUtils.isEmpty(appUrl)) {
            PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states diverts to the dialog, and the download itself is
            // then not attempted.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("系统下载管理器被禁止，需手动打开")
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    context.startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            } else {
                // 使用系统下载管理器下载
                try {
                    Uri uri = Uri.parse(appUrl);
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    request.setVisibleInDownloadsUi(true);
                    //设置通知栏标题
                    request.setTitle(appName);
                    // Forced updates keep the default visibility, so the user sees progress in the
                    // notification bar.
                    if (!UpdateManager.forceUpdate) {
                        // 下载过程中不显示通知
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    }

                    DownloadManager.getMaxBytesOverMobile(context);
                    //判断是否挂载了SD卡
                    String storageState = Environment.getExternalStorageState();
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + name;
                        //删除已存在的旧文件
                        deleteFile(downloadPath);
                        request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
                        downloadId = manager.enqueue(request);
                    } else {
                        // Without mounted storage nothing is enqueued and downloadId keeps its
                        // previous value.
                        Log.i(TAG, "没有SD卡");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // E.g. a URL with a scheme other than http or https is rejected by the Request
                    // constructor and is opened in the browser instead.
                    openInBrowser(context, appUrl);
                }
            }
        }
    }

    private static boolean deleteFile(String path) {
        File tempFile = new File(path);
        // Returns false when no file exists; the caller ignores the result.
        return tempFile.delete();
    }
}
