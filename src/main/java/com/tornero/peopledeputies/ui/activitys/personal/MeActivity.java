/*
 * Runs the personal-centre screen: it shows the stored login user's avatar, name and group, the
 * installed version and the cache size. Taps route to profile, password reset, about, cache
 * clearing, logout and version checking. Version state is shared with MyApplication, whose cached
 * AppVersion drives the update tag at start, and a manual check replaces both that cache and the
 * appVersion field. An available update passes through a storage permission check, and
 * EasyPermissions re-runs checkAppVersionTask once request 1002 is granted. Logout and cache
 * clearing both wait for confirmation in a SecondConfirmDialog.
 */
package com.tornero.peopledeputies.ui.activitys.personal;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.AppVersion;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.utils.AppUpdateUtils;
import com.tornero.peopledeputies.utils.CacheUtils;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.updateapp.AppUpdater2;
import com.igexin.sdk.PushManager;

import java.util.List;

import app.config.AppPrefs;
import com.bumptech.glide.Glide;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report grants and denials for results
 * forwarded from onRequestPermissionsResult.
 */
public class MeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MeActivity";
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout personalLayout;
    private LinearLayout resetPasswordLayout;
    private TextView dropOutView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView groupView;

    private LinearLayout newVersionLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout aboutLayout;
    private TextView cacheSizeView;
    private TextView versionView;
    private ImageView updateTagView;

    /**
     * Holds the last result of a manual version check. checkAppVersionTask reads this field rather
     * than a parameter, so it must be set before that method runs, including when EasyPermissions
     * calls it again after a grant.
     */
    private AppVersion appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Registers the screen with ActivityCollector, whose clearAll is called on logout.
        ActivityCollector.getInstance().addActivity(this);
        // Views are bound before initData and initListeners because both dereference the fields;
        // here the toolbar is set up inside initData rather than a separate toolbar hook.
        initViews();
        initData();
        initListeners();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        personalLayout = (LinearLayout) findViewById(R.id.ll_personal);
        resetPasswordLayout = (LinearLayout) findViewById(R.id.ll_reset_password);
        dropOutView = (TextView) findViewById(R.id.tv_me_drop_out);
        avatarView = (ImageView) findViewById(R.id.civ_person);
        updateTagView = (ImageView) findViewById(R.id.iv_update_tag);

        newVersionLayout = (LinearLayout) findViewById(R.id.ll_new_version);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear_cache);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        nameView = (TextView) findViewById(R.id.tv_name);
        groupView = (TextView) findViewById(R.id.tv_group);
        versionView = (TextView) findViewById(R.id.tv_version);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
    }

    @Override
    public void initData() {
        super.initData();
        // Blank toolbar title so only tv_tool_title shows the heading.
        toolbar.setTitle("");
        titleView.setText("个人中心");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadUserInfo();
        // The update tag reflects whatever AppVersion an earlier check stored in MyApplication.
        // With none stored, or no update flagged, the tag is hidden.
        AppVersion version = MyApplication.getInstance().getAppVersion();
        if (version != null && version.isUpdate()) {
            updateTagView.setVisibility(View.VISIBLE);
        } else {
            updateTagView.setVisibility(View.GONE);
        }
        // Example: a version name of 2.1.0 is shown as v2.1.0.
        versionView.setText("v" + ListUtils.getVersionName(this));
        loadCacheSize();
    }

    /**
     * Posting to a Handler runs the size lookup on a later pass of the current thread's loop. It
     * is called when the screen opens, and right after clearing, so the label reflects the emptied
     * cache. Any exception is only printed and leaves the old text.
     */
    private void loadCacheSize() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    String size = CacheUtils.getTotalCacheSize();
                    Log.e(TAG, "run: " + size);
                    cacheSizeView.setText(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the user saved by AppPrefs; with no saved user the header keeps its layout defaults.
     * Glide shows ic_default_head until the image at getImgUrl loads.
     */
    private void loadUserInfo() {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            Glide.with(this)
                    .load(user.getImgUrl())
                    .placeholder(R.mipmap.ic_default_head)
                    .into(avatarView);
            nameView.setText(user.getDeputyName());
            // With group A and station B the text is A；B, while an empty or null group shows the
            // station alone. The + "" turns a null station name into the text null.
            groupView.setText(TextUtils.isEmpty(user.getGroupName()) ? (user.getStationName() + "") : (user.getGroupName() + "；" + user.getStationName()));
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
        personalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalInformationActivity.start(MeActivity.this,avatarView);
            }
        });

        resetPasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResetPasswordActivity.start(MeActivity.this);
            }
        });

        dropOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SecondConfirmDialog()
                        .setTitle("温馨提示")
                        .setContent("确定退出登录吗？")
                        .setCallback(new SecondConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm, push is turned off first, then the collector clears
                                // its activities, then the login screen is started from this
                                // activity's context.
                                PushManager.getInstance().turnOffPush(MeActivity.this);
                                ActivityCollector.getInstance().clearAll();
                                LoginActivity.start(MeActivity.this);
                            }

                            // Cancelling the dialog changes nothing.
                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getSupportFragmentManager(), "SecondConfirmDialog");
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutActivity.start(MeActivity.this);
            }
        });

        clearCacheLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new SecondConfirmDialog()
                        .setTitle("温馨提示")
                        .setContent("确定清除缓存吗？")
                        .setCallback(new SecondConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Clears through the application context with an empty name array,
                                // then reposts the size lookup so the label shows the size left
                                // after clearing.
                                CacheUtils.clearAll(MyApplication.getInstance(), new String[0]);
                                loadCacheSize();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getSupportFragmentManager(), "SecondConfirmDialog");
            }
        });

        newVersionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a fresh network version check.
                checkVersion();
            }
        });
    }

    /**
     * Shows a "checking" progress dialog, then asks the API about the current version name, and
     * every callback path dismisses the dialog. If the version name is empty, no request is made
     * and a toast explains why.
     */
    private void checkVersion() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "版本检测中");
        String version = ListUtils.getVersionName(this);
        if (TextUtils.isEmpty(version)) {
            ToastUtils.showToast(this, "无法获取版本号");
            dialog.dismiss();
            return;
        }
        PeopleDeputiesApi.getInstance(this)
                .checkVersion(version, new PeopleDeputiesApi.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // onSuccess casts the result to AppVersion and hands it to
                        // onVersionResult, a plain method of this anonymous class rather than an
                        // override.
                        onVersionResult((AppVersion) result);
                    }

                    public void onVersionResult(AppVersion version) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Stored before handleVersion so checkAppVersionTask finds the result in
                        // the field. MyApplication gets it too, so the tag check in initData sees
                        // it the next time this screen opens.
                        appVersion = version;
                        MyApplication.getInstance().setAppVersion(version);
                        handleVersion(version);
                        // Refreshes the tag with the same rule initData uses.
                        if (version != null && version.isUpdate()) {
                            updateTagView.setVisibility(View.VISIBLE);
                        } else {
                            updateTagView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete(Object result) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        // Closes the dialog, then shows the message text from the API as a toast.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showToast(MeActivity.this, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors go to NetworkErrorHandler with this activity as context after the
                        // dialog closes.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        NetworkErrorHandler.reportNetworkError(MeActivity.this, e);
                    }
                });
    }

    /**
     * An update goes to the permission-gated dialog; otherwise a toast says the installed version
     * is the latest.
     */
    private void handleVersion(AppVersion version) {
        if (version.isUpdate()) {
            checkAppVersionTask();
        } else {
            ToastUtils.showToast(this, "当前版本为最新版本");
        }
    }

    /**
     * EasyPermissions calls this method again once every permission requested with code 1002 is
     * granted, so this code and the one passed to requestPermissions must stay equal.
     */
    @AfterPermissionGranted(1002)
    private void checkAppVersionTask() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // With read-storage access granted, AppUpdateUtils shows the update dialog for
            // appVersion, and the listener ignores whether the dialog was shown.
            AppUpdateUtils.showUpdateDialog(this, appVersion, true, new AppUpdater2.UpdateListener() {
                @Override
                public void onResult(boolean isShow) {

                }
            });
        } else {
            // Without access, the system prompt is requested with the read_sdcard rationale, and
            // the answer arrives in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getString(R.string.read_sdcard), 1002, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run the method annotated with the matching code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the update dialog itself is shown by the annotated method.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission was denied with "don't ask again", only the system settings can grant
        // it, so AppSettingsDialog offers to open them. A plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
