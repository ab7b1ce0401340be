package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 签到详情
 */
public class SignDetailBean implements Serializable {

    private String bizID;
    private String bizName;
    private String bizTimeRange;
    private String address;

    public String getBizID() {
        return bizID;
    }

    public String getBizName() {
        return bizName;
    }

    public String getBizTimeRange() {
        return bizTimeRange;
    }

    public String getAddress() {
        return address;
    }
}
