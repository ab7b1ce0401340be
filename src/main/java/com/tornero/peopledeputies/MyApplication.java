package com.tornero.peopledeputies;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.tornero.peopledeputies.bean.AppVersion;
import com.tornero.peopledeputies.service.HZIntentService;
import com.tornero.peopledeputies.utils.AppStoragePaths;

import org.litepal.crud.DataSupport;

/**
 * 应用入口：保存推送cid与最新版本信息，启动本地数据库与推送
 */
public class MyApplication extends Application {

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
        DataSupport.initialize(this, AppStoragePaths.databasesPath);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, HZIntentService.class);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }
}
