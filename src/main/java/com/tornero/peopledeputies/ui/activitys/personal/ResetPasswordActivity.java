/*
 * Password change screen for the signed-in user. The submit menu item runs validateInput, and only
 * when that passes builds a JSON body from the stored user's account, the old password and the new
 * password, then sends it through PeopleDeputiesApi. A wait dialog covers the request and each
 * callback dismisses it. On success the saved password is blanked, ActivityCollector is asked to
 * finish all activities, and the login screen is started.
 */
package com.tornero.peopledeputies.ui.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

public class ResetPasswordActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView title;
    private LinearLayout oldPassLayout;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText surePassword;

    /**
     * Static entry point, so callers only need a Context and never build the Intent themselves.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        // Registering here lets the finishAllActivities call after a successful reset close this
        // screen along with the others.
        ActivityCollector.getInstance().addActivity(this);
        // Order matters: setupToolbar and setListeners read the toolbar and title fields that
        // initViews assigns, so calling them first would dereference null fields.
        initViews();
        setupToolbar();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.tv_tool_title);
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        surePassword = (EditText) findViewById(R.id.sure_password);
        oldPassLayout = (LinearLayout) findViewById(R.id.old_pass_layout);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Blanking the toolbar's own title leaves only the tv_tool_title TextView showing the
        // heading, so it does not appear twice.
        toolbar.setTitle("");
        title.setText("密码重置");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false. For example, with the old password filled in, a new password of "abc12" (5
     * characters) and an empty confirmation, only the minimum-length toast appears.
     */
    public boolean validateInput() {
        String newPass = newPassword.getText().toString();
        String surePass = surePassword.getText().toString();

        if (TextUtils.isEmpty(oldPassword.getText().toString())) {
            ToastUtils.showToast(this, "请输入原密码！");
        } else if (TextUtils.isEmpty(newPass)) {
            ToastUtils.showToast(this, "请输入新密码！");
        } else if (newPass.length() < 6) {
            ToastUtils.showToast(this , "新密码不能少于6位");
        } else if (TextUtils.isEmpty(surePass)) {
            ToastUtils.showToast(this, "请输入确认新密码！");
        } else if (!newPass.equals(surePass)) {
            ToastUtils.showToast(this, "两次密码输入不一致！");
        } else {
            return true;
        }

        return false;
    }

    private void submit() {
        // The new password is sent exactly as typed, without trimming; the old password is trimmed
        // in resetPassword.
        resetPassword(newPassword.getText().toString());
    }

    private void resetPassword(String password) {
        LoginUser user = AppPrefs.getUser(this);
        // With no stored user, nothing is sent and no dialog or toast appears, so the tap has no
        // visible effect.
        if (user != null) {
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("UserName", user.getAccount())
                    .put("OldPassword", oldPassword.getText().toString().trim())
                    .put("NewPassword", password)
                    .build();
            sendResetRequest(jsonParams);
        }
    }

    private void sendResetRequest(String resetInfoJSON) {
        // The dialog is shown before the request starts; onSuccess, onComplete, onMessage and
        // onError each dismiss it.
        WaitDialogUtils.showWaitDialogSimple(this);
        PeopleDeputiesApi.getInstance(this).resetPassword(resetInfoJSON, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String and shown as the toast text, so this callback
                // expects the API to deliver a text message here.
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                WaitDialogUtils.dismissWaitDialog(ResetPasswordActivity.this);
                ToastUtils.showToast(ResetPasswordActivity.this, result);

                // Clear the stored password so the user has to log in again
                LoginUser user = AppPrefs.getUser(ResetPasswordActivity.this);
                // Blanking only the password keeps the account name in storage while requiring it
                // to be entered again at login.
                user.setPassword("");
                AppPrefs.setUser(ResetPasswordActivity.this, user);

                // Finishing all collected activities first and then starting LoginActivity leaves
                // the login screen as the one the user sees.
                ActivityCollector.getInstance().finishAllActivities();
                LoginActivity.start(ResetPasswordActivity.this);
            }

            @Override
            public void onComplete(Object result) {
                WaitDialogUtils.dismissWaitDialog(ResetPasswordActivity.this);
            }

            @Override
            public void onMessage(String msg) {
                WaitDialogUtils.dismissWaitDialog(ResetPasswordActivity.this);
                ToastUtils.showToast(ResetPasswordActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(ResetPasswordActivity.this);
                // Exceptions go to the shared network error handler instead of being shown raw.
                NetworkErrorHandler.reportNetworkError(ResetPasswordActivity.this, e);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_submit:
                // Submission happens only after validation passes; on failure the fields keep
                // their contents for correction.
                if (validateInput()) {
                    submit();
                }
                break;
        }
        // Every item, including the one handled above, still falls through to the superclass
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating this menu provides the action_submit item that onOptionsItemSelected listens
        // for.
        getMenuInflater().inflate(R.menu.action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
