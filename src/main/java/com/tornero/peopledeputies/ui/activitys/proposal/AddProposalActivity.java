/*
 * Lets a deputy create or edit a proposal through a form whose choices come from picker activities
 * and from three server requests. initData records the logged-in deputy as lead proposer, builds
 * the fixed period-type and property option lists, and starts the meeting-name and
 * organisation-system loads. When the intent carries a "proposalID" extra, the stored proposal is
 * fetched and fillProposal copies it into the form. Each picker result lands in onActivityResult,
 * which updates both the visible text and the shared proposalAddBean. The add button runs
 * validateInput, opens a cancellable wait dialog and submits the bean as JSON, keeping the request
 * in requestCall so cancelListener can abort it.
 */
package com.tornero.peopledeputies.ui.activitys.proposal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.tornero.okhttputils.request.RequestCall;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.bean.OrgSystemBean;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.bean.ProposalAddBean;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.activitys.WebViewActivity2;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.ui.view.select.SelectGroup;
import com.tornero.peopledeputies.ui.view.select.TreeItem;
import com.tornero.peopledeputies.ui.view.select.TwoLevelTreeChooseActivity;
import com.tornero.peopledeputies.utils.ClickThrottle;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.ApiEndpoints;
import app.config.AppPrefs;

import java.util.ArrayList;

public class AddProposalActivity extends BaseActivity {

    private static final String TAG = "AddProposalActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * field a returned selection fills.
     */
    public static final int REQUEST_MEETING_TYPE = 4000;
    public static final int REQUEST_MEETING_NAME = 4001;
    public static final int REQUEST_MEETING_PROPERTY = 4002;
    public static final int REQUEST_JOINT_DEPUTY = 4003;
    public static final int REQUEST_MEETING_CONTENT = 4006;
    public static final int REQUEST_HOST = 4004;
    public static final int REQUEST_JOIN = 4005;
    private View meetingNameLayout;
    private TextView meetingTypeView;
    private TextView meetingNameView;
    private TextView meetingPropertyView;
    private TextView mainDeputyView;
    private EditText reasonsEdit;
    private TextView meetingContentView;
    private TextView jointDeputyView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView hostView;
    private TextView joinView;
    private long lastClickTime;
    /**
     * Accumulates every value the form collects, and postProposal serializes it as the proposal,
     * so a value the form shows but never writes here is not sent.
     */
    private ProposalAddBean proposalAddBean = new ProposalAddBean();
    private ArrayList<SelectItem> meetingTypeOptions = new ArrayList<SelectItem>();
    /**
     * Stays null until the meeting-name request succeeds; onClick ignores taps on the meeting-name
     * field while it is null.
     */
    private ArrayList<SelectItem> meetingNameOptions;
    private ArrayList<SelectItem> meetingPropertyOptions = new ArrayList<SelectItem>();
    /**
     * Organisation trees for the host and joint pickers; onOrgSystems replaces both, and so does
     * each picker result, so reopening a picker shows the previous selection.
     */
    private ArrayList<SelectGroup> hostTree = new ArrayList<SelectGroup>();
    private ArrayList<SelectGroup> jointTree = new ArrayList<SelectGroup>();
    /**
     * Joint deputies handed to SelectDeputyActivity; null until fillProposal or a picker result
     * sets it.
     */
    private ArrayList<DeputyBean> selectedDeputies;

