package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ApiEndpoints {

    public static final boolean ALWAYS_TRUE = true;
    public static final boolean ALWAYS_FALSE = false;

    /**
     * Preference key whose string value is the server host, optionally with a scheme prefix and a
     * port; getHostName reads it.
     */
    public static final String PREF_DOMAIN_KEY = "pref_domain";

    /**
     * Preference key for the boolean that picks https over http in getBaseUrl; an absent key reads
     * as false, which gives http.
     */
    public static final String PREF_SSL_KEY = "pref_ssl";

    public static final String PREF_DEVICE_CODE_KEY = "pref_device_code";

    /**
     * Instance state with plain accessors; the static URL builders below read the preferences
     * directly and never consult these fields.
     */
    private String domain;

    private boolean ssl;



    public String getDomain() {
        return domain;
    }

    /**
     * Stored exactly as given; unlike getHostName, no scheme stripping or default host is applied
     * here.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean getSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }


    public static String getHostName(Context ctx) {
        String domain = AppPrefs.getString(ctx, PREF_DOMAIN_KEY);
        Log.i("loginmsg", "domain = " + domain);
        // Strip any scheme prefix such as "http://"
        domain = domain.replaceAll("^[a-zA-z]+:[//]+", "");
        Log.i("loginmsg", "after domain = " + domain);
        // The empty check runs after stripping, so a stored value holding only a scheme also falls
        // back to the fixed default host. A missing key reads as "" from getString, so replaceAll
        // above is not called on null.
        if (TextUtils.isEmpty(domain)) {
            domain = "203.0.113.10:8082";
        }
        return domain;
    }

    /**
     * 获取APi根路径
     *
     * @return baseUrl
     */
    public static String getBaseUrl(Context ctx) {
        String baseUrl = "";

        String hostName = getHostName(ctx);

        boolean usingSsl = AppPrefs.getBoolean(ctx, PREF_SSL_KEY);

        if (usingSsl) {
            baseUrl += "https://";
        } else {
            baseUrl += "http://";
        }

        // The result has no trailing slash, which is why every path appended by the getters below
        // begins with "/".
        baseUrl += hostName;

        return baseUrl;
    }

    // Uses the given domain when set, otherwise the stored one
    public static String getPostDataUrl(Context ctx, String domainName,
                                        boolean https) {
        String result = null;
        // An empty or null domainName takes the stored-settings path, where the https argument is
        // ignored and pref_ssl decides the scheme instead.
        if (TextUtils.isEmpty(domainName)) {
            result = getBaseUrl(ctx) + "/api/TrainingAttendance/PostData";
        } else {
            String baseUrl = "";
            domainName = domainName.replaceAll("^[a-zA-z]+:[//]+", "");
            if (https) {
                baseUrl += "https://";
            } else {
                baseUrl += "http://";
            }
            baseUrl += domainName;
            result = baseUrl + "/api/TrainingAttendance/PostData";
        }
        return result;
    }

    /**
     * Endpoint getters take a Context only so that getBaseUrl can reach the default shared
     * preferences.
     */
    public static String getDropDownUrl(Context ctx) {
        return getBaseUrl(ctx) + "/api/ApiDropDown/GetDropDown";
    }

    public static String getActivityOrgUrl(Context ctx) {
        return getBaseUrl(ctx) + "/api/Proposal/GetActivityOrg";
    }

    public static String getViewOrgDropDownUrl(Context ctx) {
        return getBaseUrl(ctx) + "/api/ApiDropDown/GetViewOrganizationDropDownList";
    }

    /**
     * Ends with a slash, unlike getBaseUrl, so callers append a relative path without a leading
     * "/".
     */
    public static String getApiRootUrl(Context ctx) {
        return getBaseUrl(ctx) + "/api/";
    }

    /**
     * getBaseUrl never returns null, so prefixing an empty string leaves its value unchanged.
     */
    public static String getBaseUrlString(Context ctx) {
        return "" + getBaseUrl(ctx);
    }

    /**
     * Each one-line getter below appends a fixed path to getBaseUrl, so all of them follow the
     * stored host and SSL flag, and a wrong domain preference affects every endpoint at once.
     */
    public static String getUpdateAppUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Home/UpdateApp"; }

    public static String getAutoLoginUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Home/AutoLogin"; }

    public static String getLoginUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Home/Login"; }

    public static String getFastLoginUrl(Context ctx) { return getBaseUrl(ctx) + "/api/QRCode/FastLogin"; }

    public static String getDeputyDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Deputy/GetDetail"; }

    public static String getProposalTabsUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetTabs"; }

    public static String getProposalPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetPage"; }

    public static String getDelegationDeputyUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetDelegationDeputy"; }

    public static String getProposalSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/DoSave"; }

    public static String getSearchDeputyUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetSearchDeputy"; }

    public static String getProposalDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetDetail"; }

    public static String getFaceToFaceUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/DoFaceToFace"; }

    public static String getEvaluationUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/DoEvaluation"; }

    public static String getFaceToFaceEvaluateUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetFaceToFaceEvaluate"; }

    public static String getAllJointListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Proposal/GetAllJointList"; }

    public static String getTopicPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Topic/GetPage"; }

    public static String getTopicDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Topic/GetDetail"; }

    public static String getTopicSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Topic/DoSave"; }

    public static String getLeavePageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Leave/GetPage"; }

    public static String getLeaveCancelUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Leave/Cancel"; }

    public static String getLeaveDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Leave/GetDetail"; }

    public static String getLeaveSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Leave/Save"; }

    public static String getActivityPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetPage"; }

    public static String getActivityMessageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetDetailMessage"; }

    public static String getActivitySituationUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetDetailSituation"; }

    public static String getChannelListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetChannelList"; }

    public static String getChannelDeputyPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetChannelDeputyPage"; }

    public static String getChannelDeputyDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetChannelDeputyDetail"; }

    public static String getAttendanceInfoUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Activity/GetAttendanceInfo"; }

    /**
     * Yields the same string as getApiRootUrl, ending in "/api/".
     */
    public static String getApiPathUrl(Context ctx) { return getBaseUrl(ctx) + "/api/"; }

    public static String getNoticeListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Notice/GetListData"; }

    public static String getNoticePageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Notice/GetNoticePage"; }

    public static String getLoginLogPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/ActionLog/GetLoginLogPage"; }

    public static String getAnnouncementPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Announcement/GetPage"; }

    public static String getNoticeImportancePageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/NoticeImportance/GetPage"; }

    public static String getNoticeImportanceDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/NoticeImportance/GetDetail"; }

    public static String getAnnouncementDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Announcement/GetDetail"; }

    public static String getResumptionPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/ResumptionRecord/GetPage"; }

    public static String getResumptionDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/ResumptionRecord/GetDetail"; }

    public static String getResumptionSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/ResumptionRecord/doSave"; }

    public static String getSignInPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/SignIn/GetPage"; }

    public static String getSignInDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/SignIn/GetDetail"; }

    public static String getSignInUrl(Context ctx) { return getBaseUrl(ctx) + "/api/SignIn/DoSignIn"; }

    public static String getSupplySignInUrl(Context ctx) { return getBaseUrl(ctx) + "/api/SignIn/DoSupplySignIn"; }

    public static String getDeputyFinalEstimateUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetDeputyFinalEstimate"; }

    public static String getEstimateDocUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetEstimateDocUrl"; }

    public static String getLevelRangeUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetLevelRange"; }

    public static String getEstimateSystemDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetEstimateSystemDetail"; }

    public static String getCityRankingUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetCityRanking"; }

    public static String getGroupRankingUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetGroupRanking"; }

    public static String getContactStationRankingUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetContactStationRanking"; }

    public static String getEditableEstimateUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetEditableEstimate"; }

    public static String getEstimateSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/Save"; }

    public static String getEstimateYearListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetYearList"; }

    public static String getEstimateDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetEstimateDetail"; }

    public static String getResumptionAnnualConclusionListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Record/GetResumptionAnnualConclusionList"; }

    public static String getResumptionConclusionUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Record/GetResumptionConclusion"; }

    public static String getSubmitResumptionConclusionUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Record/SubmitResumptionConclusion"; }

    public static String getResumptionStatisticsUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Record/GetResumptionStatistics"; }

    public static String getResumptionStatisticsListUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Record/GetResumptionStatistics"; }

    public static String getChangePasswordUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Home/ChangePassword"; }

    public static String getCheckPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Check/GetPage"; }

    public static String getCheckTabsCountUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Check/GetTabsCount"; }

    public static String getCheckDetailUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Check/GetDetail"; }

    public static String getCheckSaveUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Check/DoSave"; }

    public static String getEstimateDetailAltUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Estimate/GetEstimatDetail"; }

    public static String getInfoRepositoryPageUrl(Context ctx) { return getBaseUrl(ctx) + "/api/InfoRepository/GetPage"; }

    public static String getNoticeUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Notice/GetNotice"; }

    public static String getNewNoticeImportanceUrl(Context ctx) { return getBaseUrl(ctx) + "/api/NoticeImportance/GetNewNoticeImportance"; }

    public static String getSetNoticeReadUrl(Context ctx) { return getBaseUrl(ctx) + "/api/NoticeImportance/SetNoticeRead"; }

    public static String getFlagCountUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Home/GetFlagCount"; }

    public static String getHasUnsubmittedItemUrl(Context ctx) { return getBaseUrl(ctx) + "/api/Evaluation/HasUnSubmitedItem"; }


}
