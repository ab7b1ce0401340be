/*
 * One band on the progress bar with a title, two int coordinates and a color kept as a string, all
 * mutable through setters.
 */
package com.tornero.peopledeputies.bean;

/**
 * 得分进度条上的一个等级区间
 */
public class ScoreViewPoint {

    private String title;
    /**
     * pointX and pointY are 0 until set.
     */
    private int pointX;
    private int pointY;
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
