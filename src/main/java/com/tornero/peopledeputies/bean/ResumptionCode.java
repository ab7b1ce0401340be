/*
 * Editable record of a duty activity: title, type, organization, time span, address, text and
 * three media lists. Every field has a getter and a setter, so a screen can fill one for saving as
 * well as read one parsed from JSON; it is not Serializable, so it cannot travel as a Serializable
 * extra.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 履职记录
 */
public class ResumptionCode {

    /**
     * The JSON key ID maps to id; setId lets a record built in code get its ID after construction.
     */
    @SerializedName("ID")
    private String id;
    private String title;
    private String recordTypeName;
    private String organization;
    /**
     * Start and end times are plain strings; nothing here checks their format or that the end
     * follows the start.
     */
    private String startTime;
    private String endTime;
    private String address;
    private String content;
    /**
     * Photos, videos and audio are kept apart as MediaFile lists; MediaFile.toPaths turns each
     * into plain paths, treating null as empty.
     */
    private ArrayList<MediaFile> photoList;
    private ArrayList<MediaFile> videoList;
    private ArrayList<MediaFile> audioList;

    public String getTitle() {
        return title;
    }

    public String getRecordTypeName() {
        return recordTypeName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<MediaFile> getPhotoList() {
        return photoList;
    }

    public ArrayList<MediaFile> getVideoList() {
        return videoList;
    }

    public ArrayList<MediaFile> getAudioList() {
        return audioList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecordTypeName(String recordTypeName) {
        this.recordTypeName = recordTypeName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhotoList(ArrayList<MediaFile> photoList) {
        this.photoList = photoList;
    }

    public void setVideoList(ArrayList<MediaFile> videoList) {
        this.videoList = videoList;
    }

    public void setAudioList(ArrayList<MediaFile> audioList) {
        this.audioList = audioList;
    }
}
