/*
 * Read-only model of a deputy's profile and ranking; with no constructor arguments or setters,
 * every field is set by deserialization and stays null when its key is missing. Unlike most models
 * here it is not Serializable, so it cannot be put in an Intent as a Serializable extra.
 */
package com.tornero.peopledeputies.bean;

/**
 * 代表信息（个人资料与排名）
 */
public class Deputy {

    private String deputyName;
    /**
     * Ranking and total score arrive as strings, so any sorting or arithmetic on them needs
     * parsing first.
     */
    private String ranking;
    private String totalScore;
    private String photoPath;
    private String gender;
    private String dob;
    private String nation;
    private String nativePlace;
    private String politics;
    private String education;
    private String precinct;
    private String address;
    private String homeAddress;
    private String honor;
    private String nominateType;
    /**
     * The field is iCCard but is read through getICCard; Gson's field-name mapping looks for the
     * key iCCard, not ICCard.
     */
    private String iCCard;
    private String officeMobile;
    private String degree;
    private String graduateSchool;
    private String performance;
    private String remarks;
    private String zipCode;
    /**
     * mobile, shortMobile and officeMobile are separate strings with no shared format check.
     */
    private String mobile;
    private String shortMobile;
    private String email;
    private String fax;
    private String workPlace;
    private String classification;
    private String resume;

    public String getDeputyName() {
        return deputyName;
    }

    public String getRanking() {
        return ranking;
    }

    public String getTotalScore() {
        return totalScore;
    }

    /**
     * photoPath is returned as received; nothing here turns it into a full URL or file path.
     */
    public String getPhotoPath() {
        return photoPath;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getNation() {
        return nation;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getPolitics() {
        return politics;
    }

    public String getEducation() {
        return education;
    }

    public String getPrecinct() {
        return precinct;
    }

    public String getAddress() {
        return address;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHonor() {
        return honor;
    }

    public String getNominateType() {
        return nominateType;
    }

    public String getICCard() {
        return iCCard;
    }

    public String getOfficeMobile() {
        return officeMobile;
    }

    public String getDegree() {
        return degree;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public String getPerformance() {
        return performance;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShortMobile() {
        return shortMobile;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getClassification() {
        return classification;
    }

    public String getResume() {
        return resume;
    }
}
