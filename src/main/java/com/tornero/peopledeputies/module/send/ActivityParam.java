package com.tornero.peopledeputies.module.send;

import bf.c_2;

import java.io.Serializable;

public class ActivityParam implements Serializable {

    @c_2(a = "DeputyID")
    private String deputyID;

    @c_2(a = "TermID")
    private String termID;

    @c_2(a = "ActivityID")
    private String activityID;

    public ActivityParam() {
    }

    public String getDeputyID() {
        return deputyID;
    }

    public void setDeputyID(String deputyID) {
        this.deputyID = deputyID;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }
}
