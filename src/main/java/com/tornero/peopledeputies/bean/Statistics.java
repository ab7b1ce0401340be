package com.tornero.peopledeputies.bean;

/**
 * 履职统计
 */
public class Statistics {

    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
