/*
 * Builds and shows the new-version dialog through a fluent chain. with creates the builder, and
 * the setters record the title, the force flag, the apk URL and the listener. show then publishes
 * the force flag to UpdateManager, opens ConfirmUpdateDialog, and starts the apk download through
 * AppUpdater when the dialog reports progress 1.
 */
package com.tornero.peopledeputies.utils.updateapp;

import android.app.Activity;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.ConfirmUpdateDialog;

/**
 * 新版本提示框：确认后交给AppUpdater下载安装包
 */
public class AppUpdater2 {

    private final Activity activity;
    private String updateTitle;
    private String apkUrl;
    private boolean forceUpdate;
    private UpdateListener updateListener;

    private AppUpdater2(Activity activity) {
        this.activity = activity;
    }

    public static AppUpdater2 with(Activity activity) {
        return new AppUpdater2(activity);
    }

    /**
     * The plain dialog has no top picture, theme colour or night mode: these keep the callers' chain.
     */
    public AppUpdater2 setTopPic(int topPic) {
        return this;
    }

    public AppUpdater2 setThemeColor(int themeColor) {
        return this;
    }

    public AppUpdater2 setNightModeSwitch(boolean nightModeSwitch) {
        return this;
    }

    public AppUpdater2 setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public AppUpdater2 setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public AppUpdater2 setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public AppUpdater2 setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public void show() {
        // Stored in a static field before the dialog opens, so code that reads
        // UpdateManager.forceUpdate later sees this updater's choice.
        UpdateManager.forceUpdate = forceUpdate;
        final String appName = activity.getString(R.string.app_name);
        new ConfirmUpdateDialog(activity, new DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Only the value 1 starts the download; any other progress value is ignored.
                if (progress == 1) {
                    // The apk is saved as the app name plus ".apk", so an app name X gives X.apk,
                    // and the app name itself is passed as well.
                    AppUpdater.downloadApk(activity, apkUrl, appName + ".apk", appName);
                }
            }
        }).setTitle("发现新版本").setInfo(updateTitle).show();
        // The listener hears true as soon as the dialog is shown, before any choice has been made
        // in it.
        if (updateListener != null) {
            updateListener.onResult(true);
        }
    }

    public interface UpdateListener {
        void onResult(boolean isShow);
    }
}
