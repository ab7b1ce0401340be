/*
 * A leave request with its business item, time, approval state and approvers, Serializable for
 * passing in Intents. leaveID, checkStatus, checkStatusName and isSubmit have setters, so those
 * can change on a parsed record while the rest stay as read.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假记录
 */
public class Leave implements Serializable {

    private String leaveID;
    private String checkID;
    private String bizName;
    private int bizType;
    private String time;
    private int checkStatus;
    private String checkStatusName;
    private boolean isSubmit;
    /** 会议/活动ID */
    private String bizID;
    /** 审批人 */
    private ArrayList<Approver> approverList;

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public String getLeaveID() {
        return leaveID;
    }

    public String getCheckID() {
        return checkID;
    }

    public String getBizName() {
        return bizName;
    }

    public int getBizType() {
        return bizType;
    }

    public String getTime() {
        return time;
    }

    /**
     * checkStatus and the readable checkStatusName are kept separately, so both must be set
     * together to stay consistent.
     */
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckStatusName() {
        return checkStatusName;
    }

    public void setCheckStatusName(String checkStatusName) {
        this.checkStatusName = checkStatusName;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public String getBizID() {
        return bizID;
    }

    public ArrayList<Approver> getApproverList() {
        return approverList;
    }
}
