/*
 * Holds the full attendance record of one deputy: the list-level fields of AttendancePerson plus
 * sign-in time, place and witness, and leave details. An instance is either read whole from JSON
 * by Gson or built from a list row through newDetailBySimple. When built from a row, the sign-in
 * and leave fields stay null or 0 until set. The other members are plain getters and setters that
 * store values unchanged.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 代表详细信息，叠加了考勤人员信息（显示信息）
 */

public class AttendancePersonDetail implements Serializable {
    /**
     * Codes 1 to 5 for leaveType run consecutively, unlike the power-of-two attendance statuses.
     * Code 0 means unknown and is also the default when no leave type is sent.
     */
    public static final int TYPE_LEAVE_UNKNOWN = 0;
    public static final int TYPE_LEAVE_GO_ABROAD = 1;
    public static final int TYPE_LEAVE_ACTIVITY_CONFLICT = 2;
    public static final int TYPE_LEAVE_SICK_IN_HOSPITAL = 3;
    public static final int TYPE_LEAVE_SICK = 4;
    public static final int TYPE_LEAVE_OTHERS = 5;

    @SerializedName("ID")
    private String id;

    private String deputyCode;

    private String deputyName;
    private String headerImg;

    private String phone;
    private String phoneShortNumber;

    private int attendStatus;
    private String attendStatusStr;

    /**
     * Sign-in time and place come from the CheckInTime and CheckInAddress keys as raw strings.
     */
    @SerializedName("CheckInTime")
    private String signTime;
    @SerializedName("CheckInAddress")
    private String signPlace;
    /**
     * Read from the Witness key and stored as the string received.
     */
    @SerializedName("Witness")
    private String certifierImg;

    /**
     * The leave fields have no SerializedName, so Gson fills them only from keys identical to the
     * field names.
     */
    private String leaveStartTime;
    private String leaveEndTime;
    private int leaveType;
    private String leaveTypeStr;
    private String leaveTypeTag;
    private String leaveTypeStartTime;
    private String leaveTypeEndTime;
    private String remark;

    /**
     * Builds a detail from a list row by copying its eight shared fields one by one; values are
     * copied by reference. The argument must be non-null, or the first getter call throws a
     * NullPointerException. Fields that AttendancePerson lacks, such as signTime or leaveType,
     * keep their defaults (null or 0), so a caller that needs them must fill them afterwards.
     */
    public static AttendancePersonDetail newDetailBySimple(AttendancePerson person) {
        AttendancePersonDetail detail = new AttendancePersonDetail();
        detail.setId(person.getId());
        detail.setDeputyName(person.getDeputyName());
        detail.setDeputyCode(person.getDeputyCode());
        detail.setHeaderImg(person.getHeaderImg());
        detail.setPhone(person.getPhone());
        detail.setPhoneShortNumber(person.getPhoneShortNumber());
        // Both the numeric status and its text are copied, so the detail shows the same label as
        // the row it came from.
        detail.setAttendStatus(person.getAttendStatus());
        detail.setAttendStatusStr(person.getAttendStatusStr());
        return detail;
    }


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

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignPlace() {
        return signPlace;
    }

    public void setSignPlace(String signPlace) {
        this.signPlace = signPlace;
    }

    public String getCertifierImg() {
        return certifierImg;
    }

    public void setCertifierImg(String certifierImg) {
        this.certifierImg = certifierImg;
    }

    public String getLeaveStartTime() {
        return leaveStartTime;
    }

    public void setLeaveStartTime(String leaveStartTime) {
        this.leaveStartTime = leaveStartTime;
    }

    public String getLeaveEndTime() {
        return leaveEndTime;
    }

    public void setLeaveEndTime(String leaveEndTime) {
        this.leaveEndTime = leaveEndTime;
    }

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveTypeStr() {
        return leaveTypeStr;
    }

    public void setLeaveTypeStr(String leaveTypeStr) {
        this.leaveTypeStr = leaveTypeStr;
    }

    public String getLeaveTypeTag() {
        return leaveTypeTag;
    }

    public void setLeaveTypeTag(String leaveTypeTag) {
        this.leaveTypeTag = leaveTypeTag;
    }

    public String getLeaveTypeStartTime() {
        return leaveTypeStartTime;
    }

    public void setLeaveTypeStartTime(String leaveTypeStartTime) {
        this.leaveTypeStartTime = leaveTypeStartTime;
    }

    public String getLeaveTypeEndTime() {
        return leaveTypeEndTime;
    }

    public void setLeaveTypeEndTime(String leaveTypeEndTime) {
        this.leaveTypeEndTime = leaveTypeEndTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
