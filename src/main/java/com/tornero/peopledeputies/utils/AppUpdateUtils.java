package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.content.Context;

import com.tornero.peopledeputies.bean.AppVersion;
import com.tornero.peopledeputies.utils.updateapp.AppUpdater2;

public class AppUpdateUtils {

    public static void showUpdateDialog(
            Context context,
            AppVersion versionInfo,
            boolean forceUpdate,
            AppUpdater2.UpdateListener updateListener) {
        // context must be an Activity, or the cast throws. forceUpdate decides whether the update is
        // forced.
        AppUpdater2.with((Activity) context)
                .setTopPic(1001)                        //设置对话框顶部图片
                .setUpdateTitle(versionInfo.getVersionName())//设置更新标题
                .setForceUpdate(forceUpdate)                        //设置强制更新
                .setApkUrl(versionInfo.getUrl())        //设置app下载链接
                .setThemeColor(1003)                        //设置对话框背景色
                .setNightModeSwitch(false)         //设置是否可根据夜间模式切换对话框背景色
                .setUpdateListener(updateListener)              //设置回调监听
                .show()                           //显示对话框
        ;
    }
}
