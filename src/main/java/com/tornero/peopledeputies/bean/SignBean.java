/*
 * Describes one sign-in entry for a meeting or activity, with its id, name, type, time range and
 * sign-in count.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

public class SignBean implements Serializable {
    /**
     * The field names start with capitals and carry no annotation, so any binding by field name
     * uses keys such as RegID and BizName exactly as written.
     */
    private String RegID;                //签到ID
    private String BizName;            //会议/活动名称
    private int BizType;
    private String BizTimeRange;        //会议/活动时间
    private int SignInCount;

    /**
     * Values for BizType; a BizType that is never set stays 0, which reads as TYPE_UNKNOWN.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_MEETING = 2;

    public String getRegID() {
        return RegID;
    }

    public void setRegID(String regID) {
        RegID = regID;
    }

    public String getBizName() {
        return BizName;
    }

    public void setBizName(String bizName) {
        BizName = bizName;
    }

    public int getBizType() {
        return BizType;
    }

    public void setBizType(int bizType) {
        BizType = bizType;
    }

    public String getBizTimeRange() {
        return BizTimeRange;
    }

    public void setBizTimeRange(String bizTimeRange) {
        BizTimeRange = bizTimeRange;
    }

    public int getSignInCount() {
        return SignInCount;
    }

    public void setSignInCount(int signInCount) {
        SignInCount = signInCount;
    }
}
