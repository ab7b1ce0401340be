/*
 * Describes one drop-down query: type picks which list is wanted from the TYPE_ constants, and the
 * other IDs narrow it. Gson writes each field under its @SerializedName key, so type goes out as
 * "DropDownType" and deputyType as "DeputyDropDownType". bizID and roleType have no annotation and
 * take their keys from their field names.
 */
package com.tornero.peopledeputies.module.send;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 下拉框参数对象
 */
public class DropDownParam implements Serializable {

    /**
     * The TYPE_ values run 1 to 11, with TYPE_UNKNOWN as 0. Nothing here checks that type holds
     * one of them, so setType accepts any int.
     */
    public static final int TYPE_MEETING = 1;
    public static final int TYPE_TOPIC = 2; // 审议发言题目
    public static final int TYPE_DEPUTY = 3;

    public static final int TYPE_ORGANIZATION = 4;

    public static final int TYPE_RECORD_TYPE = 5;

    public static final int TYPE_FACE_TO_FACE = 6;

    public static final int TYPE_EVALUATE = 7;

    public static final int TYPE_MUTI_ORGANIZATION = 8;

    public static final int TYPE_DEPUTY_MEETING = 9;

    public static final int TYPE_ATTENDANCE_CHANNEL = 10;

    public static final int TYPE_ATTENDANCE_REGISTER = 11;

    /**
     * Equals the default of an int field, so getType reports TYPE_UNKNOWN when setType was never
     * called.
     */
    public static final int TYPE_UNKNOWN = 0;

    /**
     * A separate int from type, sent under its own key; no code here ties it to the TYPE_
     * constants.
     */
    @SerializedName("DeputyDropDownType")
    private int deputyType;

    @SerializedName("DropDownType")
    private int type; // 1-会议 2-题目

    @SerializedName("DeputyID")
    private String deputyID;

    @SerializedName("YearID")
    private String yearID;

    @SerializedName("TermID")
    private String termID;

    @SerializedName("RegionID")
    private String regionID;

    @SerializedName("OwnerID")
    private String ownerID;

    @SerializedName("MeetingID")
    private String meetingID;

    private String bizID;

    @SerializedName("OrganizationType")
    private int organizationType;

    private int roleType;

    public String getDeputyID() {
        return deputyID;
    }

    public void setDeputyID(String deputyID) {
        this.deputyID = deputyID;
    }

    public String getYearID() {
        return yearID;
    }

    public void setYearID(String yearID) {
        this.yearID = yearID;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public int getDeputyType() {
        return deputyType;
    }

    public void setDeputyType(int deputyType) {
        this.deputyType = deputyType;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public int getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(int organizationType) {
        this.organizationType = organizationType;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getBizID() {
        return bizID;
    }

    public void setBizID(String bizID) {
        this.bizID = bizID;
    }
}
