/*
 * Holds one talk record read from JSON by Gson: the organization it concerns, its type, an
 * evaluation code, a feedback date and a remark. Several fields take renamed keys, so the field
 * names differ from the JSON. The accessors pass values through unchanged.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 谈话实体
 */

public class FaceToFace implements Serializable {

    /**
     * No annotation, so Gson fills it from a key named exactly ID.
     */
    private String ID;
    /**
     * The talk target's id and name come from EvaluateOrgnizationID and OrganizationName; the key
     * spelling must match the server's.
     */
    @SerializedName("EvaluateOrgnizationID")
    private String faceToFaceObjID;

    @SerializedName("OrganizationName")
    private String faceToFaceObjName;

    @SerializedName("FaceToFaceType")
    private int faceToFaceType;

    /**
     * No annotation, so it is read from a key of the same name.
     */
    private String faceToFaceTitle;
    /**
     * Evaluation code read from the Evaluation key; EnumEvaluationLevel.valueOf(int) can turn it
     * into a level, mapping unlisted codes to Unknown.
     */
    @SerializedName("Evaluation")
    private int evaluateType;

    /**
     * Holds the FeedbackDate value as an unparsed string.
     */
    @SerializedName("FeedbackDate")
    private String startTime;

    @SerializedName("Remark")
    private String remark;//备注

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFaceToFaceObjID() {
        return faceToFaceObjID;
    }

    public void setFaceToFaceObjID(String faceToFaceObjID) {
        this.faceToFaceObjID = faceToFaceObjID;
    }

    public String getFaceToFaceObjName() {
        return faceToFaceObjName;
    }

    public void setFaceToFaceObjName(String faceToFaceObjName) {
        this.faceToFaceObjName = faceToFaceObjName;
    }

    public int getFaceToFaceType() {
        return faceToFaceType;
    }

    public void setFaceToFaceType(int faceToFaceType) {
        this.faceToFaceType = faceToFaceType;
    }

    public String getFaceToFaceTitle() {
        return faceToFaceTitle;
    }

    public void setFaceToFaceTitle(String faceToFaceTitle) {
        this.faceToFaceTitle = faceToFaceTitle;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
