/*
 * Update check result: whether an update exists, its version name and its URL, parsed with no
 * setters.
 */
package com.tornero.peopledeputies.bean;

/**
 * 版本更新信息
 */
public class AppVersion {

    private boolean isUpdate;
    private String versionName;
    private String url;

    public boolean isUpdate() {
        return isUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
