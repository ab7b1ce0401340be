/*
 * Holds a deputy's performance scores and evaluation status. It extends LitePal's DataSupport, so
 * instances can be saved to and queried from the local database. Each field is a plain value with
 * a getter and a setter and no further logic, and unset numbers read as 0 and unset flags as
 * false.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 履职情况
 *
 */
public class ResumptionDeputy extends DataSupport implements Serializable {

    private double score; //总得分数

    private double totalScore;

    private double higherPercent;

    private boolean isEvaluable;  // 是否可以测评

    private String evaluationTime;
    /**
     * The final level is an int while the automatic level is kept as a String, so comparing the
     * two needs a conversion.
     */
    private int finalEvaluationLevel;
    private String autoEvaluationLevel;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public double getHigherPercent() {
        return higherPercent;
    }

    public void setHigherPercent(double higherPercent) {
        this.higherPercent = higherPercent;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public int getFinalEvaluationLevel() {
        return finalEvaluationLevel;
    }

    public void setFinalEvaluationLevel(int finalEvaluationLevel) {
        this.finalEvaluationLevel = finalEvaluationLevel;
    }

    public boolean isEvaluable() {
        return isEvaluable;
    }

    public void setEvaluable(boolean evaluable) {
        isEvaluable = evaluable;
    }

    public String getAutoEvaluationLevel() {
        return autoEvaluationLevel;
    }

    public void setAutoEvaluationLevel(String autoEvaluationLevel) {
        this.autoEvaluationLevel = autoEvaluationLevel;
    }
}
