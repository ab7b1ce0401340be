/*
 * A deputy that can be picked from a list: parsed ID, name and delegation, plus a checked flag
 * that holds the pick.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 可选择的代表
 */
public class DeputyBean implements Serializable {

    @SerializedName("ID")
    private String id;
    private String deputyName;
    private String delegationName;
    private boolean isChecked;

    public DeputyBean() {
    }

    /**
     * Builds a bean with only an ID, leaving name and delegation null and the flag unchecked.
     */
    public DeputyBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public String getDelegationName() {
        return delegationName;
    }

    public void setDelegationName(String delegationName) {
        this.delegationName = delegationName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
