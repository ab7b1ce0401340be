/*
 * A group of evaluation items with its title and total score, parsed by Gson and storable through
 * LitePal since it extends DataSupport.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 履职测评项分组
 */
public class EvaluationItemInfo extends DataSupport implements Serializable {

    /**
     * Gson reads this id from the key _id.
     */
    @SerializedName(value = "_id")
    private int id;
    private String title;
    private double scoreTotal;
    private List<ResumptionEvaluationItem> resumptionEvaluationItemList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getScoreTotal() {
        return scoreTotal;
    }

    public List<ResumptionEvaluationItem> getResumptionEvaluationItemList() {
        return resumptionEvaluationItemList;
    }

    /**
     * Only the item list can be replaced after parsing; the id, title and total stay as read.
     */
    public void setResumptionEvaluationItemList(List<ResumptionEvaluationItem> resumptionEvaluationItemList) {
        this.resumptionEvaluationItemList = resumptionEvaluationItemList;
    }
}
