/*
 * Confirms a login that a scanned QR code started elsewhere, using the stored user's credentials.
 * The scanned text arrives as the "ResultStr" extra and is parsed only when the login button is
 * tapped. The code from it is then sent with the stored account and encrypted password through
 * fastLogin. The screen closes right after sending, and the server's reply is shown as a toast.
 * The toolbar back arrow and the cancel text close the screen without sending anything.
 */
package com.tornero.peopledeputies.ui.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.QRCodeResult;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

import crypto.CryptoUtils;

public class LoginComputerActivity extends BaseActivity {
    private static final String TAG = "LoginComputerActivity";
    private TextView cancelView;
    private Toolbar toolbar;
    private TextView titleView;
    private Button loginButton;
    private QRCodeResult qrResult;

    public static void start(Context context,String qrResult){
        Intent intent=new Intent(context,LoginComputerActivity.class);
        // The raw scanned string is passed through unparsed; loadQrResult turns it into a
        // QRCodeResult later.
        intent.putExtra("ResultStr",qrResult);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_computer);
        initViews();
        initToolbar();
        bindListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        loginButton=(Button) findViewById(R.id.computer_login_btn);
        cancelView=(TextView) findViewById(R.id.tv_cancel);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        titleView=(TextView) findViewById(R.id.tv_tool_title);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("二维码登录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs right after the request is started, so the result reaches the user
                // only through the callbacks' toasts.
                loadQrResult();
                finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadQrResult() {
        Intent intent=getIntent();
        String resultStr=intent.getStringExtra("ResultStr");
        // Gson-style parsing through a TypeToken; the result's ID becomes the "Code" parameter.
        qrResult=(QRCodeResult) JsonHelper.getInstance().fromJson(resultStr,new TypeToken<QRCodeResult>(){}.getType());
        final LoginUser user= AppPrefs.getUser(this);
        // With no stored user, nothing is sent and the button just closes the screen.
        if(user!=null){
            // The request uses the same certificate encryption and DeviceType 1 as the normal
            // login, but sends no RegionID or PushID.
            String pwd= CryptoUtils.encryptWithCertificate(this,user.getPassword());
            String paramsJson=new JsonParams.JsonParamsBuilder()
                    .put("UserName",user.getAccount())
                    .put("Password",pwd)
                    .put("DeviceType",1)
                    .put("Version", ListUtils.getVersionName(this))
                    .put("Code",qrResult.getId())
                    .build();
            sendQrLogin(paramsJson);
        }
    }

    private void sendQrLogin(String paramsJson) {
        PeopleDeputiesApi.getInstance(this).fastLogin(paramsJson, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Here the success payload is a message string from the server, not a user object.
                showResultAndFinish((String) data);
            }

            public void showResultAndFinish(String data) {
                ToastUtils.showToast(LoginComputerActivity.this,data);
                LoginComputerActivity.this.finish();
            }

            // This flow ignores the completion callback.
            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(LoginComputerActivity.this,message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(LoginComputerActivity.this, e);
            }
        });
    }

}
