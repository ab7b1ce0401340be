/*
 * Holds the fields of a proposal being filed or edited: term, region, year, meeting, content,
 * type, lead and joint department ids, and suggested host and joint organizations. Every field
 * except proposalName is tagged with the JSON key it is written under. The three id lists start as
 * empty ArrayLists, so callers can add to them through the getters without a null check until a
 * setter replaces them.
 */
package com.tornero.peopledeputies.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 议案上报参数
 *
 */
public class ProposalAddBean implements Serializable{
    @SerializedName(value = "TermID")
    private String termId;//届次
    @SerializedName(value = "RegionID")
    private String regionID;
    @SerializedName(value = "TermYearID")
    private String termYearID;
    @SerializedName(value = "ProposalContent")
    private String proposalContent;//建议内容
    @SerializedName(value = "ProposalType")
    private String proposalType;
    @SerializedName(value = "MeetingID")
    private String meetingID;//大会ID
    @SerializedName(value = "IsMeetingTime")
    private boolean isMeetingTime;//是否是大会期间
    /**
     * Uses the same ProposalID key that Proposal maps to its id field.
     */
    @SerializedName(value = "ProposalID")
    private String proposalID;
    @SerializedName(value = "ProposalLeadID")
    private String proposalLeadID;//主办部门ID
    @SerializedName(value = "ProposalUnionIdList")
    private ArrayList<String> proposalUnionIdList = new ArrayList<>();//联办部门id
    @SerializedName(value = "SuggestHostSystemID")
    private String hostSystemID;
    @SerializedName(value = "SuggestJointSystemID")
    private String jointSystemID;
    @SerializedName(value = "SuggestHostIdList")
    private ArrayList<String> hostOrgIds = new ArrayList<>();
    @SerializedName(value = "SuggestJointIdList")
    private ArrayList<String> joinOrgIds = new ArrayList<>();
    @SerializedName(value = "SubmitTime")
    private String submitTime;

    /**
     * Untagged, so it is bound to the key proposalName under Gson's default naming.
     */
    private String proposalName;

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getTermYearID() {
        return termYearID;
    }

    public void setTermYearID(String termYearID) {
        this.termYearID = termYearID;
    }

    public String getProposalContent() {
        return proposalContent;
    }

    public void setProposalContent(String proposalContent) {
        this.proposalContent = proposalContent;
    }

    public String getProposalType() {
        return proposalType;
    }

    public void setProposalType(String proposalType) {
        this.proposalType = proposalType;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public boolean isMeetingTime() {
        return isMeetingTime;
    }

    public void setMeetingTime(boolean meetingTime) {
        isMeetingTime = meetingTime;
    }

    public String getProposalLeadID() {
        return proposalLeadID;
    }

    public void setProposalLeadID(String proposalLeadID) {
        this.proposalLeadID = proposalLeadID;
    }

    public ArrayList<String> getProposalUnionIdList() {
        return proposalUnionIdList;
    }

    public void setProposalUnionIdList(ArrayList<String> proposalUnionIdList) {
        this.proposalUnionIdList = proposalUnionIdList;
    }

    public String getHostSystemID() {
        return hostSystemID;
    }

    public void setHostSystemID(String hostSystemID) {
        this.hostSystemID = hostSystemID;
    }

    public String getJointSystemID() {
        return jointSystemID;
    }

    public void setJointSystemID(String jointSystemID) {
        this.jointSystemID = jointSystemID;
    }

    public ArrayList<String> getHostOrgIds() {
        return hostOrgIds;
    }

    public void setHostOrgIds(ArrayList<String> hostOrgIds) {
        this.hostOrgIds = hostOrgIds;
    }

    public ArrayList<String> getJoinOrgIds() {
        return joinOrgIds;
    }

    public void setJoinOrgIds(ArrayList<String> joinOrgIds) {
        this.joinOrgIds = joinOrgIds;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getProposalID() {
        return proposalID;
    }

    public void setProposalID(String proposalID) {
        this.proposalID = proposalID;
    }

    public String getProposalName() {
        return proposalName;
    }

    public void setProposalName(String proposalName) {
        this.proposalName = proposalName;
    }

    // 判断当前建议是否为议案
    public boolean isProposalTypeYian() {
        // True only for the exact string "1". Null and "" stop at the TextUtils.isEmpty check, so
        // equals is never called on null, and values such as "01" or " 1" fail the comparison.
        return !TextUtils.isEmpty(proposalType) && proposalType.equals("1");
    }
}
