/*
 * String keys for request parameters. Several match @SerializedName keys in the model classes,
 * such as "DeputyID", "TermID" and "RegionID", so a rename in one place should be checked against
 * the other.
 */
package com.tornero.peopledeputies.net;

/**
 * 声明请求参数常量定义
 */
public interface RequestKeys {

    String YEAR_ID = "YearID";

    String CONCLUSION = "Conclusion";

    String NEW_PWD = "NewPwd";

    /**
     * TYPE_KEY and TYPE_NAME both hold "Type", so either one names the same parameter.
     */
    String TYPE_KEY = "Type";
    String APPROVE_RESULT = "ApproveResult";
    String USER_NAME = "UserName";
    String PASSWORD = "Password";
    String PUSH_ID = "PushID";
    String DEVICE_ID = "DeviceID";

    String DEPUTY_ID = "DeputyID";
    String TERM_ID = "TermID";
    String REGION_ID = "RegionID";
    String ROLE_TYPE = "RoleType";

    String PROPOSAL_ID = "ProposalID";
    String MD5 = "Md5";
    String ACTIVITY_ID = "ActivityID";
    String REGION_LEVEL_TYPE = "RegionLevelType";

    String BIZ_ID = "BizID";

    String CHANNEL_ID = "ChannelID";
    String KEY = "Key";
    String RECORD_ID = "RecordID";
    String RECORD = "Record";

    String ADDRESS = "Address";

    String REG_ID = "RegID";

    String TYPE_NAME = "Type";
    String OWNER_TYPE = "OwnerType";
    String OWNER_ID = "OwnerID";
    String CURRENT_CHANNEL_ID = "CurrentChannelID";
    String SIGN_RECORD = "SignRecord";

    /**
     * Begins in lower case, unlike every other key here.
     */
    String SUPPLY_SIGN_IN = "supplySignIn";

    String CURRENT_SUPPLY_SIGN_IN_CHANNEL_ID = "CurrentSupplySignInChannelID";

}
