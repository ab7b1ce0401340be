/*
 * Displays the full detail of one proposal in a scroll view and lets the user dial the leader's
 * phone numbers. `onActivityCreated` finds every field, requests the detail, then attaches the
 * phone click listeners. The request uses the user's deputy ID, the "ProposalID" argument and
 * detail type 1. The callback stores the returned `Proposal` in `proposal` and binds it through
 * `showData` only while the fragment is added. Dialing the landline goes through EasyPermissions
 * with request code 1001: `onRequestPermissionsResult` forwards to the library, which re-runs
 * `phoneCallTask` after a grant. A permanent denial opens the app settings dialog.
 */
package com.tornero.peopledeputies.ui.fragment.proposal;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 议案信息Fragment
 */
public class BillInformationFragment extends BaseFragment
        implements EasyPermissions.PermissionCallbacks{

    /**
     * Log tag for the permission callback.
     */
    private static final String TAG = "BillInformationFragment";

    /**
     * The wait view and the scroll view are switched against each other while the detail request
     * is in flight.
     */
    private View waitView;
    private ScrollView scrollView;

    private TextView title;
    private TextView leader;
    private TextView group;
    private TextView mobile;
    private TextView shortMobile;
    private TextView address;
    private TextView zipCode;
    private TextView categoryLv1;
    private TextView categoryLv2;
    private TextView union;
    private TextView code;
    private TextView submitTime;
    private TextView checkResultType;
    private TextView approveTime;
    private TextView proposalLevel;
    private TextView proposalType;
    private TextView content;
    private TextView suggestHost;
    private TextView suggestJoin;
    private TextView remark;

    // 征求意见
    private LinearLayout discussDateLayout;
    private TextView discussDate;
    private LinearLayout discussUnitLayout;
    private TextView discussUnit;
    private LinearLayout discussAddressLayout;
    private TextView discussAddress;

    /**
     * Null until the first successful response; `showData` dereferences it, so it may only run
     * after `onProposalLoaded` has set it.
     */
    private Proposal proposal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_information, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews() {

        assert getView() != null;
        // 议案标题名称
        title = (TextView) findView(R.id.tv_title);
        // 代表团领导
        leader = (TextView) findView(R.id.tv_leader);
        // 交办民政代表团
        group = (TextView) findView(R.id.tv_group);
        // 领导固定电话
        mobile = (TextView) findView(R.id.tv_mobile);
        // 领导手机
        shortMobile = (TextView) findView(R.id.tv_short_mobile);
        // 领导通信地址
        address = (TextView) findView(R.id.tv_address);
        // 领导邮编
        zipCode = (TextView) findView(R.id.tv_zip_code);
        // 建议案分类一级
        categoryLv1 = (TextView) findView(R.id.tv_category_lv1);
        // 建议案分类2级
        categoryLv2 = (TextView) findView(R.id.tv_category_lv2);
        // 所属党派
        union = (TextView) findView(R.id.tv_union);
        // 提案编号
        code = (TextView) findView(R.id.tv_code);
        // 领导提交时间
        submitTime = (TextView) findView(R.id.tv_submit_time);
        // 审查结果
        checkResultType = (TextView) findView(R.id.tv_check_result_type);
        // 审定同意时间
        approveTime = (TextView) findView(R.id.tv_approve_time);
        // 议案难度等级
        proposalLevel = (TextView) findView(R.id.tv_proposal_level);
        // 提案类别
        proposalType = (TextView) findView(R.id.tv_proposal_type);
        // 案由内容
        content = (TextView) findView(R.id.tv_content);
        // 建议主承办单位
        suggestHost = (TextView) findView(R.id.tv_suggest_host);
        // 建议联承办单位
        suggestJoin = (TextView) findView(R.id.tv_suggest_join);
        // 备注
        remark = (TextView) findView(R.id.tv_remark);
        // 意见征求-时间
        discussDateLayout = (LinearLayout) findView(R.id.ll_discuss_date);
        // Each consultation row has a wrapper layout and a value view. `hideDiscuss`/`showDiscuss`
        // toggle the wrappers, so label and value vanish together.
        discussDate = (TextView) findView(R.id.tv_discuss_date);
        // 意见征求-单位
        discussUnitLayout = (LinearLayout) findView(R.id.ll_discuss_unit);
        discussUnit = (TextView) findView(R.id.tv_discuss_unit);
        // 意见征求-地址
        discussAddressLayout = (LinearLayout) findView(R.id.ll_discuss_address);
        discussAddress = (TextView) findView(R.id.tv_discuss_address);

        // These two views are the pair passed to `LoadingViewUtils` in `requestData` and its
        // callbacks.
        waitView = findView(R.id.wait_view);
        scrollView = (ScrollView) findView(R.id.sv_proposal);

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Unlike the assignment list, `proposal` is not checked here, so every `loadData` call
        // issues a new request.
        fetchData();
    }

    @Override
    public void bindListeners() {
        // 电话
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打电话动作
                phoneCallTask();
            }
        });
        // This listener passes the short number straight to `ListUtils.dialPhone`; only the
        // landline click goes through `phoneCallTask` and its `CALL_PHONE` check.
        shortMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打电话动作
                ListUtils.dialPhone(getContext(), shortMobile.getText().toString());
            }
        });
    }

    /**
     * 获取议案详情数据
     */
    @Override
    protected void fetchData() {
        LoginUser user = AppPrefs.getUser(getActivity());
        // With no stored login user nothing is requested, and the fields keep their layout text.
        if (user != null) {
            ProposalParam param = new ProposalParam();
            param.setDeputyID(user.getDeputyID());
            param.setProposalID(getArguments().getString("ProposalID"));
            // Detail type 1 selects the proposal detail itself; the assignment list uses 2.
            param.setDetailType(1);

            requestData(param);
        }
    }

    @Override
    protected void showData() {
        super.showData();

        // 议案标题名称
        title.setText(proposal.getProposalName());
        // 代表团领导
        leader.setText(proposal.getLeaderName());
        // 交办民政代表团
        group.setText(proposal.getDelegationName());
        // 领导固定电话
        if (TextUtils.isEmpty(proposal.getMobile())) {
            // An empty or null number collapses the field, and with it its click target. Nothing
            // in this class sets it visible again, so it stays gone for this view.
            mobile.setVisibility(View.GONE);
        } else {
            mobile.setText(proposal.getMobile());
        }
        // 领导手机
        if (TextUtils.isEmpty(proposal.getShortMobile())) {
            shortMobile.setVisibility(View.GONE);
        } else {
            shortMobile.setText(proposal.getShortMobile());
        }
        // 领导通信地址
        address.setText(proposal.getAddress());
        // 领导邮编
        zipCode.setText(proposal.getZipCode());
        // 所属党派
        union.setText(proposal.getUnions());
        // 领导提交时间
        submitTime.setText(proposal.getSubmitTime());
        // 提案编号
        code.setText(proposal.getCode());
        // 审查结果
        checkResultType.setText(proposal.getCheckResultType());
        // 审定同意时间
        approveTime.setText(proposal.getCheckApproveTime());
        // 建议案分类1级
        categoryLv1.setText(proposal.getProposalCategoryTypeLv1());
        // 建议案分类2级
        categoryLv2.setText(proposal.getProposalCategoryTypeLv2());
        // 议案难度等级
        proposalLevel.setText(proposal.getProposalLevel());
        // 提案类型
        proposalType.setText(proposal.getProposalType());
        // 案由内容
        String contentText = "";
        // `TextUtils.isEmpty` is true for both null and "", so `Html.fromHtml` always receives a
        // non-null string. The content is HTML markup rendered as styled text.
        if (!TextUtils.isEmpty(proposal.getProposalContent())) {
            contentText = proposal.getProposalContent();
        }
        content.setText(Html.fromHtml(contentText));

        // 建议主承办单位
        suggestHost.setText(proposal.getSuggestHostOrganizations());
        // 建议联承办单位
        suggestJoin.setText(proposal.getSuggestJointOrganizations());

        // 备注
        String remarkText = "";
        // Same null guard as the content: a null remark becomes "", so the remark view is set to
        // empty styled text.
        if (!TextUtils.isEmpty(proposal.getRemark())) {
            remarkText = proposal.getRemark();
        }
        remark.setText(Html.fromHtml(remarkText));

        // The three consultation rows are collapsed on every bind, before the discuss flag is
        // read.
        hideDiscuss();
        if (proposal.isDiscuss()) {
            // 征求意见
        }

    }

    private void showDiscuss() {
        discussDateLayout.setVisibility(View.VISIBLE);
        discussUnitLayout.setVisibility(View.VISIBLE);
        discussAddressLayout.setVisibility(View.VISIBLE);
    }

    private void hideDiscuss() {
        discussDateLayout.setVisibility(View.GONE);
        discussUnitLayout.setVisibility(View.GONE);
        discussAddressLayout.setVisibility(View.GONE);
    }

    public void requestData(ProposalParam param) {
        // The wait view is shown in place of the scroll view until a callback swaps them back.
        LoadingViewUtils.showHide(waitView, scrollView);
        PeopleDeputiesApi.getInstance(getActivity()).getProposalDetail(param, new PeopleDeputiesApi.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // An unchecked cast, so the API is relied on to deliver a `Proposal` for this
                // call.
                onProposalLoaded((Proposal) result);
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hideShow(waitView, scrollView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideShow(waitView, scrollView);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideShow(waitView, scrollView);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            public void onProposalLoaded(Proposal proposal) {
                LoadingViewUtils.hideShow(waitView, scrollView);
                // The parameter shadows the field, so the outer instance is named explicitly to
                // store the result.
                BillInformationFragment.this.proposal = proposal;
                // 此处增强逻辑，防止请求网络，而数据尚未返回，ActivityFragment已经销毁的清空
                if(isAdded()) {
                    showData();
                }
            }
        });
    }

    /**
     * EasyPermissions calls this annotated method again once request code 1001 is granted. The
     * code must match the one passed to `requestPermissions` below, or the retry never happens.
     */
    @AfterPermissionGranted(1001)
    public void phoneCallTask() {
        // The number dialed is whatever `showData` wrote into the landline view.
        if(EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
            // Already have permission, do the thing
            ListUtils.dialPhone(getContext(), mobile.getText().toString());
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone), 1001, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is also forwarded to EasyPermissions, which then calls
        // `onPermissionsGranted`/`onPermissionsDenied` and the `@AfterPermissionGranted` method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request permission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting only logs the request code and permission count; the actual dial is triggered
        // through the annotation.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent ("don't ask again") denial opens the settings dialog; an ordinary
        // denial does nothing, and the user can tap again to be asked once more.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
