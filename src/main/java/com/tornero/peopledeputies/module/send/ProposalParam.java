/*
 * Holds the deputy and proposal being requested plus two int selectors. Only detailType has a
 * @SerializedName, going out as "ProposalDetailType". deputyID, proposalID and proposalType take
 * their keys from their field names under the naming policy of the Gson instance in use, and the
 * int fields are 0 if never set.
 */
package com.tornero.peopledeputies.module.send;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 请求议案详情对象
 */
public class ProposalParam implements Serializable {

    private String deputyID;
    private String proposalID;
    private int proposalType;

    @SerializedName("ProposalDetailType")
    private int detailType;

    public ProposalParam() {
    }

    public String getDeputyID() {
        return deputyID;
    }

    public void setDeputyID(String deputyID) {
        this.deputyID = deputyID;
    }

    public String getProposalID() {
        return proposalID;
    }

    public void setProposalID(String proposalID) {
        this.proposalID = proposalID;
    }

    public int getProposalType() {
        return proposalType;
    }

    public void setProposalType(int proposalType) {
        this.proposalType = proposalType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }
}
