/*
 * Carries one joint-suggestion choice to submit: the joint item's id and the chosen handling, both
 * plain strings set and read through pass-through accessors.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 会议 联合建议选项提交
 */

public class JonitSuggestSubmit implements Serializable {

    private String jointId;
    private String jointHandling;

    public String getJointId() {
        return jointId;
    }

    public void setJointId(String jointId) {
        this.jointId = jointId;
    }

    public String getJointHandling() {
        return jointHandling;
    }

    public void setJointHandling(String jointHandling) {
        this.jointHandling = jointHandling;
    }
}
