/*
 * Starts the package installer when the download that AppUpdater began has finished, using the id
 * and path AppUpdater keeps in static fields.
 */
package com.tornero.peopledeputies.utils.updateapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装包下载完成：打开AppUpdater下载的apk进行安装
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The value -1 is both the default for a missing extra and the unset id, so broadcasts
        // without an id and broadcasts for other downloads are ignored.
        if (AppUpdater.downloadId != -1 && id == AppUpdater.downloadId) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(context, "com.tornero.peopledeputies.fileprovider",
                    new File(AppUpdater.downloadPath)), "application/vnd.android.package-archive");
            // The read grant lets the installer open the FileProvider content URI. New-task is
            // needed because a receiver's context is not an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
