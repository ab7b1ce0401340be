/*
 * Wraps each server call of the deputies app in a method that builds an OkHttpUtils GET or POST
 * request, adds form fields named ParametersString, Data or PagerParamString (sometimes with a
 * file upload), and takes the URL from ApiEndpoints using the stored Context. Apart from
 * downloadFile, each reply arrives on an anonymous HttpCallBack and goes to
 * HttpResponseDispatcher. The dispatcher either parses JSON into the type captured by a Gson
 * TypeToken or passes the reply on as a plain string, then reaches the caller's ResultCallback.
 * One shared instance holds the Context, and getInstance replaces it on every call, so callers
 * fetch the instance with their own Context before sending. downloadFile bypasses the dispatcher
 * and reports through DownloadCallback.
 */
package com.tornero.peopledeputies.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tornero.okhttputils.OkHttpUtils;
import com.tornero.okhttputils.builder.PostFormBuilder;
import com.tornero.okhttputils.callback.FileCallBack;
import com.tornero.okhttputils.request.RequestCall;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.bean.ActiveSituation;
import com.tornero.peopledeputies.bean.Announcement;
import com.tornero.peopledeputies.bean.AppVersion;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.bean.AssignedInformation;
import com.tornero.peopledeputies.bean.AttendancePerson;
import com.tornero.peopledeputies.bean.AttendancePersonDetail;
import com.tornero.peopledeputies.bean.ContentString;
import com.tornero.peopledeputies.bean.Deputy;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.bean.Document;
import com.tornero.peopledeputies.bean.EstimateDoc;
import com.tornero.peopledeputies.bean.EvaluationItemInfo;
import com.tornero.peopledeputies.bean.FaceToFace;
import com.tornero.peopledeputies.bean.ImportantNotice;
import com.tornero.peopledeputies.bean.JonitSuggest;
import com.tornero.peopledeputies.bean.Leave;
import com.tornero.peopledeputies.bean.LevelRange;
import com.tornero.peopledeputies.bean.LoginLog;
import com.tornero.peopledeputies.bean.Notice;
import com.tornero.peopledeputies.bean.OrgSystemBean;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.bean.QRCodeResult;
import com.tornero.peopledeputies.bean.ResumptionCode;
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.bean.ResumptionDeputy;
import com.tornero.peopledeputies.bean.ResumptionDeputyEvaluationDetail;
import com.tornero.peopledeputies.bean.ShellDeputyBean;
import com.tornero.peopledeputies.bean.SignBean;
import com.tornero.peopledeputies.bean.SignDetailBean;
import com.tornero.peopledeputies.bean.SignRecord;
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.bean.Statistics;
import com.tornero.peopledeputies.bean.Topic;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.receive.ProposalTab;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.utils.HttpResponseDispatcher;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.ApiEndpoints;
import app.config.AppPrefs;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Keeps no per-request state besides the shared Context. Each method builds and runs a fresh
 * request, and its reply is routed only through the callback objects created inside that method.
 */
public class PeopleDeputiesApi {
    /**
     * Every request log in this class is written at error level under this tag. The log lines use
     * labels that sometimes differ from the method names, so search by the label in the Log.e
     * call.
     */
    private static final String TAG = "ContentValues";

    /**
     * Used to resolve every URL through ApiEndpoints and handed to HttpResponseDispatcher for JSON
     * and error replies. It is read when each request is built and again when its reply arrives,
     * and it holds whatever getInstance last stored.
     */
    private Context context;
    /**
     * The single shared object, created lazily by the first getInstance call and reused after
     * that.
     */
    private static PeopleDeputiesApi instance;

    /**
     * Private, so the only way to get an instance is getInstance, which keeps all callers on the
     * same object and the same Context field.
     */
    private PeopleDeputiesApi(Context context) {
        this.context = context;
    }

    /**
     * On the first call the given Context builds the instance. Every later call overwrites the
     * field instead. The Context of the most recent caller is the one the next request resolves
     * its URL with.
     */
    public static PeopleDeputiesApi getInstance(Context context) {
        if (instance == null) {
            instance = new PeopleDeputiesApi(context);
        } else {
            // The callbacks below pass the context field on when a reply arrives, not when the
            // request is sent; submitQrSign, whose reply shows toasts, keeps the Context it was
            // sent with.
            instance.context = context;
        }
        return instance;
    }

    // region Authentication
    public interface ResultCallback<T> {
        /**
         * Receives the reply parsed into T. For the methods that use dispatchString, T is String
         * and the reply text arrives unparsed. Which of the four methods a reply reaches is
         * decided inside HttpResponseDispatcher, not by this class.
         */
        void onSuccess(T result);
        /**
         * This class never calls it directly. Within this class, only submitQrSign implements it,
         * to close its wait dialog.
         */
        void onComplete(Object responseInfo);
        void onMessage(String msg);
        /**
         * Each HttpCallBack onError override in this class passes its Exception to dispatchError
         * together with the caller's callback, so failures reach this method only by way of the
         * dispatcher.
         */
        void onError(Exception e);
    }

