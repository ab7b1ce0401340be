package com.tornero.peopledeputies.bean;

import java.util.ArrayList;

/**
 * 履职记录
 */
public class ResumptionCode {

    private String title;
    private String recordTypeName;
    private String organization;
    private String startTime;
    private String endTime;
    private String address;
    private String content;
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
}
