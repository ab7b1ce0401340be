/*
 * One joint suggestion as an ID and name pair, read-only after parsing.
 */
package com.tornero.peopledeputies.bean;

/**
 * 联名建议
 */
public class JonitSuggest {

    private String jointId;
    private String jointName;

    public String getJointId() {
        return jointId;
    }

    public String getJointName() {
        return jointName;
    }
}
