/*
 * Runs the login screen. Each time it becomes visible it fills the account and password fields
 * from the stored user, or else from the plain "username"/"password" prefs. A tap on the login
 * button checks both fields are non-empty and calls login with no region. The server answer goes
 * one of two ways: onSuccess stores the user and opens the home screen, while onComplete supplies
 * a region list that is shown in a popup and sent back through login with the chosen region.
 * Auto-login fetches an account by device ID and then taps the login button in code. A long press
 * on the logo edits the stored server domain, and the back key saves the fields and closes every
 * collected activity.
 */
package com.tornero.peopledeputies.ui.activitys.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.RegionAdapter;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Region;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import com.tornero.peopledeputies.utils.DeviceUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;
import com.igexin.sdk.PushManager;

import app.config.ApiEndpoints;
import app.config.AppPrefs;

import crypto.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "LoginActivity";

    /**
     * Context shared by the anonymous listeners, callbacks and dialogs below. It is only assigned
     * in initViews, so nothing may use it before onCreate has called initViews.
     */
    private Activity activity;
    private ImageView logoView;
    private EditText userEdit;
    private EditText passwordEdit;
    private Button autoLoginButton;
    private Button loginButton;
    private TextView companyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, the window draws behind a transparent status bar and navigation bar. For
        // that reason initLayout pushes the company text up by the navigation bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
        // Registering here lets the back key's finishAll close this screen together with the other
        // collected activities.
        ActivityCollector.getInstance().addActivity(this);
        setContentView(R.layout.login);
        // Order matters: initViews assigns the view fields that initLayout and bindListeners
        // dereference, so moving it later would cause a NullPointerException.
        initViews();
        initLayout();
        bindListeners();
        checkNetwork();
    }

    //检查网络
    private void checkNetwork() {
        // Only warns when offline; the login controls stay usable.
        if (!ListUtils.isNetworkAvailable(this)) {
            ListUtils.showNetworkTip(activity);
            getSystemService(ACTIVITY_SERVICE);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so the permission check repeats and the
        // fields are refilled, replacing any text typed before leaving. A stored user takes
        // priority over the pair that onKeyDown saves.
        requestSDCardPermission();
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            userEdit.setText(user.getAccount());
            passwordEdit.setText(user.getPassword());
        } else {
            userEdit.setText(AppPrefs.getString(this, "username"));
            passwordEdit.setText(AppPrefs.getString(this, "password"));
        }
    }

    @Override
    public void bindListeners() {
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Offline, the long press offers the system wireless settings; online, it opens
                // the domain editor.
                if (!ListUtils.isNetworkAvailable(activity)) {
                    showNetworkDialog();
                } else {
                    showDomainDialog();//域名设置
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before the empty checks, so input made only of spaces
                // counts as missing. The first attempt always passes a null region.
                String username = userEdit.getText().toString().trim();
                String pass = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showToast(activity, "请输入您的手机号码！");
                } else if (TextUtils.isEmpty(pass)) {
                    ToastUtils.showToast(activity, "请输入您的密码！");
                } else {
                    login(username, pass, null);
                }
            }
        });
        autoLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });
    }

    /**
     * Sends only the device ID. A user returned in onSuccess is not logged in directly:
     * onUserLoaded fills the fields and then goes through the normal button path.
     */
    private void autoLogin() {
        WaitDialogUtils.showWaitDialogSimple(this);
        String params = new JsonParams.JsonParamsBuilder()
                .put("DeviceID", ListUtils.getDeviceId(this))
                .build();
        PeopleDeputiesApi.getInstance(this)
                .autoLogin(params, new PeopleDeputiesApi.ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        onUserLoaded((LoginUser) data);
                    }

                    // Not an override; this is a local helper that onSuccess calls after the cast.
                    public void onUserLoaded(LoginUser user) {
                        WaitDialogUtils.dismissWaitDialog(activity);
                        userEdit.setText(user.getAccount());
                        // The password field gets the default_password resource, not a value from
                        // the server. performClick then runs the same empty checks and login call
                        // as a manual tap, so this value is what gets encrypted and sent.
                        passwordEdit.setText(R.string.default_password);
                        loginButton.performClick();
                    }

                    @Override
                    public void onComplete(Object data) {
                        WaitDialogUtils.dismissWaitDialog(activity);
                    }

                    @Override
                    public void onMessage(String message) {
                        WaitDialogUtils.dismissWaitDialog(activity);
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        WaitDialogUtils.dismissWaitDialog(activity);
                        NetworkErrorHandler.reportNetworkError(activity, e);
                    }
                });
    }

    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     * @param regionId 当前代表选择的地区
     */
    private void login(final String account, final String password, final String regionId) {
        WaitDialogUtils.showWaitDialogSimple(this);
        // Only this encrypted form is sent. The plaintext stays in loginUser so that a retry after
        // choosing a region can encrypt it again.
        String pwd = CryptoUtils.encryptWithCertificate(this, password);
        String params = new JsonParams.JsonParamsBuilder()
                .put("UserName", account)
                .put("Password", pwd)
                .put("RegionID", regionId)
                .put("DeviceType", 1)
                .put("Version", ListUtils.getVersionName(this))
                .put("PushID", MyApplication.getInstance().getCid())
                .build();
        //新建登录用户，选择地区后用它重新登录
        final LoginUser loginUser = new LoginUser();
        // Captured by the region popup, which calls login again with this account, this password
        // and the selected region's ID.
        loginUser.setAccount(account);
        loginUser.setPassword(password);
        loginUser.setCurrentRegionID(regionId);
        loginUser.setPushID(MyApplication.getInstance().getCid());
        PeopleDeputiesApi.getInstance(this).login(params, new PeopleDeputiesApi.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                onLoginSuccess((LoginUser) data);
            }

            public void onLoginSuccess(LoginUser user) {
                WaitDialogUtils.dismissWaitDialog(activity);
                // The account and password as typed are written onto the returned user, so the
                // stored user is what onStart prefills next time.
                user.setAccount(account);
                user.setPassword(password);
                PushManager.getInstance().turnOnPush(getApplicationContext()); //正常登录时打开推送
                // This must run before AppPrefs.setUser because it reads the previously stored
                // user. Swapping the two lines would compare the user with itself and never delete
                // the old data.
                clearDataIfUserChanged(user);
                AppPrefs.setUser(activity, user);
                HomeActivity.start(activity);
            }

            @Override
            public void onComplete(Object data) {
                WaitDialogUtils.dismissWaitDialog(activity);
                // onComplete carries the list of regions the user may choose from. Each choice
                // sends a new login request, and another list answer would open the popup again.
                ArrayList<Region> list = (ArrayList<Region>) data;
                showRegionDialog(loginUser, list);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(activity);
                ToastUtils.showToast(activity, message);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(activity);
                NetworkErrorHandler.reportNetworkError(activity, e);
            }
        });
    }

    /**
     * Deletes the local data.db when a different deputy logs in. If no user is stored (the back
     * key clears it), nothing is deleted. Example: stored deputy ID "A", new deputy ID "B" deletes
     * the file; "A" and "A" keeps it. equals is called on the new user's deputy ID, so that ID
     * must be non-null.
     */
    private void clearDataIfUserChanged(LoginUser user) {
        LoginUser oldUser = AppPrefs.getUser(activity);
        if (oldUser == null) {
            return;
        }
        if (!user.getDeputyID().equals(oldUser.getDeputyID())) {
            // 当前登录的代表ID与之前的代表ID不同，删除之前的数据
            File file = new File(AppStoragePaths.databasesPath, "data.db");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The popup is the screen width minus 40 px by one third of the screen height; on a 1080x1920
     * display that is 1040x640.
     */
    private void showRegionDialog(final LoginUser user, ArrayList<Region> list) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        //获取view
        View contentView = LayoutInflater.from(activity).inflate(R.layout.select_type_dialog, null);
        //创建窗口
        final PopupWindow popupWindow = new PopupWindow(contentView, screenWidth - 40, screenHeight / 3, true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it. No login is sent in that case.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        GridView regionGrid = (GridView) contentView.findViewById(R.id.gv_region);
        RegionAdapter adapter = new RegionAdapter(LoginActivity.this, list, new RegionAdapter.OnRegionClickListener() {
            @Override
            public void onRegionSelected(Region region) {
                popupWindow.dismiss();
                // The popup is closed before the new request starts its wait dialog.
                login(user.getAccount(), user.getPassword(), region.getId());
            }
        });
        regionGrid.setAdapter(adapter);
        //显示在指定位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void initViews() {
        super.initViews();
        activity = this;
        loginButton = (Button) findViewById(R.id.login_btn);
        autoLoginButton = (Button) this.findViewById(R.id.login_auto_btn);
        logoView = (ImageView) this.findViewById(R.id.login_log);
        passwordEdit = (EditText) this.findViewById(R.id.login_pass);
        userEdit = (EditText) this.findViewById(R.id.login_user);
        companyView = (TextView) this.findViewById(R.id.tv_company);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin equals the navigation bar height so the company text is not hidden
        // under the transparent navigation bar.
        layoutParams.bottomMargin = DeviceUtils.getNavigationBarHeight(this);
        companyView.setLayoutParams(layoutParams);
    }

    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setTitle("网络断开连接.")
                .setMessage("去网络设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 跳转到手机系统的网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    private void showDomainDialog() {
        final EditText domainEdit = new EditText(this);
        // On first use the preference is seeded from ApiEndpoints.getHostName and saved even if
        // the dialog is then cancelled. If an empty value is confirmed, the next opening seeds it
        // again the same way.
        String domain = AppPrefs.getString(LoginActivity.this, "pref_domain");
        if (TextUtils.isEmpty(domain)) {
            domain = ApiEndpoints.getHostName(LoginActivity.this);
            AppPrefs.putString(
                    LoginActivity.this,
                    "pref_domain",
                    domain);
        }
        domainEdit.setText(domain);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(LoginActivity.this);
        inputDialog.setView(domainEdit);
        inputDialog.setTitle("设置url");
        inputDialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm stores the trimmed text with no format check.
                        AppPrefs.putString(
                                getApplication(),
                                "pref_domain",
                                domainEdit.getText().toString().trim());
                    }
                });
        inputDialog.setNegativeButton("取消", null);
        inputDialog.create().setCanceledOnTouchOutside(true);
        inputDialog.show();
    }

    /**
     * With this annotation, EasyPermissions calls this method again once request 1002 is granted.
     * The code in the annotation and in the request must match.
     */
    @AfterPermissionGranted(1002)
    private void requestSDCardPermission() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.read_sdcard),
                    1002, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app settings dialog. After an ordinary denial, the
        // next onStart asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The raw, untrimmed field text is saved under the keys that onStart falls back to. The
        // stored user is cleared, so the next prefill uses these keys and the next login deletes
        // no data.db. super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPrefs.putString(this, "username", userEdit.getText().toString());
            AppPrefs.putString(this, "password", passwordEdit.getText().toString());
            ActivityCollector.getInstance().finishAll();
            AppPrefs.setUser(this, null);
        }
        return super.onKeyDown(keyCode, event);
    }

}
