/*
 * Records one step in an approval's history, read by Gson: the operation type from OpType and the
 * resulting status text from CheckResult, plus a signature reference and remark read under their
 * own field names.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 审批单结点记录
 */

public class CheckLog implements Serializable {

    /**
     * Operation code with no constants defined here; it is 0 when the key is absent.
     */
    @SerializedName("OpType")
    private int type;
    @SerializedName("CheckResult")
    private String toStatusName;

    private String signatureUri;
    private String signatureRemark;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToStatusName() {
        return toStatusName;
    }

    public void setToStatusName(String toStatusName) {
        this.toStatusName = toStatusName;
    }

    public String getSignatureUri() {
        return signatureUri;
    }

    public void setSignatureUri(String signatureUri) {
        this.signatureUri = signatureUri;
    }

    public String getSignatureRemark() {
        return signatureRemark;
    }

    public void setSignatureRemark(String signatureRemark) {
        this.signatureRemark = signatureRemark;
    }
}
