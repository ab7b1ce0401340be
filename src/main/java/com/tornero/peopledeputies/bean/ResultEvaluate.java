/*
 * Holds an evaluation result read from JSON: a result type, a remark, the evaluation time and a
 * list of JonitSuggestSubmit entries taken from the JointEvaluationRemarkList key.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultEvaluate implements Serializable {
    @SerializedName(value = "DeputyEvaluationResultType")
    private int evaluate;
    @SerializedName(value = "DeputyEvaluationRemark")
    private String handling;
    @SerializedName(value = "DeputyEvaluationTime")
    private String evaluateTime;
    @SerializedName(value = "JointEvaluationRemarkList")
    private List<JonitSuggestSubmit> jonitSuggestSubmits;

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public String getHandling() {
        return handling;
    }

    public void setHandling(String handling) {
        this.handling = handling;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public List<JonitSuggestSubmit> getJonitSuggestSubmits() {
        return jonitSuggestSubmits;
    }

    public void setJonitSuggestSubmits(List<JonitSuggestSubmit> jonitSuggestSubmits) {
        this.jonitSuggestSubmits = jonitSuggestSubmits;
    }
}
