/*
 * Sign-in detail for an event: its ID, name, time range and address, the open channel and this
 * user's record, Serializable for passing between screens.
 */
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
    /** 当前开放签到的通道 */
    private String currentChannelID;
    /** 本人在当前通道的签到记录，未签到时为空 */
    private SignRecord signRecord;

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

    public String getCurrentChannelID() {
        return currentChannelID;
    }

    /**
     * Returns null when the record key was absent, so check before reading its address.
     */
    public SignRecord getSignRecord() {
        return signRecord;
    }
}
