package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 公示公告
 */
public class Announcement implements Serializable {

    private String title;
    private String date;
    private int type;
    private String announceTypeName;
    private boolean isRead;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getAnnounceTypeName() {
        return announceTypeName;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
