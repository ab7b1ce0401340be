/*
 * Describes a home-page tile: title, image value, position, tag and a count, all set through
 * setters.
 */
package com.tornero.peopledeputies.bean;

/**
 * 首页模块
 */
public class HomeModule {

    private String title;
    private int imgSrc;
    private int index;
    private String tag;
    /**
     * count is 0 until setCount is called.
     */
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
