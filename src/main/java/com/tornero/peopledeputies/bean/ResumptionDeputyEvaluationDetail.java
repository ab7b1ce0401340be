/*
 * One scoring entry for a deputy: a remark, a double score and its creation time, set only by
 * parsing.
 */
package com.tornero.peopledeputies.bean;

/**
 * 代表履职得分明细
 */
public class ResumptionDeputyEvaluationDetail {

    private String remark;
    private double score;
    private String createTime;

    public String getRemark() {
        return remark;
    }

    public double getScore() {
        return score;
    }

    public String getCreateTime() {
        return createTime;
    }
}
