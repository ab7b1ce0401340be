/*
 * Describes one approver shown in a list: the display name comes from the JSON key DeputyName and
 * the avatar from headerImg, both plain strings read by Gson.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 审批人列表
 */

public class Approver implements Serializable {
    @SerializedName("DeputyName")
    private String approverName;
    private String headerImg;


    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }
}
