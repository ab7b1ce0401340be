/*
 * Carries the three string IDs of an activity request, which Gson writes under the keys
 * "DeputyID", "TermID" and "ActivityID". These are the same strings as RequestKeys.DEPUTY_ID,
 * TERM_ID and ACTIVITY_ID, and any field never set stays null.
 */
package com.tornero.peopledeputies.module.send;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityParam implements Serializable {

    @SerializedName("DeputyID")
    private String deputyID;

    @SerializedName("TermID")
    private String termID;

    @SerializedName("ActivityID")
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
