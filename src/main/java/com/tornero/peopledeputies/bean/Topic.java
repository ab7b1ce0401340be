package com.tornero.peopledeputies.bean;

/**
 * 审议议题
 */
public class Topic {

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
}
