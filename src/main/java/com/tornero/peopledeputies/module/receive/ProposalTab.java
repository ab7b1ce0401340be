/*
 * Holds four integer counts named total, evaluate, leader and union, each 0 until its setter runs.
 * There is no logic beyond getters and setters, and Serializable lets the whole set travel as one
 * object.
 */
package com.tornero.peopledeputies.module.receive;

import java.io.Serializable;

public class ProposalTab implements Serializable {

    private int total;
    private int evaluate;
    private int leader;
    private int union;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public int getUnion() {
        return union;
    }

    public void setUnion(int union) {
        this.union = union;
    }
}
