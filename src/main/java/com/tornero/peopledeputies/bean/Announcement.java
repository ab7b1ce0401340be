/*
 * Gson model of a public announcement, Serializable for passing between screens; only the read
 * flag can change after parsing.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公示公告
 */
public class Announcement implements Serializable {

    /**
     * Filled from the JSON key ID.
     */
    @SerializedName("ID")
    private String id;
    private String title;
    private String content;
    private String date;
    private int type;
    private String announceTypeName;
    private boolean isRead;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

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

    /**
     * The only setter, letting the read flag change on an already parsed object.
     */
    public void setRead(boolean read) {
        isRead = read;
    }
}