    /**
     * Posts ParametersString to the auto-login URL and parses the reply into a LoginUser. Only the
     * method name is logged, not the parameter string. It has the same shape as login, which
     * differs only in the URL getter.
     */
    public void autoLogin(String parametersString, final ResultCallback<LoginUser> callback) {
        Log.e(TAG, "autoDoLogin");
        OkHttpUtils.post().url(ApiEndpoints.getAutoLoginUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    // Transport failures that HttpCallBack routes to onError go to the dispatcher.
                    // Because context is read here, at reply time, the dispatcher receives the
                    // most recent Context stored by getInstance.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        // The empty anonymous TypeToken subclass keeps the full generic type at
                        // runtime despite erasure. The dispatcher uses that Type to turn the JSON
                        // into a LoginUser. The same pattern recurs in every JSON method below
                        // with its own target type.
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<LoginUser>() {}.getType());
                    }
                });
    }

    /**
     * Identical to autoLogin apart from the login URL. Only the label is logged, so the parameter
     * string stays out of the log.
     */
    public void login(String parametersString, final ResultCallback<LoginUser> callback) {
        Log.e(TAG, "doLogin");
        OkHttpUtils.post().url(ApiEndpoints.getLoginUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<LoginUser>() {}.getType());
                    }
                });
    }

    /**
     * Unlike the other two login calls, the reply is not parsed. The caller receives the server's
     * text as a String.
     */
    public void fastLogin(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "doFastLogin");
        OkHttpUtils.post().url(ApiEndpoints.getFastLoginUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        // dispatchString is given no Context, unlike dispatchJson and
                        // dispatchError, so string replies are handled without reference to the
                        // stored Context.
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }
    // endregion

    // region AppApi
    public void getDropDown(DropDownParam param, final ResultCallback<ArrayList<SelectItem>> callback) {
        // Serializes the DropDownParam here with JsonHelper. Most other methods instead take a
        // ParametersString the caller has already built. The same JSON is logged and then sent.
        String json = JsonHelper.getInstance().toJson(param);
        Log.e(TAG, "getDropDown: " + json);
        OkHttpUtils.post().addParams("ParametersString", json)
                .url(ApiEndpoints.getDropDownUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        // The reply is parsed into a list of SelectItem for the dropdown dialog.
                        // getYearList parses into the same element type.
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<SelectItem>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the activity-organisation URL without logging and parses the reply into a list of
     * OrgSystemBean.
     */
    public void getOrgSystem(String parametersString, final ResultCallback<ArrayList<OrgSystemBean>> callback) {
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getActivityOrgUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<OrgSystemBean>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the URL returned by getBaseUrlString rather than a dedicated endpoint getter. The
     * reply is handed on as a plain string.
     */
    public void updatePushId(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "updatePushID: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getBaseUrlString(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Sent as GET with ParametersString. The reply is parsed into an AppVersion for the caller to
     * compare.
     */
    public void checkVersion(String parametersString, final ResultCallback<AppVersion> callback) {
        Log.e(TAG, "checkVersion: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getUpdateAppUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<AppVersion>() {}.getType());
                    }
                });
    }

    /**
     * This records a QR sign-in for the stored user. The wait dialog is shown only when a user is
     * stored and the sign-in is sent. The request combines three sources: the address comes from
     * record, DeputyID from the stored user, and ChannelID from the scanned result.
     */
    public void submitQrSign(QRCodeResult result, SignRecord record) {
        // The reply answers the screen that sent the sign-in, whichever screen calls getInstance
        // meanwhile.
        final Context context = this.context;
        // Without a stored user the method returns without sending anything, so no toast or error
        // appears either.
        LoginUser user = AppPrefs.getUser(context);
        if (user != null) {
            WaitDialogUtils.showWaitDialogSimple(context);
            // JsonParams builds the ParametersString from three keys. The server sees only
            // Address, DeputyID and ChannelID.
            String parametersString = new JsonParams.JsonParamsBuilder()
                    .put("Address", record.getAddress())
                    .put("DeputyID", user.getDeputyID())
                    .put("ChannelID", result.getChannelID())
                    .build();
            // Calling getInstance with the captured Context writes it back into the shared field.
            // saveSign then resolves its URL with the same Context this method started with.
            getInstance(context).saveSign(parametersString, new PeopleDeputiesApi.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // All four callback paths dismiss the wait dialog. Whichever one the
                    // dispatcher picks, the dialog shown above is closed.
                    WaitDialogUtils.dismissWaitDialog(context);
                    Log.e(TAG, "onSuccess: " + result);
                    // The server's reply text is shown to the user as it is. No parsing or mapping
                    // happens in between.
                    ToastUtils.showToast(context, result);
                }

                @Override
                public void onComplete(Object responseInfo) {
                    WaitDialogUtils.dismissWaitDialog(context);
                }

                @Override
                public void onMessage(String msg) {
                    WaitDialogUtils.dismissWaitDialog(context);
                    // Server messages are shown as a toast with the Context captured at the top,
                    // not with the shared field.
                    ToastUtils.showToast(context, msg);
                }

                @Override
                public void onError(Exception e) {
                    WaitDialogUtils.dismissWaitDialog(context);
                    // Network failures go to NetworkErrorHandler with the captured Context instead
                    // of being shown as a plain toast.
                    NetworkErrorHandler.reportNetworkError(context, e);
                }
            });
        }
    }

    /**
     * Sent as GET. The reply is parsed into a list of strings from the notice URL.
     */
    public void getLoopNotice(String parametersString, final ResultCallback<ArrayList<String>> callback) {
        Log.e(TAG, "getLoopNotice: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getNoticeUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<String>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the new-notice-importance URL and parses a single ImportantNotice.
     * getImportantDetail posts to a different URL for the same type.
     */
    public void getImportantInfo(String parametersString, final ResultCallback<ImportantNotice> callback) {
        Log.e(TAG, "getImportantInfo: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getNewNoticeImportanceUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ImportantNotice>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the set-notice-read URL. The reply is passed back as a plain string without
     * parsing.
     */
    public void readImportantInfo(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "readImportantInfo: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getSetNoticeReadUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts to the flag-count URL and parses the reply into a list of Integer. The meaning of each
     * position is left to the caller.
     */
    public void getRedPoint(String parametersString, final ResultCallback<ArrayList<Integer>> callback) {
        Log.e(TAG, "getRedPoint: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getFlagCountUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<Integer>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the has-unsubmitted-item URL and parses the reply as a Boolean. Its log label
     * "getEstimate" is also used by getEstimateItems, so log lines alone do not tell the two
     * apart.
     */
    public void getEstimateFlag(String parametersString, final ResultCallback<Boolean> callback) {
        Log.e(TAG, "getEstimate: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getHasUnsubmittedItemUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Boolean>() {}.getType());
                    }
                });
    }
    // endregion

    // region People
    public void getDeputy(String parametersString, final ResultCallback<Deputy> callback) {
        // Sent as GET to the deputy-detail URL, with no log line. The reply is parsed into a
        // Deputy.
        OkHttpUtils.get().url(ApiEndpoints.getDeputyDetailUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Deputy>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the change-password URL. Only the label is logged, so the parameter string is kept
     * out of the log. The reply comes back as a plain string.
     */
    public void resetPassword(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "resetPassword");
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getChangePasswordUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    // endregion

    // region Proposals

    public void getProposalTab(String parametersString, final ResultCallback<ProposalTab> callback) {
        // Sent as GET. The reply is parsed into a ProposalTab.
        OkHttpUtils.get().url(ApiEndpoints.getProposalTabsUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ProposalTab>() {}.getType());
                    }
                });
    }

    public void getProposalPage(String parametersString, String pagerParamString,
                                final ResultCallback<Pager<Proposal>> callback) {
        // Both the filter fields and the paging fields are sent as separate form fields,
        // ParametersString and PagerParamString. Both are logged under the label
        // "getProposalTotal".
        Log.e(TAG, "getProposalTotal: " + parametersString + "\n" + pagerParamString);

        Log.e(TAG, "getProposalTotal: " + JsonHelper.getInstance().toJson(android.R.id.list));
        OkHttpUtils.post().url(ApiEndpoints.getProposalPageUrl(context))
                .addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        // Paged results are parsed into Pager<Proposal>. The other list methods
                        // that send PagerParamString use the same Pager wrapper with their own
                        // element type.
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Proposal>>() {}.getType());
                    }
                });
    }

    public void getProposalDetail(ProposalParam param, final ResultCallback<Proposal> callback) {
        // The ProposalParam is serialized here and sent in the Data field, not in
        // ParametersString. getAssignedInformation and getProposalDetailHtml follow the same
        // pattern.
        String json = JsonHelper.getInstance().toJson(param);
        Log.e(TAG, "getProposalDetail: " + json);
        OkHttpUtils.get().addParams("Data", json)
                .url(ApiEndpoints.getProposalDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Proposal>() {}.getType());
                    }

                });
    }

    /**
     * Posts to the search-deputy URL. The reply is parsed into a List<DeputyBean>, with log label
     * "getDeputyListOfSearch".
     */
    public void searchDeputies(String parametersString, final ResultCallback<List<DeputyBean>> callback) {
        Log.e(TAG, "getDeputyListOfSearch: " + parametersString);
        OkHttpUtils.post().url(ApiEndpoints.getSearchDeputyUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<DeputyBean>>() {}.getType());
                    }
                });
    }

    /**
     * This is the only method in the class that returns its RequestCall, which gives the caller a
     * handle on the in-flight save. The reply is passed back as a plain string.
     */
    public RequestCall saveProposal(String data, String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "saveProposal: " + data);
        Log.e(TAG, "saveProposal: " + parametersString);
        // Building and executing are split so that the same RequestCall object can be returned
        // after execution has started.
        RequestCall requestCall = OkHttpUtils.post().url(ApiEndpoints.getProposalSaveUrl(context))
                .addParams("Data", data)
                .addParams("ParametersString", parametersString).build();
        requestCall
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
        return requestCall;
    }

    /**
     * Posts to the delegation-deputy URL without logging. The reply is parsed into a
     * ShellDeputyBean.
     */
    public void getShellDeputy(String parametersString, final ResultCallback<ShellDeputyBean> callback) {
        OkHttpUtils.post().url(ApiEndpoints.getDelegationDeputyUrl(context))
                .addParams("ParametersString", parametersString).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ShellDeputyBean>() {}.getType());
                    }
                });
    }

    /**
     * Uses the same detail URL and Data field as getProposalDetail. Only the type the reply is
     * parsed into differs: here a list of AssignedInformation.
     */
    public void getAssignedInformation(ProposalParam param, final ResultCallback<ArrayList<AssignedInformation>> callback) {
        String json = JsonHelper.getInstance().toJson(param);
        Log.e(TAG, "getAssignInformation: " + json);
        OkHttpUtils.get().url(ApiEndpoints.getProposalDetailUrl(context))
                .addParams("Data", json).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<AssignedInformation>>() {}.getType());
                    }

                });
    }

    /**
     * Again the proposal-detail URL with the Data field, this time parsed into a ContentString.
     * The three detail methods differ only in their target type.
     */
    public void getProposalDetailHtml(ProposalParam param, final ResultCallback<ContentString> callback) {
        String json = JsonHelper.getInstance().toJson(param);
        Log.e(TAG, "getProposalDetailHtml: " + json);
        OkHttpUtils.get().url(ApiEndpoints.getProposalDetailUrl(context))
                .addParams("Data", json).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ContentString>() {}.getType());
                    }
                });
    }

    /**
     * Posts both Data and ParametersString to the face-to-face URL. Both are logged on one line,
     * separated by a newline.
     */
    public void saveFaceToFace(String data, String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "saveFaceToFace: " + data + "\n" + parametersString);
        OkHttpUtils.post().addParams("Data", data).addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getFaceToFaceUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts Data and ParametersString to the evaluation URL. The reply is passed back as a plain
     * string.
     */
    public void saveResultEvaluate(String data, String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "saveResultEvaluate: " + data);
        Log.e(TAG, "saveResultEvaluate: " + parametersString);
        OkHttpUtils.post().addParams("Data", data).addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEvaluationUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts to the face-to-face-evaluate URL, which is a different getter from the one
     * saveFaceToFace uses. The reply is parsed into a list of FaceToFace.
     */
    public void getFaceToFaceList(String parametersString, final ResultCallback<ArrayList<FaceToFace>> callback) {
        Log.e(TAG, "getFaceToFaceList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString).url(ApiEndpoints.getFaceToFaceEvaluateUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<FaceToFace>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the all-joint-list URL. The reply is parsed into a list of JonitSuggest, the class
     * name as it stands.
     */
    public void getAllJointList(String parametersString, final ResultCallback<ArrayList<JonitSuggest>> callback) {
        Log.e(TAG, "getAllJointList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getAllJointListUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<JonitSuggest>>() {}.getType());
                    }
                });
    }
    // endregion

    // Speeches
    public void getTopicList(String parametersString, String pagerParamString, final ResultCallback<Pager<Topic>> callback) {
        // Only ParametersString is logged, although PagerParamString is sent as well. The reply is
        // parsed into Pager<Topic>.
        Log.e(TAG, "getTopicList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getTopicPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Topic>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET to the topic-detail URL. The reply is parsed into a Speech rather than a Topic.
     */
    public void getTopicDetail(String parametersString, final ResultCallback<Speech> callback) {
        Log.e(TAG, "getTopicDetail: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getTopicDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Speech>() {}.getType());
                    }
                });
    }

    public void saveSpeech(String data, String parametersString, final File file,
                           final ResultCallback<String> callback) {
        Log.e(TAG, "saveSpeech: " + parametersString);
        Log.e(TAG, "saveSpeech: " + data);

        // A null or missing file sends the form without an Upload part. Otherwise the file is
        // added as the Upload part under the fixed name attach.zip, whatever it is called on disk.
        if (file != null && file.exists()) {
            OkHttpUtils.post().url(ApiEndpoints.getTopicSaveUrl(context))
                    .addParams("Data", data)
                    .addParams("ParametersString", parametersString)
                    .addFile("Upload", "attach.zip", file).build()
                    .execute(new HttpCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The file is deleted once the request ends, on failure as well as
                            // success. A retry needs a new file, because the old one is gone by
                            // the time the callback fires.
                            if (file.exists()) {
                                file.delete();
                            }
                            HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                        }

                        @Override
                        public void onResponse(Results results, int id) {
                            if (file.exists()) {
                                file.delete();
                            }
                            HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                        }
                    });
        } else {
            // The branch without an attachment sends the same two fields to the same URL and has
            // nothing to clean up.
            OkHttpUtils.post().url(ApiEndpoints.getTopicSaveUrl(context))
                    .addParams("Data", data)
                    .addParams("ParametersString", parametersString).build()
                    .execute(new HttpCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                        }

                        @Override
                        public void onResponse(Results results, int id) {
                            HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                        }
                    });
        }
    }

    // Leave
    public void getLeaveList(String pagerParamString, String parametersString,
                             final ResultCallback<Pager<Leave>> callback) {
        // Here the pager string comes first in the parameter list. getLeaveList,
        // getAttendancePersonList, getLoginLogList, getNoticeDetailList and getBookList use that
        // order, while the other paged methods put ParametersString first. Swapping the arguments
        // would send each value under the wrong field name.
        Log.e(TAG, "getLeaveList: " + pagerParamString);
        Log.e(TAG, "getLeaveList: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getLeavePageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Leave>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the leave-cancel URL with no log line. The reply comes back as a plain string.
     */
    public void cancelLeave(String parametersString, final ResultCallback<String> callback) {
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getLeaveCancelUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Sent as GET. The reply is parsed into a single Leave, the same type getLeaveList pages over.
     */
    public void getLeaveDetail(String parametersString, final ResultCallback<Leave> callback) {
        Log.e(TAG, "getLeaveDetail: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getLeaveDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Leave>() {}.getType());
                    }
                });
    }

    /**
     * Sends ParametersString and Data to the leave-save URL. Both are logged, under the label
     * "doSaveLeave".
     */
    public void saveLeave(String data, String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "doSaveLeave: " + data);
        Log.e(TAG, "doSaveLeave: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString).addParams("Data", data)
                .url(ApiEndpoints.getLeaveSaveUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    // Activities
    public void getActivityList(String parametersString, String pagerParamString, final ResultCallback<Pager<Active>> callback) {
        // Sent as GET with both fields. The reply is parsed into Pager<Active>.
        Log.e(TAG, "getActivityList: " + parametersString);
        Log.e(TAG, "getActivityList: " + pagerParamString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getActivityPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Active>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET to the activity-message URL. The reply is parsed into one Active, with log label
     * "getActiveDetailMessage".
     */
    public void getActiveDetail(String parametersString, final ResultCallback<Active> callback) {
        Log.e(TAG, "getActiveDetailMessage: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getActivityMessageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Active>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET to the activity-situation URL. The reply is parsed into a list of
     * ActiveSituation, with log label "getSituation".
     */
    public void getActiveSituation(String parametersString, final ResultCallback<ArrayList<ActiveSituation>> callback) {
        Log.e(TAG, "getSituation: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getActivitySituationUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<ActiveSituation>>() {}.getType());
                    }
                });
    }

    // Channels
    public void getChannelList(String parametersString, final ResultCallback<ArrayList<String>> callback) {
        Log.e(TAG, "getChannelList: " + parametersString);
        // connTimeOut and readTimeOut are given 5 * 60 * 1000 = 300000 ms, five minutes each, on
        // this request's RequestCall. Outside the three channel requests, no method here sets a
        // timeout.
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getChannelListUrl(context)).build().connTimeOut(5 * 60 * 1000)
                .readTimeOut(5 * 60 * 1000)
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<String>>() {}.getType());
                    }
                });
    }

    /**
     * A paged channel-deputy request with the same five-minute connect and read timeouts as
     * getChannelList. The pager string comes first in the parameter list.
     */
    public void getAttendancePersonList(String pagerParamString, String parametersString,
                                        final ResultCallback<Pager<AttendancePerson>> callback) {
        Log.e(TAG, "getAttendancePersonList: " + pagerParamString);
        Log.e(TAG, "getAttendancePersonList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getChannelDeputyPageUrl(context)).build().connTimeOut(5 * 60 * 1000)
                .readTimeOut(5 * 60 * 1000)
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<AttendancePerson>>() {}.getType());
                    }
                });
    }

    /**
     * The third request given five-minute timeouts. The reply is parsed into an
     * AttendancePersonDetail.
     */
    public void getAttendancePersonDetail(String parametersString, final ResultCallback<AttendancePersonDetail> callback) {
        Log.e(TAG, "getAttendancePersonDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getChannelDeputyDetailUrl(context)).build().connTimeOut(5 * 60 * 1000)
                .readTimeOut(5 * 60 * 1000)
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<AttendancePersonDetail>() {}.getType());
                    }
                });
    }

    // Notice
    public void getUnReadCount(String data, final ResultCallback<ArrayList<Integer>> callback) {
        // Sent as GET with the Data field to the URL from getApiPathUrl. The reply is parsed into
        // a list of Integer.
        Log.e(TAG, "getUnReadCount: " + data);
        OkHttpUtils.get().addParams("Data", data)
                .url(ApiEndpoints.getApiPathUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<Integer>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET with the Data field. The reply is parsed into a plain list of Notice, whereas
     * getNoticeDetailList returns Notice inside a Pager.
     */
    public void getNoticeList(String data, final ResultCallback<ArrayList<Notice>> callback) {
        Log.e(TAG, "getNoticeList: " + data);
        OkHttpUtils.get().addParams("Data", data)
                .url(ApiEndpoints.getNoticeListUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<Notice>>() {}.getType());
                    }
                });
    }

    /**
     * Posts filter and pager strings to the notice-importance page URL, with log label
     * "getImportantNotice". The reply is parsed into Pager<ImportantNotice>.
     */
    public void getImportantNoticeList(String parametersString, String pagerParamString,
                                       final ResultCallback<Pager<ImportantNotice>> callback) {
        Log.e(TAG, "getImportantNotice: " + parametersString);
        Log.e(TAG, "getImportantNotice: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getNoticeImportancePageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<ImportantNotice>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the notice-importance-detail URL and parses one ImportantNotice, the same type
     * getImportantInfo yields from a different URL.
     */
    public void getImportantDetail(String parametersString, final ResultCallback<ImportantNotice> callback) {
        Log.e(TAG, "getImportantDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getNoticeImportanceDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ImportantNotice>() {}.getType());
                    }
                });
    }

    public void getAnnouncementList(String parametersString, PagerParam pagerParam,
                                    final ResultCallback<Pager<Announcement>> callback) {
        // Takes a PagerParam object and serializes it here with JsonHelper. The other paged
        // methods expect the caller to pass the pager JSON as a string.
        String pagerParamString = JsonHelper.getInstance().toJson(pagerParam);
        Log.e(TAG, "getAnnouncementList: " + parametersString);
        Log.e(TAG, "getAnnouncementList: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getAnnouncementPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Announcement>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the announcement-detail URL. The reply is parsed into one Announcement.
     */
    public void getAnnouncementDetail(String parametersString, final ResultCallback<Announcement> callback) {
        Log.e(TAG, "getAnnouncementDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getAnnouncementDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Announcement>() {}.getType());
                    }
                });
    }

    /**
     * The pager string comes first in the parameter list, although the log prints ParametersString
     * first. The reply is parsed into Pager<LoginLog>.
     */
    public void getLoginLogList(String pagerParamString, String parametersString,
                                final ResultCallback<Pager<LoginLog>> callback) {
        Log.e(TAG, "getLoginLogList: " + parametersString);
        Log.e(TAG, "getLoginLogList: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getLoginLogPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<LoginLog>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET with the pager string first in the parameter list. The reply is parsed into
     * Pager<Notice> from the notice-page URL.
     */
    public void getNoticeDetailList(String pagerParamString, String parametersString,
                                    final ResultCallback<Pager<Notice>> callback) {
        Log.e(TAG, "getNoticeDetailList: " + parametersString);
        Log.e(TAG, "getNoticeDetailList: " + pagerParamString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getNoticePageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Notice>>() {}.getType());
                    }
                });
    }

    // Records
    public void getRecordList(String parametersString, String pagerParamString,
                              final ResultCallback<Pager<ResumptionCode>> callback) {
        // Posts to the resumption-page URL. The reply is parsed into Pager<ResumptionCode>, with
        // log label "getRecordList".
        Log.e(TAG, "getRecordList: " + parametersString);
        Log.e(TAG, "getRecordList: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getResumptionPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<ResumptionCode>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET to the resumption-detail URL. The reply is parsed into one ResumptionCode.
     */
    public void getRecordDetail(String parametersString, final ResultCallback<ResumptionCode> callback) {
        Log.e(TAG, "getRecordDetail: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getResumptionDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ResumptionCode>() {}.getType());
                    }
                });
    }

    /**
     * Takes ParametersString before Data, the reverse of saveSpeech. The file argument must be
     * non-null, since exists() is called on it directly.
     */
    public void saveRecord(String parametersString, String data, final File file,
                           final ResultCallback<String> callback) {
        Log.e(TAG, "saveRecord: " + parametersString);
        Log.e(TAG, "saveRecord: " + data);
        // An existing file is uploaded as the Upload part named attach.zip. A missing file sends
        // only the two form fields.
        if (file.exists()) {
            OkHttpUtils.post().addParams("ParametersString", parametersString)
                    .addParams("Data", data)
                    .addFile("Upload", "attach.zip", file)
                    .url(ApiEndpoints.getResumptionSaveUrl(context)).build()
                    .execute(new HttpCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // As in saveSpeech, the attachment is deleted when the request ends
                            // either way. Each file is sent once.
                            if (file.exists()) {
                                file.delete();
                            }
                            HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                        }

                        @Override
                        public void onResponse(Results results, int id) {
                            if (file.exists()) {
                                file.delete();
                            }
                            HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                        }
                    });
        } else {
            // Without an attachment there is nothing to delete. The reply still comes back as a
            // plain string.
            OkHttpUtils.post().addParams("ParametersString", parametersString)
                    .addParams("Data", data)
                    .url(ApiEndpoints.getResumptionSaveUrl(context)).build()
                    .execute(new HttpCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                        }

                        @Override
                        public void onResponse(Results results, int id) {
                            HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                        }
                    });
        }
    }

    // Sign
    public void getSignList(String parametersString, String pagerParamString,
                            final ResultCallback<Pager<SignBean>> callback) {
        // Posts filter and pager strings to the sign-in page URL. The reply is parsed into
        // Pager<SignBean>.
        Log.e(TAG, "getSignList: " + parametersString);
        Log.e(TAG, "getSignList: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getSignInPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<SignBean>>() {}.getType());
                    }
                });
    }

    /**
     * Sent as GET to the sign-in-detail URL. The reply is parsed into a SignDetailBean.
     */
    public void getSignDetail(String parametersString, final ResultCallback<SignDetailBean> callback) {
        Log.e(TAG, "getSignDetail: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getSignInDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<SignDetailBean>() {}.getType());
                    }
                });
    }

    /**
     * Also the request behind submitQrSign, which builds the ParametersString itself and shows the
     * plain-string reply as a toast.
     */
    public void saveSign(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "saveSign: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getSignInUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts to the supply-sign-in URL with the same form shape as saveSign. The reply comes back
     * as a plain string.
     */
    public void saveSupplySignIn(String parametersString, final ResultCallback<String> callback) {
        Log.e(TAG, "saveSupplySignIn: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getSupplySignInUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    // Estimate
    public void getEstimateDoc(final ResultCallback<EstimateDoc> callback) {
        // The only request here with no form fields and no log line. The callbacks name their id
        // argument i, but it is unused either way.
        OkHttpUtils.get().url(ApiEndpoints.getEstimateDocUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int i) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<EstimateDoc>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the deputy-final-estimate URL. The reply is parsed into a ResumptionDeputy.
     */
    public void getDeputyFinalEstimate(String parametersString, final ResultCallback<ResumptionDeputy> callback) {
        Log.e(TAG, "getDeputyFinalEstimate: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getDeputyFinalEstimateUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ResumptionDeputy>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the level-range URL. The reply is parsed into a List<LevelRange>.
     */
    public void getLevelRange(String parametersString, final ResultCallback<List<LevelRange>> callback) {
        Log.e(TAG, "getLevelRange: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getLevelRangeUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<LevelRange>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the estimate-system-detail URL. The reply is parsed into a
     * List<ResumptionDeputyEvaluationDetail>.
     */
    public void getEstimateSystemDetail(String parametersString, final ResultCallback<List<ResumptionDeputyEvaluationDetail>> callback) {
        Log.e(TAG, "getEstimateSystemDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEstimateSystemDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<ResumptionDeputyEvaluationDetail>>() {
                        }.getType());
                    }
                });
    }

    /**
     * Posts to the estimate-year-list URL. The reply is parsed into SelectItem entries, the same
     * element type getDropDown returns.
     */
    public void getYearList(String parametersString, final ResultCallback<List<SelectItem>> callback) {
        Log.e(TAG, "getYearList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEstimateYearListUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<SelectItem>>() {}.getType());
                    }
                });
    }

    /**
     * Despite its name, this posts to the city-ranking URL and logs the label "GetGroupRanking".
     * The three ranking methods all parse a List<Deputy> and differ only in their URL getter.
     */
    public void getGroupRankingList(String parametersString, final ResultCallback<List<Deputy>> callback) {
        Log.e(TAG, "GetGroupRanking: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getCityRankingUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<Deputy>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the group-ranking URL. The reply is parsed into a List<Deputy>, the same type as
     * the other two ranking calls.
     */
    public void getGroupRanking(String parametersString, final ResultCallback<List<Deputy>> callback) {
        Log.e(TAG, "getGroupRanking: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getGroupRankingUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<Deputy>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the contact-station-ranking URL. The reply is parsed into a List<Deputy>.
     */
    public void getContactStationRanking(String parametersString, final ResultCallback<List<Deputy>> callback) {
        Log.e(TAG, "getContactStationRanking: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getContactStationRankingUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<Deputy>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the editable-estimate URL. The reply is parsed as a list of EvaluationItemInfo.
     */
    public void getEditableEstimate(String parametersString, final ResultCallback<ArrayList<EvaluationItemInfo>> callback) {
        Log.e(TAG, "getEditableEstimate: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEditableEstimateUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<EvaluationItemInfo>>() {}.getType());
                    }
                });
    }

    /**
     * Sends only a Data field, with no ParametersString, to the estimate-save URL. The reply comes
     * back as a plain string.
     */
    public void saveEstimates(String data, final ResultCallback<String> callback) {
        Log.e(TAG, "SavedEstimates: " + data);
        OkHttpUtils.post().addParams("Data", data)
                .url(ApiEndpoints.getEstimateSaveUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts to the annual-conclusion-list URL. The reply is parsed into a list of
     * ResumptionConclusion.
     */
    public void getConclusionList(String parametersString, final ResultCallback<ArrayList<ResumptionConclusion>> callback) {
        Log.e(TAG, "getConclusionList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getResumptionAnnualConclusionListUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<ResumptionConclusion>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the resumption-conclusion URL. The reply is parsed into one ResumptionConclusion.
     */
    public void getConclusionDetail(String parametersString, final ResultCallback<ResumptionConclusion> callback) {
        Log.e(TAG, "getConclusionDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getResumptionConclusionUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ResumptionConclusion>() {}.getType());
                    }
                });
    }

    public void submitConclusion(String parametersString, final File file, final ResultCallback<String> callback) {
        Log.e(TAG, "submitConclusion: " + parametersString);
        // One PostFormBuilder is kept so the attachment can be added conditionally, without two
        // separate request branches as in saveSpeech and saveRecord.
        PostFormBuilder builder = OkHttpUtils.post().addParams("ParametersString", parametersString);
        // Optional attachment. As in saveSpeech and saveRecord, the file is deleted once the
        // request ends, so a later submit does not carry it.
        if (file != null && file.exists()) {
            builder.addFile("Upload", "attach.zip", file);
        }
        builder.url(ApiEndpoints.getSubmitResumptionConclusionUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The null check is repeated in both handlers because the file is optional
                        // here. A null argument simply skips the cleanup.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }

    /**
     * Posts to the resumption-statistics URL and parses a list of Statistics, with log label
     * "getStatistical".
     */
    public void getStatistics(String parametersString, final ResultCallback<ArrayList<Statistics>> callback) {
        Log.e(TAG, "getStatistical: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getResumptionStatisticsUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<Statistics>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the estimate-detail URL. getEstimateItems reaches an alternative detail URL by GET
     * and parses the same element type.
     */
    public void getAppraisal(String parametersString, final ResultCallback<List<EvaluationItemInfo>> callback) {
        Log.e(TAG, "getAppraisal: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEstimateDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<List<EvaluationItemInfo>>() {}.getType());
                    }
                });
    }
    // endregion

    // region Download
    public interface DownloadCallback<T> {
        /**
         * Called when FileCallBack reports the saved File. The callbacks in downloadFile check for
         * null before forwarding.
         */
        void onSuccess(T response);

        /**
         * Receives the progress, total and id values exactly as FileCallBack hands them to
         * inProgress.
         */
        void onProgress(float progress, long total, int id);

        void onError(Exception e);
    }

    /**
     * The URL is used as given rather than through ApiEndpoints, and no Context is involved. The
     * file is saved under the external storage directory in the HZPeopleDeputies/download folder
     * with the given name. A null callback is allowed: the download still runs and the results are
     * dropped.
     */
    public void downloadFile(String url, final String fileName, final DownloadCallback<File> callback) {
        Log.e(TAG, "downloadFile: " + url);
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/HZPeopleDeputies/download/", fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Each of the three forwards checks the callback for null, so passing no
                        // callback only disables reporting.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress updates are forwarded unchanged, so any scaling or formatting
                        // is left to the caller.
                        if (callback != null) {
                            callback.onProgress(progress, total, id);
                        }
                    }
                });
    }
    // endregion

    // region Book
    public void getBookList(String pagerParamString, String parametersString,
                            final ResultCallback<Pager<Document>> callback) {
        // The pager string comes first in the parameter list. It posts to the info-repository page
        // URL and parses Pager<Document>.
        Log.e(TAG, "getBookList: " + pagerParamString);
        Log.e(TAG, "getBookList: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getInfoRepositoryPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Document>>() {}.getType());
                    }
                });
    }
    // endregion

    // region Approve
    public void getApproveList(String parametersString, String pagerParamString, final ResultCallback<Pager<Approve>> callback) {
        // Posts filter and pager strings to the check-page URL. The reply is parsed into
        // Pager<Approve>.
        Log.e(TAG, "getApproveList: " + parametersString);
        Log.e(TAG, "getApproveList: " + pagerParamString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addParams("PagerParamString", pagerParamString)
                .url(ApiEndpoints.getCheckPageUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<Pager<Approve>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the check-tabs-count URL and parses a list of Integer. The meaning of each position
     * is left to the caller.
     */
    public void getTitleCount(String parametersString, final ResultCallback<ArrayList<Integer>> callback) {
        Log.e(TAG, "getTitleCount: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getCheckTabsCountUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<Integer>>() {}.getType());
                    }
                });
    }

    /**
     * Posts to the check-detail URL. The reply is parsed into an ApproveCheck.
     */
    public void getApproveDetail(String parametersString, final ResultCallback<ApproveCheck> callback) {
        Log.e(TAG, "getApproveDetail: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getCheckDetailUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ApproveCheck>() {}.getType());
                    }
                });
    }

    /**
     * The file is always attached, as the Upload part named signature.jpg, so it must be non-null.
     * Unlike the zip uploads, there is no branch that sends without it.
     */
    public void submitApprove(String parametersString, final File file, final ResultCallback<String> callback) {
        Log.e(TAG, "submitApprove: " + parametersString);
        OkHttpUtils.post().addParams("ParametersString", parametersString)
                .addFile("Upload", "signature.jpg", file)
                .url(ApiEndpoints.getCheckSaveUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The signature file is deleted once the request ends, as the other
                        // uploads are. A resubmit needs a freshly written image.
                        if (file.exists()) {
                            file.delete();
                        }
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        if (file.exists()) {
                            file.delete();
                        }
                        HttpResponseDispatcher.getInstance().dispatchString(results, callback);
                    }
                });
    }
    // endregion

    // region Evaluation
    public void getEstimateItems(String parametersString, final ResultCallback<ArrayList<EvaluationItemInfo>> callback) {
        // Sent as GET to the alternative estimate-detail URL. The reply is parsed into a list of
        // EvaluationItemInfo. It logs the label "getEstimate", shared with getEstimateFlag.
        Log.e(TAG, "getEstimate: " + parametersString);
        OkHttpUtils.get().addParams("ParametersString", parametersString)
                .url(ApiEndpoints.getEstimateDetailAltUrl(context)).build()
                .execute(new HttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpResponseDispatcher.getInstance().dispatchError(context, callback, e);
                    }

                    @Override
                    public void onResponse(Results results, int id) {
                        HttpResponseDispatcher.getInstance().dispatchJson(context, results, callback, new TypeToken<ArrayList<EvaluationItemInfo>>() {}.getType());
                    }
                });
    }
    // endregion
}
