/*
 * Describes one evaluation item: its description, its final, evaluation, self and organization
 * scores as strings, a self remark, a score range and a linked EvaluationItemInfo. It extends
 * LitePal's DataSupport, so items can be kept in the local database, and most fields are bound to
 * the tagged JSON keys. Two items count as equal whenever their guid values match, whatever their
 * scores or remarks.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 履职测评项条目（履职测评设置）
 *
 */
public class ResumptionEvaluationItem extends DataSupport implements Serializable {

    /**
     * Filled from the _id key; an absent key leaves 0.
     */
    @SerializedName(value = "_id")
    private int id;
    /**
     * 履职评测项唯一标识
     */
    @SerializedName(value = "DeputyEvaluationID")
    private String guid;
    @SerializedName(value = "Remark")
    private String content;
    /**
     * Scores arrive as strings, so any arithmetic needs parsing, and the caller must handle an
     * empty or non-numeric value.
     */
    @SerializedName(value = "FinalScore")
    private String score;
    @SerializedName(value = "EvaluationScore")
    private String evaluateScore;
    @SerializedName(value = "SelfEvaluationScore")
    private String evaluateSelfScore;
    @SerializedName(value = "OrgnizationScore")
    private String evaluateOrzScore;

    @SerializedName(value = "SelfRemark")
    private String remark;
    /**
     * maxScore and minScore have no annotation, so they bind by their Java names and stay 0.0 when
     * missing.
     */
    private float maxScore;
    private float minScore;
    private EvaluationItemInfo evaluationItemInfo;

    public EvaluationItemInfo getEvaluationItemInfo() {
        return evaluationItemInfo;
    }

    public void setEvaluationItemInfo(EvaluationItemInfo evaluationItemInfo) {
        this.evaluationItemInfo = evaluationItemInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public String getEvaluateSelfScore() {
        return evaluateSelfScore;
    }

    public void setEvaluateSelfScore(String evaluateSelfScore) {
        this.evaluateSelfScore = evaluateSelfScore;
    }

    public String getEvaluateOrzScore() {
        return evaluateOrzScore;
    }

    public void setEvaluateOrzScore(String evaluateOrzScore) {
        this.evaluateOrzScore = evaluateOrzScore;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public float getMinScore() {
        return minScore;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    // 以唯一标识判断是否为同一测评项
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a plain item.
        if (o == null || getClass() != o.getClass()) return false;
        ResumptionEvaluationItem that = (ResumptionEvaluationItem) o;
        // Only guid is compared, so two items with guid "a" but scores "3" and "5" are equal, and
        // a HashSet keeps just the first; guid must be non-null here because it is dereferenced
        // directly.
        return guid.equals(that.guid);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent for
        // hash-based collections; a null guid throws here as well.
        return guid.hashCode();
    }
}
