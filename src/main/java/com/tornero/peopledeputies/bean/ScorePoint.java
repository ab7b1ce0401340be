/*
 * Data for the score progress bar: maximum, current score, an index and the band points.
 */
package com.tornero.peopledeputies.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 得分进度条的数据
 */
public class ScorePoint {

    private int max;
    private int score;
    private int index;
    private ArrayList<ScoreViewPoint> points;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<ScoreViewPoint> getPoints() {
        return points;
    }

    public void setPoints(List<ScoreViewPoint> points) {
        // Stores a copy as an ArrayList, so any List type is accepted and later changes to the
        // caller's list do not reach it; null stays null.
        this.points = points == null ? null : new ArrayList<>(points);
    }
}
