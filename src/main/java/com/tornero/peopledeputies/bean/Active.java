/*
 * Gson model of a duty activity, Serializable so it can travel in an Intent or Bundle; it has only
 * getters, so its values come from deserialization alone.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 履职活动
 */
public class Active implements Serializable {

    /**
     * Only this field is renamed; the rest keep their field names as JSON keys under Gson's
     * default naming.
     */
    @SerializedName("ID")
    private String id;
    private String title;
    private String rangesTime;
    private String organizationName;
    private String address;
    private String activityHostPerson;
    private String activityType;
    private String qrCodeUrl;
    private String content;
    /**
     * The three level lists are ArrayList and fileList holds Serializable Document entries, so the
     * whole record serializes as long as fileList is a serializable list such as the ArrayList
     * Gson builds.
     */
    private ArrayList<String> higherLevel;
    private ArrayList<String> currentLevel;
    private ArrayList<String> lowerLevel;
    private List<Document> fileList;
    private int status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRangesTime() {
        return rangesTime;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getAddress() {
        return address;
    }

    public String getActivityHostPerson() {
        return activityHostPerson;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getHigherLevel() {
        return higherLevel;
    }

    public ArrayList<String> getCurrentLevel() {
        return currentLevel;
    }

    public ArrayList<String> getLowerLevel() {
        return lowerLevel;
    }

    public List<Document> getFileList() {
        return fileList;
    }

    public int getStatus() {
        return status;
    }
}
