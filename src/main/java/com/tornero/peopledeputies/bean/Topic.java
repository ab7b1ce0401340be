package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 审议议题
 */
public class Topic {

    @SerializedName("ID")
    private String id;
    private String createTime;
    private String meetingName;
    private String topicName;

    public String getCreateTime() {
        return createTime;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
