/*
 * Carries one summary record tied to a year, term, deputy and region, with its text, score,
 * evaluation flags and attached photo, video and audio files. Only some fields carry
 * @SerializedName. The rest, such as evaluationLevel, imgUrl, summaryScore and the media lists, go
 * by their Java names. The three media lists start empty and are handed out by reference, so
 * adding to a returned list changes this object.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 履职体会
 *
 */
public class ResumptionConclusion implements Serializable {

    @SerializedName(value = "ID")
    private String id;
    /**
     * The YearID key fills relatedYear, while relatedYearName has its own key; the two are set
     * independently, and nothing here keeps the name in step with the id.
     */
    @SerializedName(value = "YearID")
    private String relatedYear;
    @SerializedName(value = "RelatedYearName")
    private String relatedYearName;
    @SerializedName(value = "TermID")
    private String termId;
    @SerializedName(value = "DeputyID")
    private String deputyId;
    @SerializedName(value = "SummaryContent")
    private String summaryContent;
    /**
     * Both this flag and isAppraisal are booleans, so an absent key reads as false rather than
     * unknown.
     */
    @SerializedName(value = "IsWrite")
    private boolean isWrite;
    @SerializedName(value = "IsEvaluation")
    private boolean isAppraisal;  // 是否已测评
    @SerializedName(value = "RegionID")
    private String regionID;

    /**
     * The untagged fields below are bound by their Java names; evaluationLevel stays 0 when no
     * value is supplied.
     */
    private int evaluationLevel;
    private String imgUrl;
    private boolean isReadyYear;
    private String summaryScore;
    /**
     * This flag and isAppraisal come from different keys, IsEvaluation for isAppraisal and
     * isEvaluable for this one, and this class does not tie them to each other.
     */
    private boolean isEvaluable;            // 是否能测评
    /**
     * Initialized to empty lists, so a record built in code can take media without a null check;
     * calling a setter with null undoes that.
     */
    private ArrayList<MediaFile> photoList = new ArrayList<>();
    private ArrayList<MediaFile> videoList = new ArrayList<>();
    private ArrayList<MediaFile> audioList = new ArrayList<>();

    public String getRelatedYearName() {
        return relatedYearName;
    }

    public void setRelatedYearName(String relatedYearName) {
        this.relatedYearName = relatedYearName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelatedYear() {
        return relatedYear;
    }

    public void setRelatedYear(String relatedYear) {
        this.relatedYear = relatedYear;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getDeputyId() {
        return deputyId;
    }

    public void setDeputyId(String deputyId) {
        this.deputyId = deputyId;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        this.evaluationLevel = evaluationLevel;
    }

    public boolean isAppraisal() {
        return isAppraisal;
    }

    public void setAppraisal(boolean appraisal) {
        isAppraisal = appraisal;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isReadyYear() {
        return isReadyYear;
    }

    public void setReadyYear(boolean readyYear) {
        isReadyYear = readyYear;
    }

    public ArrayList<MediaFile> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<MediaFile> photoList) {
        this.photoList = photoList;
    }

    public ArrayList<MediaFile> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<MediaFile> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<MediaFile> getAudioList() {
        return audioList;
    }

    public void setAudioList(ArrayList<MediaFile> audioList) {
        this.audioList = audioList;
    }

    public String getSummaryScore() {
        return summaryScore;
    }

    public void setSummaryScore(String summaryScore) {
        this.summaryScore = summaryScore;
    }

    public boolean isEvaluable() {
        return isEvaluable;
    }

    public void setEvaluable(boolean evaluable) {
        isEvaluable = evaluable;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }
}
