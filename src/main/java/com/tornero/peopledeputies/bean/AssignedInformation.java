/*
 * Holds the contact details of one department assigned to handle a proposal, read from JSON by
 * Gson. Most fields take renamed keys through SerializedName, while organizationName relies on its
 * field name matching the key. Accessors copy values in and out with no checks.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 办理部门信息
 */
public class AssignedInformation implements Serializable {
    @SerializedName("ContactInfoName")
    private String contacts;// 联系人
    @SerializedName("Phone")
    private String mobile;// 联系人电话
    @SerializedName("PhoneShortNumber")
    private String shortMobile;// 联系人电话短号码
    /**
     * Numeric handling role. The field comment names the lead and assisting roles, but no
     * constants for their values are defined here, and the value is 0 when the key is missing.
     */
    @SerializedName("ProposalAssignType")
    private int proposalAssignType;// 提案办理类型(主办，协办)
    private String organizationName;// 组织名称

    /**
     * Read from the key spelled OgnizationSystemType, so the spelling must match the server's key
     * exactly or the field stays null.
     */
    @SerializedName("OgnizationSystemType")
    private String organizationSystem;// 组织系统


    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationSystem() {
        return organizationSystem;
    }

    public void setOrganizationSystem(String organizationSystem) {
        this.organizationSystem = organizationSystem;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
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

    public int getProposalAssignType() {
        return proposalAssignType;
    }

    public void setProposalAssignType(int proposalAssignType) {
        this.proposalAssignType = proposalAssignType;
    }
}
