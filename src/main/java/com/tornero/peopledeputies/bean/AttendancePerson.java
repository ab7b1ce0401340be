/*
 * Holds one row of an attendance list for a deputy, read from JSON by Gson, with the attendance
 * state kept both as a number and as display text. AttendancePersonDetail.newDetailBySimple copies
 * every field of this class into a detail object, so a field added here must also be copied there.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 考勤人员列表实体
 */

public class AttendancePerson implements Serializable {
    /**
     * Status codes for attendStatus are powers of two (0, 1, 2, 4, 8), so a value such as 3
     * matches none of them. Code 0 is also the value an absent key leaves.
     */
    public static final int STATUS_UNKOWN = 0;
    public static final int STATUS_NOATTEND = 1;//未到
    public static final int STATUS_SIGNED = 2;//已到
    public static final int STATUS_RESIGNED = 4;//补签
    public static final int STATUS_LEAVE = 8;//请假

    /**
     * Read from the JSON key ID.
     */
    @SerializedName("ID")
    private String id;

    private String deputyCode;

    private String deputyName;
    private String headerImg;

    private String phone;
    private String phoneShortNumber;

    private int attendStatus;

    /**
     * Display text for the status, sent alongside the number; nothing here keeps the two in step.
     */
    private String attendStatusStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeputyCode() {
        return deputyCode;
    }

    public void setDeputyCode(String deputyCode) {
        this.deputyCode = deputyCode;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneShortNumber() {
        return phoneShortNumber;
    }

    public void setPhoneShortNumber(String phoneShortNumber) {
        this.phoneShortNumber = phoneShortNumber;
    }

    public int getAttendStatus() {
        return attendStatus;
    }

    public void setAttendStatus(int attendStatus) {
        this.attendStatus = attendStatus;
    }

    public String getAttendStatusStr() {
        return attendStatusStr;
    }

    public void setAttendStatusStr(String attendStatusStr) {
        this.attendStatusStr = attendStatusStr;
    }


}
