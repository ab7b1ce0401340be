package com.tornero.peopledeputies.bean;

import java.util.ArrayList;

/**
 * 审议发言详情
 */
public class Speech {

    private String meetingName;
    private String speechTime;
    private String address;
    private String topicName;
    private String content;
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
}
