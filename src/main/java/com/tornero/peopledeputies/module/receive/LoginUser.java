/*
 * Holds the logged-in user's profile as one Serializable object with plain getters and setters.
 * Most fields carry @SerializedName, so the Gson key differs from the Java name; for example
 * "UserName" fills account and "HeaderImg" fills imgUrl. roles, pushID and currentYearID have no
 * annotation, so their key comes from the field name under the naming policy of whichever Gson
 * instance reads them. Fields left out of the JSON stay null, or 0 for the two int fields.
 */
package com.tornero.peopledeputies.module.receive;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户登录对象
 */
public class LoginUser implements Serializable {

    @SerializedName("TermID")
    private String termID;

    @SerializedName("MemberID")
    private String memberID;

    @SerializedName("DeputyID")
    private String deputyID;

    @SerializedName("DeputyName")
    private String deputyName;

    /**
     * The key "UserName" lands here, not in a field named userName, so code looking for the login
     * name must use getAccount.
     */
    @SerializedName("UserName")
    private String account;

    @SerializedName("Password")
    private String password;

    @SerializedName("RoleType")
    private int roleType;

    private List<String> roles;

    @SerializedName("HeaderImg")
    private String imgUrl;

    private String pushID;

    @SerializedName("GroupName")
    private String groupName;

    @SerializedName("StationName")
    private String stationName;

    /**
     * Filled from the plain "RegionID" key; the word current exists only in the Java name.
     */
    @SerializedName("RegionID")
    private String currentRegionID;

    @SerializedName("RegionLevelType")
    private int regionLevelType;

    private String currentYearID;

    /**
     * With this public no-argument constructor Gson creates the object through it, so every field
     * starts at its default before matched keys are filled in.
     */
    public LoginUser() {
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }

    public String getDeputyID() {
        return deputyID;
    }

    public void setDeputyID(String deputyID) {
        this.deputyID = deputyID;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCurrentRegionID() {
        return currentRegionID;
    }

    public void setCurrentRegionID(String currentRegionID) {
        this.currentRegionID = currentRegionID;
    }

    public int getRegionLevelType() {
        return regionLevelType;
    }

    public void setRegionLevelType(int regionLevelType) {
        this.regionLevelType = regionLevelType;
    }

    public String getCurrentYearID() {
        return currentYearID;
    }

    public void setCurrentYearID(String currentYearID) {
        this.currentYearID = currentYearID;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it alter this
     * user's roles; it is null until set or filled from JSON.
     */
    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
