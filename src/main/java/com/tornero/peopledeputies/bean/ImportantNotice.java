/*
 * Gson model of an important notice with display hints, namely a color, button text and image URI,
 * plus a read flag. Serializable and without setters, it is filled only by parsing and can be
 * passed whole between screens.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 重要通知
 */
public class ImportantNotice implements Serializable {

    @SerializedName("ID")
    private String id;
    private String title;
    private String content;
    private String publishTime;
    private String color;
    private String btnText;
    private String imgUri;
    private boolean isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getColor() {
        return color;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getImgUri() {
        return imgUri;
    }

    public boolean isRead() {
        return isRead;
    }
}
