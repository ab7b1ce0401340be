/*
 * Title and body of a push message, filled only by parsing since there are no setters.
 */
package com.tornero.peopledeputies.bean;

/**
 * 推送消息
 */
public class NotificationMessage {

    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