    /**
     * Carries no "proposalID" extra, so an activity started with this intent opens an empty form
     * for a new proposal.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AddProposalActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_proposal);
        initView();
        initToolbar();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_tool_title);
        meetingNameLayout = findViewById(R.id.ll_meeting_name);
        meetingTypeView = (TextView) findViewById(R.id.tv_meeting_type);
        meetingNameView = (TextView) findViewById(R.id.tv_meeting_name);
        meetingPropertyView = (TextView) findViewById(R.id.tv_meeting_property);
        mainDeputyView = (TextView) findViewById(R.id.tv_main_debuty);
        reasonsEdit = (EditText) findViewById(R.id.et_reasons);
        meetingContentView = (TextView) findViewById(R.id.tv_meeting_content);
        jointDeputyView = (TextView) findViewById(R.id.tv_lianming_debuty);
        hostView = (TextView) findViewById(R.id.tv_host);
        joinView = (TextView) findViewById(R.id.tv_join);
    }

    @Override
    public void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText("议案建议");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        //获取当前用户，就是主提案人
        proposalAddBean
                .setProposalLeadID(AppPrefs.getUser(this).getDeputyID());
        // Shows the lead deputy's name; the ID set just above goes into the bean and is not
        // displayed.
        mainDeputyView.setText(AppPrefs.getUser(this).getDeputyName());
        initMeetingTypeOptions();
        loadMeetingNameOptions();
        // Fills the property list before any proposal is loaded, because fillProposal may drop the
        // first entry of this list for a closed-session proposal.
        initPropertyOptions();
        loadHostTree();

        // Only a caller that wants editing supplies this extra; without it the form starts empty.
        String proposalID = getIntent().getStringExtra("proposalID");
        if (!TextUtils.isEmpty(proposalID)) {
            loadProposal(proposalID);
        }
    }

    @Override
    public void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All of these views, and the add button below, route taps to this activity's onClick.
        meetingNameView.setOnClickListener(this);
        meetingPropertyView.setOnClickListener(this);
        meetingTypeView.setOnClickListener(this);
        jointDeputyView.setOnClickListener(this);
        meetingContentView.setOnClickListener(this);
        hostView.setOnClickListener(this);
        joinView.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }


    /**
     * Fetches a stored proposal with detail type 1 for the current deputy. The wait dialog is
     * dismissed on every outcome, and a server message or network error also closes the activity
     * instead of leaving an empty edit form.
     */
    public void loadProposal(String proposalID) {
        WaitDialogUtils.showWaitDialog(this);
        LoginUser user = AppPrefs.getUser(this);
        ProposalParam proposalParam = new ProposalParam();
        proposalParam.setDeputyID(user.getDeputyID());
        proposalParam.setProposalID(proposalID);
        proposalParam.setDetailType(1);
        PeopleDeputiesApi.getInstance(this).getProposalDetail(proposalParam, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleProposal((Proposal) data);
            }

            @Override
            public void onComplete(Object data) {
                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
                ToastUtils.showToast(AddProposalActivity.this, message);
                finish();
            }

            @Override
            public void onError(Exception error) {
                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
                NetworkErrorHandler.reportNetworkError(AddProposalActivity.this, error);
                finish();
            }
        });
    }

    /**
     * Called on success of loadProposal; closes the wait dialog and hands the result to
     * fillProposal.
     */
    public void handleProposal(Proposal proposal) {
        WaitDialogUtils.dismissWaitDialog(this);
        fillProposal(proposal);
    }

    /**
     * Copies the id, submit time, HTML content and meeting-time flag into the bean, then rebuilds
     * the view state from that flag.
     */
    public void fillProposal(Proposal proposal) {
        proposalAddBean.setProposalID(proposal.getId());
        proposalAddBean.setSubmitTime(proposal.getSubmitTime());
        proposalAddBean.setProposalContent(proposal.getProposalContent());
        proposalAddBean.setMeetingTime(proposal.isMeetingTime());
        //设置会议期间类型
        meetingTypeView.setText(proposalAddBean.isMeetingTime() ? "会议期间" : "闭会期间");
        //闭会期间，隐藏会议名称，并移除第一个议案属性选项
        if (!proposalAddBean.isMeetingTime()) {
            // initPropertyOptions adds four entries with "议案" first, so the size check removes
            // that entry at most once even if fillProposal runs again.
            if (meetingPropertyOptions.size() == 4) {
                meetingPropertyOptions.remove(0);
            }
            meetingNameLayout.setVisibility(View.GONE);
        }
        //内容
        meetingContentView.setText(Html.fromHtml(proposalAddBean.getProposalContent()));
        //设置提案属性
        meetingPropertyView.setText(proposal.getProposalType());
        //设置附议代表
        jointDeputyView.setText(proposal.getUnions());
        // Rebuilt from IDs only, so SelectDeputyActivity receives beans carrying just an ID, while
        // the names shown come from the getUnions() text. validateInput counts this list for the
        // nine-deputy rule.
        selectedDeputies = new ArrayList<>();
        ArrayList<String> ids = proposal.getProposalUnionIdList();
        // A null or empty ID list leaves the bean's union list unchanged and selectedDeputies
        // empty.
        if (ids != null && ids.size() > 0) {
            proposalAddBean.setProposalUnionIdList(ids);
            for (String id : ids) {
                selectedDeputies.add(new DeputyBean(id));
            }
        }
    }

    private void submit() {
        // The trimmed reason text, with its line endings normalized, becomes the proposal name;
        // the content itself is already stored in the bean as HTML by onActivityResult or
        // fillProposal.
        String reasons = reasonsEdit.getText().toString().trim();
        reasons = StringUtils.normalizeLineEndings(reasons);
        String content = meetingContentView.getText().toString().trim();
        content = StringUtils.normalizeLineEndings(content);
        proposalAddBean.setProposalName(reasons);
        postProposal(proposalAddBean);
    }

    /**
     * Runs when the user cancels the wait dialog during submit. Confirming "是否取消提交？" leads to
     * onConfirm, which aborts the request held in requestCall. The other button calls onCancel,
     * which reopens the wait dialog with this same listener, so any later cancel asks again.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SecondConfirmDialog confirmDialog = new SecondConfirmDialog();
            confirmDialog.setTitle("温馨提示");
            confirmDialog.setContent("是否取消提交？");
            confirmDialog.setCallback(new SecondConfirmDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                    WaitDialogUtils.showWaitDialogWithCancel(AddProposalActivity.this, cancelListener);
                }

                @Override
                public void onConfirm() {
                    if (requestCall != null) {
                        requestCall.cancel();
                    }
                }
            });
            confirmDialog.show(getSupportFragmentManager(), "SecondConfirmDialog");
        }
    };
    /**
     * Set by saveProposal to the save request in progress; null until the first submit, which is
     * why cancelListener checks it.
     */
    private RequestCall requestCall;

    private void postProposal(ProposalAddBean proposalAddBean) {
        LoginUser user = AppPrefs.getUser(this);
        // Without a stored user nothing is sent.
        if (user != null) {
            // Parameters sent alongside the bean: the deputy's ID, term, current region and
            // current year.
            String paramsStr = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .put("RegionID", user.getCurrentRegionID())
                    .put("YearID", user.getCurrentYearID())
                    .build();
            // The bean and the parameters travel to saveProposal as two separate JSON strings.
            String proposalJsonStr = JsonHelper.getInstance().toJson(proposalAddBean);
            saveProposal(proposalJsonStr, paramsStr);
        }
    }

    private void saveProposal(String proposalJson, String paramsJson) {
        // The returned call is stored so that confirming in cancelListener's dialog can cancel it
        // while the wait dialog is up.
        requestCall = PeopleDeputiesApi.getInstance(this).saveProposal(proposalJson, paramsJson, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSaved((String) data);
            }

            @Override
            public void onComplete(Object data) {

                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
            }

            @Override
            public void onMessage(String message) {

                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
                ToastUtils.showToast(AddProposalActivity.this, message);
            }

            @Override
            public void onError(Exception error) {
                WaitDialogUtils.dismissWaitDialog(AddProposalActivity.this);
                NetworkErrorHandler.reportNetworkError(AddProposalActivity.this, error);
                error.printStackTrace();
            }
        });
    }

    /**
     * Receives the success payload as a message, shows it and closes the form.
     */
    public void handleSaved(String message) {
        WaitDialogUtils.dismissWaitDialog(this);
        ToastUtils.showToast(AddProposalActivity.this, message);
        finish();
    }

    /**
     * 验证参数
     */
    private boolean validateInput() {
        //期间类型
        if (TextUtils.isEmpty(meetingTypeView.getText().toString())) {
            // Checks run in form order and stop at the first failure, so each tap shows at most
            // one toast.
            ToastUtils.showToast(this, "请选择期间类型");
            return false;
        }
        //会议名称
        if (proposalAddBean.isMeetingTime() && TextUtils.isEmpty(proposalAddBean.getMeetingID())) {
            // A meeting name is required only in session; choosing a closed session writes a fixed
            // meeting ID into the bean instead.
            ToastUtils.showToast(this, "请选择会议名称");
            return false;
        }

        //议案属性
        if (TextUtils.isEmpty(proposalAddBean.getProposalType())) {
            ToastUtils.showToast(this, "请选择议案属性");
            return false;
        }

        //议案类型须选择附议代表，且不少于9人
        if (proposalAddBean.isProposalTypeYian() && (proposalAddBean.getProposalUnionIdList() == null || proposalAddBean.getProposalUnionIdList().size() == 0)) {
            // Both deputy checks apply only when isProposalTypeYian is true on the bean.
            ToastUtils.showToast(this, "请选择附议代表");
            return false;
        }

        // Counts selectedDeputies rather than the bean's ID list; after updateSelectedDeputies
        // both hold the same number of entries. For example, eight chosen deputies pass the check
        // above but fail here.
        if (proposalAddBean.isProposalTypeYian() && selectedDeputies.size() < 9) {
            ToastUtils.showToast(this, "附议代表人数不能小于9人");
            return false;
        }

        //案（事）由
        if (TextUtils.isEmpty(reasonsEdit.getText().toString())) {
            ToastUtils.showToast(this, "请输入案（事）由");
            return false;
        }
        //议案内容
        if (TextUtils.isEmpty(meetingContentView.getText().toString())) {
            ToastUtils.showToast(this, "请输入内容");
            return false;
        }
        //建议主办
        if (TextUtils.isEmpty(proposalAddBean.getHostSystemID())) {
            // The host system ID is written by updateHostSelection and stays empty until at least
            // one host item is selected.
            ToastUtils.showToast(this, "请选择建议主办");
            return false;
        }
        return true;
    }


    @Override
    public void onClick(final View v) {
        // Taps arriving too soon after the previous one are dropped, so a picker or a submit is
        // not started twice.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_meeting_type:
                SingleMutiChooseActivity.start(this, "期间类型", SingleMutiChooseActivity.MODE_SINGLE, meetingTypeOptions, REQUEST_MEETING_TYPE);
                break;
            case R.id.tv_meeting_name:
                if (meetingNameOptions != null) {
                    // Until the meeting-name request returns, this tap does nothing.
                    SingleMutiChooseActivity.start(this, "会议名称", SingleMutiChooseActivity.MODE_SINGLE, meetingNameOptions, REQUEST_MEETING_NAME);
                }
                break;
            case R.id.tv_meeting_property:
                SingleMutiChooseActivity.start(this, "议案属性", SingleMutiChooseActivity.MODE_SINGLE, meetingPropertyOptions, REQUEST_MEETING_PROPERTY);
                break;
            case R.id.tv_lianming_debuty:
                SelectDeputyActivity.start(this, REQUEST_JOINT_DEPUTY, selectedDeputies);
                break;
            case R.id.tv_meeting_content:
                // Opens the editor page on the configured server with the current HTML content, so
                // editing resumes from it; the edited text comes back in the "Content" extra.
                intent = WebViewActivity2.createIntent(this, ApiEndpoints.getBaseUrl(this) + "/ExtendHtml/Editor.html", "内容", proposalAddBean.getProposalContent());
                startActivityForResult(intent, REQUEST_MEETING_CONTENT);
                break;
            case R.id.tv_host:
                // Host and joint pickers receive the current trees, so earlier selections appear
                // checked; both allow multiple selection.
                intent = TwoLevelTreeChooseActivity.createIntent(this, "建议主办", hostTree, TwoLevelTreeChooseActivity.MODE_MULTI);
                startActivityForResult(intent, REQUEST_HOST);
                break;
            case R.id.tv_join:
                intent = TwoLevelTreeChooseActivity.createIntent(this, "建议会办", jointTree, TwoLevelTreeChooseActivity.MODE_MULTI);
                startActivityForResult(intent, REQUEST_JOIN);
                break;
            case R.id.btn_add:
                if (validateInput()) {
                    // The wait dialog opens before submit, so cancelling it during the request
                    // reaches cancelListener.
                    WaitDialogUtils.showWaitDialogWithCancel(this, cancelListener);
                    submit();
                }
                break;
        }
    }

    /**
     * The values matter: onActivityResult treats "1" as in session and any other value as a closed
     * session.
     */
    public void initMeetingTypeOptions() {
        meetingTypeOptions.add(new SelectItem("会议期间", "1"));
        meetingTypeOptions.add(new SelectItem("闭会期间", "2"));
    }

    /**
     * Loads the meeting list for the user's current year and term. The result only fills
     * meetingNameOptions, and a failure just shows a toast or an error report.
     */
    private void loadMeetingNameOptions() {
        LoginUser user = AppPrefs.getUser(this);
        DropDownParam dropDownParam = new DropDownParam();
        dropDownParam.setYearID(user.getCurrentYearID());
        dropDownParam.setTermID(user.getTermID());
        dropDownParam.setType(DropDownParam.TYPE_MEETING);
        PeopleDeputiesApi.getInstance(this).getDropDown(dropDownParam, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onMeetingNames((ArrayList<SelectItem>) data);
            }

            @Override
            public void onComplete(Object data) {
            }

            @Override
            public void onMessage(String message) {

                ToastUtils.showToast(AddProposalActivity.this, message);
            }

            @Override
            public void onError(Exception error) {
                NetworkErrorHandler.reportNetworkError(AddProposalActivity.this, error);
            }
        });
    }

    public void onMeetingNames(ArrayList<SelectItem> items) {
        meetingNameOptions = items;
    }

    /**
     * These value strings become the bean's proposal type. The order matters because fillProposal
     * drops index 0 for closed sessions.
     */
    public void initPropertyOptions() {
        //議案1 建議2 批評3 意見4
        meetingPropertyOptions.add(new SelectItem("议案", "1"));
        meetingPropertyOptions.add(new SelectItem("建议", "2"));
        meetingPropertyOptions.add(new SelectItem("批评", "3"));
        meetingPropertyOptions.add(new SelectItem("意见", "4"));
    }

    /**
     * Requests the organisation systems for the user's term; nothing is requested when no user is
     * stored.
     */
    public void loadHostTree() {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String paramsJson = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .build();
            PeopleDeputiesApi.getInstance(this).getOrgSystem(paramsJson, new PeopleDeputiesApi.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onOrgSystems((ArrayList<OrgSystemBean>) data);
                }

                @Override
                public void onComplete(Object data) {
                }

                @Override
                public void onMessage(String message) {
                    ToastUtils.showToast(AddProposalActivity.this, message);
                }

                @Override
                public void onError(Exception error) {
                    NetworkErrorHandler.reportNetworkError(AddProposalActivity.this, error);
                }
            });
        }
    }

    /**
     * Turns each system into a SelectGroup and puts a "只选择当前系统" entry, created without an item ID,
     * first among its items. The update methods below treat that entry as choosing the system
     * alone, because items without an ID add no organisation.
     */
    public void onOrgSystems(ArrayList<OrgSystemBean> data) {
        ArrayList<SelectGroup> groups = new ArrayList<>();
        for (OrgSystemBean bean : data) {
            groups.add(bean.changeToTwoLevelTreeParentBean());
        }
        for (SelectGroup item : groups) {
            TreeItem all = new TreeItem();
            all.setName("只选择当前系统");
            item.getItems().add(0, all);
        }
        hostTree = groups;
        // 会办树为主办树的深拷贝
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
        // A JSON round trip through Gson produces new objects, so marking items in one picker
        // leaves the other tree unchanged; the same naming policy is used in both directions so
        // the fields map back.
        String selectGroupStr = gson.toJson(hostTree);
        jointTree = gson.fromJson(selectGroupStr, new TypeToken<ArrayList<SelectGroup>>() {
        }.getType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers leave the form untouched. Every other result is read, and each case
        // takes its value from its own extra key.
        if (resultCode != RESULT_CANCELED) {
            SelectItem option = null;
            switch (requestCode) {
                case REQUEST_MEETING_TYPE:
                    option = (SelectItem) data.getSerializableExtra("data");
                    if (option != null) {
                        meetingTypeView.setText(option.getText());
                        // "1" is the in-session option from initMeetingTypeOptions, which brings
                        // back the meeting-name row.
                        if (option.getValue().equals("1")) {
                            meetingNameLayout.setVisibility(View.VISIBLE);
                            proposalAddBean.setMeetingTime(true);
                        } else {
                            // For a closed session the meeting row hides, a fixed meeting ID
                            // replaces any chosen meeting, and the property is cleared so
                            // validateInput demands a new one.
                            meetingNameLayout.setVisibility(View.GONE);
                            proposalAddBean.setMeetingTime(false);
                            proposalAddBean.setMeetingID("00000000-0000-0000-0000-000000000000");
                            meetingPropertyView.setText("");
                            proposalAddBean.setProposalType("");
                        }
                    }
                    break;
                case REQUEST_MEETING_NAME:
                    option = (SelectItem) data.getSerializableExtra("data");
                    if (option != null) {
                        meetingNameView.setText(option.getText());
                        proposalAddBean.setMeetingID(option.getValue());
                    }
                    break;
                case REQUEST_MEETING_PROPERTY:
                    option = (SelectItem) data.getSerializableExtra("data");
                    if (option != null) {
                        meetingPropertyView.setText(option.getText());
                        proposalAddBean.setProposalType(option.getValue());
                    }
                    break;
                case REQUEST_JOINT_DEPUTY:
                    // The returned list replaces the selection; updateSelectedDeputies then
                    // rebuilds the names text and the bean's ID list from it.
                    selectedDeputies = (ArrayList<DeputyBean>) data.getSerializableExtra("selectedDeputyBeans");
                    updateSelectedDeputies();
                    break;
                case REQUEST_HOST:
                    // The returned tree replaces the stored one, so the next host picker opens
                    // with these selections.
                    hostTree = (ArrayList<SelectGroup>) data.getSerializableExtra("extra_selected_data");
                    updateHostSelection(hostTree);
                    break;
                case REQUEST_JOIN:
                    jointTree = (ArrayList<SelectGroup>) data.getSerializableExtra("extra_selected_data");
                    updateJoinSelection(jointTree);
                    break;
                case REQUEST_MEETING_CONTENT:
                    // The bean keeps the raw HTML, while the view shows it rendered.
                    String content = data.getStringExtra("Content");
                    meetingContentView.setText(Html.fromHtml(content));
                    proposalAddBean.setProposalContent(content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: deputies A, B and C give the text "A,B,C" and three IDs, because the delete removes
     * only the trailing comma. An empty selection gives empty text and an empty ID list.
     */
    private void updateSelectedDeputies() {
        ArrayList<String> ids = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        for (DeputyBean bean : selectedDeputies) {
            stringBuffer.append(bean.getDeputyName() + ",");
            ids.add(bean.getId());
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        jointDeputyView.setText(stringBuffer.toString());
        proposalAddBean.setProposalUnionIdList(ids);
    }

    /**
     * Scans every selected item. The system ID and group name come from the last group that has a
     * selected item, while item names and IDs are gathered from all groups; an item without an ID,
     * such as the "只选择当前系统" entry, sets the system but adds nothing. Example: in group "A",
     * selecting X and Y shows "A - X,Y", and selecting only the system entry shows "A" with no
     * organisation IDs.
     */
    private void updateHostSelection(ArrayList<SelectGroup> hostTree) {
        String systemID = "";
        String systemName = "";
        ArrayList<String> selectedIds = new ArrayList<String>();
        StringBuffer valueBuffer = new StringBuffer();
        for (SelectGroup group : hostTree) {
            for (TreeItem item : group.getItems()) {
                if (item.isSelected()) {
                    systemID = group.getGroupId();
                    systemName = group.getName();
                    if (!TextUtils.isEmpty(item.getItemId())) {
                        valueBuffer.append(item.getName() + ",");
                        selectedIds.add(item.getItemId());
                    }
                }
            }
        }
        if (valueBuffer.length() > 0) {
            valueBuffer.delete(valueBuffer.length() - 1, valueBuffer.length());
            systemName = systemName + " - " + valueBuffer.toString();
        }
        hostView.setText(systemName);
        proposalAddBean.setHostSystemID(systemID);
        proposalAddBean.setHostOrgIds(selectedIds);
    }

    /**
     * Runs the same scan as updateHostSelection on the joint tree, writing the joint system ID and
     * organisation IDs to the bean and the text to joinView.
     */
    private void updateJoinSelection(ArrayList<SelectGroup> jointTree) {
        String systemID = "";
        String systemName = "";
        ArrayList<String> selectedIds = new ArrayList<String>();
        StringBuffer valueBuffer = new StringBuffer();
        for (SelectGroup group : jointTree) {
            for (TreeItem item : group.getItems()) {
                if (item.isSelected()) {
                    systemID = group.getGroupId();
                    systemName = group.getName();
                    if (!TextUtils.isEmpty(item.getItemId())) {
                        valueBuffer.append(item.getName() + ",");
                        selectedIds.add(item.getItemId());
                    }
                }
            }
        }
        if (valueBuffer.length() > 0) {
            valueBuffer.delete(valueBuffer.length() - 1, valueBuffer.length());
            systemName = systemName + " - " + valueBuffer.toString();
        }
        joinView.setText(systemName);
        proposalAddBean.setJointSystemID(systemID);
        proposalAddBean.setJoinOrgIds(selectedIds);
    }
}
