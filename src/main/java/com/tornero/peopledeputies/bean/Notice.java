/*
 * Gson model of a notice with title, date, text, type name and type code, plus an unread count,
 * all read-only after parsing.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 通知
 */
public class Notice implements Serializable {

    private String title;
    private String date;
    private String content;
    private String typeName;
    private int noticeType;
    /**
     * isNotReadCount is an int count, not a flag.
     */
    private int isNotReadCount;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getIsNotReadCount() {
        return isNotReadCount;
    }
}
