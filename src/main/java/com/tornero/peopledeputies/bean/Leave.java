package com.tornero.peopledeputies.bean;

import java.io.Serializable;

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

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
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
}
