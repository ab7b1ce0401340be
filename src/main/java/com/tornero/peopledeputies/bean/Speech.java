/*
 * Record of a review speech with meeting, time, address, topic, text and separate photo, video and
 * audio lists. Each field has a setter, so a speech can be built for saving as well as parsed from
 * JSON, where the key ID maps to id. It is not Serializable, so it cannot be passed as a
 * Serializable extra.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 审议发言详情
 */
public class Speech {

    @SerializedName("ID")
    private String id;
    private String meetingName;
    /**
     * speechTime is a string as parsed or set; no format is enforced.
     */
    private String speechTime;
    private String address;
    private String topicName;
    private String content;
    /**
     * Each list holds MediaFile entries; MediaFile.toMediaFiles builds one from paths, dropping
     * empty ones, and toPaths turns it back.
     */
    private ArrayList<MediaFile> photoList;
    private ArrayList<MediaFile> videoList;
    private ArrayList<MediaFile> audioList;

    public String getMeetingName() {
        return meetingName;
    }

    public String getSpeechTime() {
        return speechTime;
    }

    public String getAddress() {
        return address;
    }

    public String getTopicName() {
        return topicName;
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

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setSpeechTime(String speechTime) {
        this.speechTime = speechTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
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
