/*
 * Shows the detail of one approval item and picks the view from the tab the item came from. The
 * Approve passed in through start() supplies the CheckID, and getApproveDetail returns an
 * ApproveCheck. Only after that reply does showContent put a fragment into frame_content, handing
 * it both objects. Items from tab 1 get a fragment chosen by owner type and status, while tabs 2
 * and 3 get ApproveLookFragment. A wait dialog covers the request and is dismissed on each
 * callback path.
 */
package com.tornero.peopledeputies.ui.activitys.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.approve.ApproveLeaveFragment;
import com.tornero.peopledeputies.ui.fragment.approve.ApproveLookFragment;
import com.tornero.peopledeputies.ui.fragment.approve.ApproveProveFragment;
import com.tornero.peopledeputies.ui.fragment.approve.ApproveSupplySignFragment;
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

/**
 * 审批详情
 */
public class ApproveDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * The tab the item was opened from: 1, 2 or 3, matching the ApproveType values set in
     * ApproveActivity.
     */
    private int type;
    private Approve approve;
    /**
     * Null until the detail request succeeds. chooseFragment reads it, so showContent must not run
     * before handleCheck.
     */
    private ApproveCheck approveCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_detail);
        ActivityCollector.getInstance().addActivity(this);

        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    /**
     * initToolbar reads both extras back. The approve extra is required for the detail request.
     */
    public static void start(Context context, int type, Approve approve) {
        Intent intent = new Intent(context, ApproveDetailActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("Approve", approve);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The extras are read here, before initData runs, because requestCheck needs approve. A
        // missing Type falls back to 3, which leads to ApproveLookFragment.
        type = getIntent().getIntExtra("Type", 3);
        approve = (Approve) getIntent().getSerializableExtra("Approve");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        requestCheck(approve);
    }

    @Override
    public void showContent() {
        super.showContent();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Bundle bundle = new Bundle();
        // The fragment receives the list item and the fetched detail together, in one bundle under
        // these keys.
        bundle.putSerializable("Approve", approve);
        bundle.putSerializable("ApproveCheck", approveCheck);

        // A type outside 1 to 3 matches no case, so nothing is shown. For cases 2 and 3 the title
        // view is not set here.
        switch (type) {
            case 1: // 待我审批tab
                chooseFragment(transaction, bundle);
                break;
            case 2: // 我提交tab
            case 3: // 已审通过tab
                ApproveLookFragment fragment = new ApproveLookFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame_content, fragment);
                transaction.commit();
                break;

        }
    }

    protected void requestCheck(Approve approve) {
        String postJson = new JsonParams.JsonParamsBuilder()
                .put("CheckID", approve.getCheckID())
                .build();
        fetchCheck(postJson);
    }

    /**
     * The dialog is shown before the call. onSuccess leads to handleCheck, which dismisses it, and
     * onComplete, onMessage and onError dismiss it too. A failure therefore leaves the screen
     * without content but with the dialog closed.
     */
    protected void fetchCheck(String postJson) {
        WaitDialogUtils.showWaitDialogSimple(this);

        PeopleDeputiesApi.getInstance(this).getApproveDetail(postJson, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleCheck((ApproveCheck) response);
            }

            @Override
            public void onComplete(Object response) {
                WaitDialogUtils.dismissWaitDialog(ApproveDetailActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(ApproveDetailActivity.this);
                ToastUtils.showToast(ApproveDetailActivity.this, message);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(ApproveDetailActivity.this);
                NetworkErrorHandler.reportNetworkError(ApproveDetailActivity.this, e);
            }
        });
    }

    /**
     * Stores the detail first because showContent and chooseFragment read approveCheck.
     */
    private void handleCheck(ApproveCheck check) {
        approveCheck = check;
        WaitDialogUtils.dismissWaitDialog(this);
        showContent();
    }

    /**
     * 根据审批类型选择展示不同审批详情fragment
     */
    private void chooseFragment(FragmentTransaction transaction, Bundle bundle) {
        // Example: a repair item with status 201 gets ApproveProveFragment, and the same item at
        // status 301 gets ApproveSupplySignFragment. Any other combination only shows a message
        // dialog and leaves the transaction uncommitted, so frame_content stays empty.
        int ownerType = approveCheck.getOwnerType();
        int status = approveCheck.getStatus();
        if (ownerType == Approve.OWNER_TYPE_LEAVE) {   // 请假
            if (status == 301) {    // 待审核
                titleView.setText("请假审批");
                ApproveLeaveFragment fragment = new ApproveLeaveFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame_content, fragment);
                transaction.commit();
            } else {
                DialogUtils.showMessageDialog(this, "请假:非待审批状态");
            }
        } else if (ownerType == Approve.OWNER_TYPE_REPAIR) {    // 补签
            if (status == 201) {        // 待证明
                titleView.setText("证明");
                ApproveProveFragment fragment = new ApproveProveFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame_content, fragment);
                transaction.commit();
            } else if (status == 301) {
                titleView.setText("补签审批");
                ApproveSupplySignFragment fragment = new ApproveSupplySignFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame_content, fragment);
                transaction.commit();
            } else {
                DialogUtils.showMessageDialog(this, "补签:非待证明或待审批状态");
            }
        } else {    // 不是请假或者补签
            DialogUtils.showMessageDialog(this, "非请假或补签");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
