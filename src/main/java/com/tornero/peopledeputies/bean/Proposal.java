/*
 * Holds one proposal record read from JSON: its text, classification, submit and check status,
 * discussion arrangements, contact details and suggested host and joint organizations. Fields
 * tagged with @SerializedName take the given JSON key. Untagged fields are matched by their own
 * Java names under Gson's default naming, so renaming an untagged field changes the key it binds
 * to. Each field is a plain value with a getter, and all but isMeetingTime and proposalUnionIdList
 * also have a setter. Those two can therefore only be filled by deserialization.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Proposal implements Serializable {

    @SerializedName(value = "ProposalID")
    private String id;
    private String proposalName;
    @SerializedName(value = "Code")
    private String code;
    private String leaderName;
    /**
     * The key is matched character for character, so it must keep the exact spelling the server
     * uses even where it differs from the Java name; the same holds for the Lv2 key below.
     */
    @SerializedName(value = "ProprsalClassificationLV1")
    private String proposalCategoryTypeLv1;
    @SerializedName(value = "ProprsalClassificationLV2")
    private String proposalCategoryTypeLv2;
    private String submitTime;
    private String status;
    /**
     * Untagged primitive, so an absent key leaves it at 0 and callers cannot tell a missing value
     * from a real 0.
     */
    private int deputyEvaluationResultType;
    private String delegationName;
    @SerializedName(value = "IsDiscuss")
    private boolean isDiscuss;
    @SerializedName(value = "DiscussDate")
    private String discussDate;
    @SerializedName(value = "DiscussUnit")
    private String discussUnit;
    @SerializedName(value = "DiscussAddress")
    private String discussAddress;
    @SerializedName(value = "Phone")
    private String mobile;
    @SerializedName(value = "PhoneShortNumber")
    private String shortMobile;
    private String address;
    private String zipCode;
    private String unions;
    private String checkResultType;
    @SerializedName(value = "CheckTime")
    private String checkApproveTime;
    private String proposalLevel;
    private String proposalType;
    private String proposalContent;
    @SerializedName(value = "SuggestHostOrgnizations")
    private String suggestHostOrganizations;
    @SerializedName(value = "SuggestJointOrgnizations")
    private String suggestJointOrganizations;
    @SerializedName(value = "InitiativeFeedback")
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProposalName() {
        return proposalName;
    }

    public void setProposalName(String proposalName) {
        this.proposalName = proposalName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getProposalCategoryTypeLv1() {
        return proposalCategoryTypeLv1;
    }

    public void setProposalCategoryTypeLv1(String proposalCategoryTypeLv1) {
        this.proposalCategoryTypeLv1 = proposalCategoryTypeLv1;
    }

    public String getProposalCategoryTypeLv2() {
        return proposalCategoryTypeLv2;
    }

    public void setProposalCategoryTypeLv2(String proposalCategoryTypeLv2) {
        this.proposalCategoryTypeLv2 = proposalCategoryTypeLv2;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDeputyEvaluationResultType() {
        return deputyEvaluationResultType;
    }

    public void setDeputyEvaluationResultType(int deputyEvaluationResultType) {
        this.deputyEvaluationResultType = deputyEvaluationResultType;
    }

    public String getDelegationName() {
        return delegationName;
    }

    public void setDelegationName(String delegationName) {
        this.delegationName = delegationName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShortMobile() {
        return shortMobile;
    }

    public void setShortMobile(String shortMobile) {
        this.shortMobile = shortMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getUnions() {
        return unions;
    }

    public void setUnions(String unions) {
        this.unions = unions;
    }

    public String getCheckResultType() {
        return checkResultType;
    }

    public void setCheckResultType(String checkResultType) {
        this.checkResultType = checkResultType;
    }

    public String getCheckApproveTime() {
        return checkApproveTime;
    }

    public void setCheckApproveTime(String checkApproveTime) {
        this.checkApproveTime = checkApproveTime;
    }

    public String getProposalLevel() {
        return proposalLevel;
    }

    public void setProposalLevel(String proposalLevel) {
        this.proposalLevel = proposalLevel;
    }

    public String getProposalType() {
        return proposalType;
    }

    public void setProposalType(String proposalType) {
        this.proposalType = proposalType;
    }

    public String getProposalContent() {
        return proposalContent;
    }

    public void setProposalContent(String proposalContent) {
        this.proposalContent = proposalContent;
    }

    public String getSuggestHostOrganizations() {
        return suggestHostOrganizations;
    }

    public void setSuggestHostOrganizations(String suggestHostOrganizations) {
        this.suggestHostOrganizations = suggestHostOrganizations;
    }

    public String getSuggestJointOrganizations() {
        return suggestJointOrganizations;
    }

    public void setSuggestJointOrganizations(String suggestJointOrganizations) {
        this.suggestJointOrganizations = suggestJointOrganizations;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isDiscuss() {
        return isDiscuss;
    }

    public void setDiscuss(boolean discuss) {
        isDiscuss = discuss;
    }

    public String getDiscussDate() {
        return discussDate;
    }

    public void setDiscussDate(String discussDate) {
        this.discussDate = discussDate;
    }

    public String getDiscussUnit() {
        return discussUnit;
    }

    public void setDiscussUnit(String discussUnit) {
        this.discussUnit = discussUnit;
    }

    public String getDiscussAddress() {
        return discussAddress;
    }

    public void setDiscussAddress(String discussAddress) {
        this.discussAddress = discussAddress;
    }

    /**
     * No annotation, so these flags bind to the names canEvaluate and canFaceToFace and stay false
     * when the keys are absent.
     */
    private boolean canEvaluate;
    private boolean canFaceToFace;

    public boolean isCanEvaluate() {
        return canEvaluate;
    }

    public void setCanEvaluate(boolean canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

    public boolean isCanFaceToFace() {
        return canFaceToFace;
    }

    public void setCanFaceToFace(boolean canFaceToFace) {
        this.canFaceToFace = canFaceToFace;
    }

    /**
     * Plain int with no annotation; an absent key leaves it 0.
     */
    private int adoptType;

    public int getAdoptType() {
        return adoptType;
    }

    public void setAdoptType(int adoptType) {
        this.adoptType = adoptType;
    }

    /**
     * The session flag and the co-signers' ids, as the edit form sends them back.
     */
    @SerializedName(value = "IsMeetingTime")
    private boolean isMeetingTime;
    @SerializedName(value = "ProposalUnionIdList")
    private ArrayList<String> proposalUnionIdList;

    /**
     * With no setter, this flag holds only what deserialization wrote, or false.
     */
    public boolean isMeetingTime() {
        return isMeetingTime;
    }

    /**
     * Returns the list object itself, so changes made through it alter this record; it is null
     * when the JSON had no ProposalUnionIdList key, since the field has no initializer.
     */
    public ArrayList<String> getProposalUnionIdList() {
        return proposalUnionIdList;
    }
}
