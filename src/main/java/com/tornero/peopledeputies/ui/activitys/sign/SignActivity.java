package com.tornero.peopledeputies.ui.activitys.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.SignBean;
import com.tornero.peopledeputies.bean.SignDetailBean;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.service.LocationHelper;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

/**
 * 签到：显示会议/活动，按当前位置签到，或申请补签
 */
public class SignActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView toolTitle;

    private TextView titleView;

    private TextView timeView;

    private TextView addressView;

    private TextView stateView;

    private Button signButton;

    private Button supplyButton;

    private String regId;

    private int type;

    private SignDetailBean signDetail;

    private LocationHelper locationHelper;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // One fix per tap
            locationHelper.stop();
            if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
                WaitDialogUtils.dismissWaitDialog(SignActivity.this);
                DialogUtils.showLocationDialog(SignActivity.this);
            } else {
                submitSign(location.getAddrStr());
            }
        }
    };

    /**
     * @param type 业务类型（1 活动，2 会议），与签到列表一致
     */
    public static void start(Context context, String regId, int type) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("RegID", regId);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ActivityCollector.getInstance().addActivity(this);
        initData();
        initViews();
        initToolbar();
        initListeners();
        loadDetail();
    }

    @Override
    public void initData() {
        regId = getIntent().getStringExtra("RegID");
        type = getIntent().getIntExtra("Type", 0);
        locationHelper = new LocationHelper(this);
        locationHelper.registerListener(locationListener);
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolTitle = (TextView) findViewById(R.id.tv_tool_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        stateView = (TextView) findViewById(R.id.tv_sign_state);
        signButton = (Button) findViewById(R.id.btn_sign);
        supplyButton = (Button) findViewById(R.id.btn_supply);
    }

    @Override
    public void initToolbar() {
        toolbar.setTitle("");
        toolTitle.setText(type == SignBean.TYPE_MEETING ? "会议签到" : "活动签到");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signButton.setOnClickListener(this);
        supplyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (signDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_sign:
                WaitDialogUtils.showWaitDialogSimple(this);
                locationHelper.start();
                break;
            case R.id.btn_supply:
                SignatureApplicationActivity.start(this, signDetail, regId);
                break;
            default:
                break;
        }
    }

    private void loadDetail() {
        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            return;
        }
        String params = new JsonParams.JsonParamsBuilder()
                .put("RegID", regId)
                .put("DeputyID", user.getDeputyID())
                .build();
        PeopleDeputiesApi.getInstance(this).getSignDetail(params, new PeopleDeputiesApi.ResultCallback<SignDetailBean>() {
            @Override
            public void onSuccess(SignDetailBean result) {
                signDetail = result;
                showDetail();
            }

            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(SignActivity.this, message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(SignActivity.this, e);
            }
        });
    }

    private void showDetail() {
        titleView.setText(signDetail.getBizName());
        timeView.setText(signDetail.getBizTimeRange());
        addressView.setText(signDetail.getAddress());
        if (signDetail.getSignRecord() != null) {
            stateView.setText(getString(R.string.sign_signed_at, signDetail.getSignRecord().getAddress()));
        } else {
            stateView.setText(R.string.sign_not_signed);
        }
    }

    /**
     * Same keys as the QR sign-in (PeopleDeputiesApi.submitQrSign): the channel open now.
     */
    private void submitSign(String address) {
        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            WaitDialogUtils.dismissWaitDialog(this);
            return;
        }
        String params = new JsonParams.JsonParamsBuilder()
                .put("Address", address)
                .put("DeputyID", user.getDeputyID())
                .put("ChannelID", signDetail.getCurrentChannelID())
                .build();
        PeopleDeputiesApi.getInstance(this).saveSign(params, new PeopleDeputiesApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                WaitDialogUtils.dismissWaitDialog(SignActivity.this);
                ToastUtils.showToast(SignActivity.this, message);
                loadDetail();
            }

            @Override
            public void onComplete(Object result) {
                WaitDialogUtils.dismissWaitDialog(SignActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(SignActivity.this);
                ToastUtils.showToast(SignActivity.this, message);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(SignActivity.this);
                NetworkErrorHandler.reportNetworkError(SignActivity.this, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        locationHelper.unregisterListener(locationListener);
        locationHelper.stop();
        super.onDestroy();
    }
}
