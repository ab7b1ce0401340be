/*
 * One login entry: its time and the app version used, both parsed strings.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 登录日志
 */
public class LoginLog implements Serializable {

    private String loginTime;
    private String version;

    public String getLoginTime() {
        return loginTime;
    }

    public String getVersion() {
        return version;
    }
}
