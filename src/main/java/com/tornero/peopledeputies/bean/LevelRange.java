/*
 * Stores the score bounds of one evaluation level under its title. Extending LitePal's DataSupport
 * lets instances be saved to and queried from the local database as table rows.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 每个评价等级范围
 */

public class LevelRange extends DataSupport implements Serializable {
    private String evaluationLevelTitle;
    /**
     * Bounds are stored as given floats, with no ordering check between low and height.
     */
    private float low;
    private float height;

    public String getEvaluationLevelTitle() {
        return evaluationLevelTitle;
    }

    public void setEvaluationLevelTitle(String evaluationLevelTitle) {
        this.evaluationLevelTitle = evaluationLevelTitle;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
