/*
 * Carries the detail of one approval request as read from JSON by Gson: who started it, the
 * request text and time range, and the approval steps taken so far. Only fields marked with
 * SerializedName read a renamed key; the others depend on Gson matching the field name. All
 * accessors store and return values unchanged. The list returned by getCheckLogList is therefore
 * the same ArrayList held here, and changes made through it show up in this object.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApproveCheck implements Serializable {

    private String deputyName;

    private String phone;
    private String phoneShortNumber;

    /**
     * Starter of the request as a nested EasyDeputy read from the StartBy key; deputyName, phone
     * and headerImg are separate flat fields and are not derived from it.
     */
    @SerializedName("StartBy")
    private EasyDeputy deputy;

    private String checkID;

    private String bizName;

    private String rangeTime;

    private String address;
    /**
     * Step records read from the PersonList key; the field is null when the key is absent, so it
     * needs a null check before iterating.
     */
    @SerializedName("PersonList")
    private ArrayList<CheckLog> checkLogList;

    private String remark;//备注

    private String headerImg;//头像

    /**
     * Left at 0 when the JSON has no ownerType key, since an int field defaults to 0.
     */
    private int ownerType;

    //审批类型：1-出国（境）
    @SerializedName("LeaveType")
    private int typeID;
    /**
     * Tag, start time and end time of the leave type, read from the LeaveTypeTag,
     * LeaveTypeStartTime and LeaveTypeEndTime keys as plain strings with no parsing.
     */
    @SerializedName("LeaveTypeTag")
    private String tag;
    @SerializedName("LeaveTypeStartTime")
    private String typeStartTime;
    @SerializedName("LeaveTypeEndTime")
    private String typeEndTime;

    /**
     * Numeric status with no constants defined here; it is 0 when absent from the JSON.
     */
    private int status;

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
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

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getRangeTime() {
        return rangeTime;
    }

    public void setRangeTime(String rangeTime) {
        this.rangeTime = rangeTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public EasyDeputy getDeputy() {
        return deputy;
    }

    public void setDeputy(EasyDeputy deputy) {
        this.deputy = deputy;
    }

    public ArrayList<CheckLog> getCheckLogList() {
        return checkLogList;
    }

    public void setCheckLogList(ArrayList<CheckLog> checkLogList) {
        this.checkLogList = checkLogList;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTypeStartTime() {
        return typeStartTime;
    }

    public void setTypeStartTime(String typeStartTime) {
        this.typeStartTime = typeStartTime;
    }

    public String getTypeEndTime() {
        return typeEndTime;
    }

    public void setTypeEndTime(String typeEndTime) {
        this.typeEndTime = typeEndTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
