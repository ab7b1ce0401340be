/*
 * Title and text of one activity situation, filled only by deserialization since there are no
 * setters.
 */
package com.tornero.peopledeputies.bean;

/**
 * 活动情况
 */
public class ActiveSituation {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
