/*
 * Holds one entry of the list of approvals a user has started, filled from JSON by Gson. Fields
 * with a SerializedName read the given JSON key, and the rest read a key equal to their field name
 * under Gson's default naming. Getters and setters are plain pass-throughs with no checks. The
 * class is Serializable, so an instance can be written with Java serialization.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发起的审批列表实体
 */

public class Approve implements Serializable {

    /**
     * Values that ownerType is compared with: 1 for a leave request and 2 for a repair request;
     * other numbers have no constant here.
     */
    public static final int OWNER_TYPE_LEAVE = 1;
    public static final int OWNER_TYPE_REPAIR = 2;

    @SerializedName("OwnerType")
    private int ownerType;

    private String bizName;

    /**
     * Filled from the JSON key RangeTime, so despite its name it holds whatever time-range text
     * the server sends, not only a start time.
     */
    @SerializedName("RangeTime")
    private String startTime;

    /**
     * Read from the AppOpType key; it is 0 when that key is absent, since an int field defaults to
     * 0.
     */
    @SerializedName("AppOpType")
    private int checkAppOpType;
    private String statusName;
    @SerializedName("CheckID")
    private String checkID;

    /**
     * The starter is a nested EasyDeputy object under the key StartBy, while startByName is a
     * separate flat string with no annotation.
     */
    @SerializedName("StartBy")
    private EasyDeputy easyDeputy;
    private String startByName;

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getCheckAppOpType() {
        return checkAppOpType;
    }

    public void setCheckAppOpType(int checkAppOpType) {
        this.checkAppOpType = checkAppOpType;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public EasyDeputy getEasyDeputy() {
        return easyDeputy;
    }

    public void setEasyDeputy(EasyDeputy easyDeputy) {
        this.easyDeputy = easyDeputy;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStartByName() {
        return startByName;
    }

    public void setStartByName(String startByName) {
        this.startByName = startByName;
    }
}
