/*
 * Shows the logged-in deputy's personal record. The header (avatar, name, group) comes at once
 * from the user stored in AppPrefs. The other fields are filled after an API call returns a Deputy
 * for that user's DeputyID and TermID. While the request runs, a wait view replaces the info
 * layout, and each callback path restores it. onCreate binds views first, then initContent sets up
 * the toolbar and starts the load, then the back-arrow listener is attached; with no stored user,
 * neither the header nor the request happens.
 */
package com.tornero.peopledeputies.ui.activitys.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Deputy;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;
import com.bumptech.glide.Glide;

public class PersonalInformationActivity extends BaseActivity {
    private static final String TAG = "PersonalInformationActi";
    private Toolbar toolbar;
    private TextView titleView;

    private TextView groupView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView nationView;
    private TextView nativePlaceView;
    private TextView politicsView;
    private TextView addressView;
    private TextView regionView;
    private TextView cultureView;
    private TextView mobileView;
    private TextView faxView;
    private TextView zipCodeView;
    private TextView jobView;
    private TextView emailView;
    private TextView profileView;
    private TextView workPlaceView;
    private TextView homeAddressView;
    private TextView honorView;
    private TextView nominateWayView;
    private TextView idCardView;
    private TextView officeMobileView;
    private TextView degreeView;
    private TextView collegeView;
    private TextView performanceView;
    private TextView remarkView;
    private TextView shortMobileView;

    private LinearLayout infoLayout;
    private View waitView;
    /**
     * Holds this activity so the anonymous API callback can use it as the toast context.
     */
    private Activity activity;


    private Dialog confirmDialog;
    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initContent();
        initListeners();

    }


    /**
     * Starts the screen with an intent built from the context alone, with no extras.
     */
    public static void start(Context context, View view) {
        Intent intent = new Intent(context, PersonalInformationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Stored before the view lookups so inner callbacks can reach the activity.
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);

        profileView = (TextView) findViewById(R.id.tv_profile);

        avatarView = (ImageView) findViewById(R.id.civ_person);
        politicsView = (TextView) findViewById(R.id.tv_politics);
        sexView = (TextView) findViewById(R.id.tv_sex);
        cultureView = (TextView) findViewById(R.id.tv_culture);

        nationView = (TextView) findViewById(R.id.tv_nation);
        nameView = (TextView) findViewById(R.id.tv_name);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        nativePlaceView = (TextView) findViewById(R.id.tv_native);
        regionView = (TextView) findViewById(R.id.tv_region);
        addressView = (TextView) findViewById(R.id.tv_address);
        homeAddressView = (TextView) findViewById(R.id.tv_home_address);
        honorView = (TextView) findViewById(R.id.tv_honor);
        nominateWayView = (TextView) findViewById(R.id.tv_nomination_way);
        idCardView = (TextView) findViewById(R.id.tv_id_card);
        officeMobileView = (TextView) findViewById(R.id.tv_office_mobile);
        degreeView = (TextView) findViewById(R.id.tv_degree_or_job);
        collegeView = (TextView) findViewById(R.id.tv_college_and_major);
        performanceView = (TextView) findViewById(R.id.tv_major_performance);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        zipCodeView = (TextView) findViewById(R.id.tv_zip_code);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        shortMobileView = (TextView) findViewById(R.id.tv_short_mobile);
        emailView = (TextView) findViewById(R.id.tv_email);
        faxView = (TextView) findViewById(R.id.tv_fax);
        workPlaceView = (TextView) findViewById(R.id.tv_work_place);
        jobView = (TextView) findViewById(R.id.tv_job);


        groupView = (TextView) findViewById(R.id.tv_group);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        waitView = findViewById(R.id.wait_view);

    }

    /**
     * Fills every detail field from the Deputy. A null getter result passed to TextView.setText
     * shows as empty text.
     */
    private void showDeputy(Deputy deputy) {
        sexView.setText(deputy.getGender());
        // Only the first eight characters of a non-empty date of birth are shown, so a
        // twelve-character value is cut to its first eight. An empty or null value leaves the view
        // as laid out.
        if (!TextUtils.isEmpty(deputy.getDob())) {
            birthdayView.setText(deputy.getDob().substring(0, 8));
        }
        nationView.setText(deputy.getNation());
        nativePlaceView.setText(deputy.getNativePlace());
        politicsView.setText(deputy.getPolitics());
        cultureView.setText(deputy.getEducation());
        regionView.setText(deputy.getPrecinct());
        addressView.setText(deputy.getAddress());
        homeAddressView.setText(deputy.getHomeAddress());
        honorView.setText(deputy.getHonor());
        nominateWayView.setText(deputy.getNominateType());
        idCardView.setText(deputy.getICCard());
        officeMobileView.setText(deputy.getOfficeMobile());
        degreeView.setText(deputy.getDegree());
        collegeView.setText(deputy.getGraduateSchool());
        performanceView.setText(deputy.getPerformance());
        remarkView.setText(deputy.getRemarks());
        zipCodeView.setText(deputy.getZipCode());
        mobileView.setText(deputy.getMobile());
        shortMobileView.setText(deputy.getShortMobile());
        emailView.setText(deputy.getEmail());
        faxView.setText(deputy.getFax());
        workPlaceView.setText(deputy.getWorkPlace());
        // jobView shows getClassification and profileView shows getResume, so these view names do
        // not match their getters.
        jobView.setText(deputy.getClassification());
        profileView.setText(deputy.getResume());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initListeners() {
        // The back arrow only finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Plays the role of initData here. It sets up the toolbar before reading the user, so the
     * title is in place even with no stored user.
     */
    private void initContent() {
        toolbar.setTitle("");
        titleView.setText("个人档案");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            showLoginUser(user);
            // The request body is a JSON string with the keys DeputyID and TermID, taken from the
            // stored user.
            loadDeputy(
                    new JsonParams.JsonParamsBuilder()
                            .put("DeputyID", user.getDeputyID())
                            .put("TermID", user.getTermID())
                            .build());
        }
    }

    /**
     * Header fields come from the login record, not the Deputy, so they appear before the request
     * completes. The group text follows the same rule as in MeActivity, e.g. group A and station B
     * give A；B.
     */
    private void showLoginUser(LoginUser user) {
        Log.e(TAG, "showLoginUser: " + user.getImgUrl());
        Glide.with(this)
                .load(user.getImgUrl())
                .placeholder(R.mipmap.ic_default_head)
                .into(avatarView);
        nameView.setText(user.getDeputyName());
        groupView.setText(TextUtils.isEmpty(user.getGroupName()) ? (user.getStationName() + "") : (user.getGroupName() + "；" + user.getStationName()));
    }

    private void loadDeputy(String params) {
        // Swaps infoLayout for waitView until one of the callbacks below hides it again.
        LoadingViewUtils.showLoading(waitView, infoLayout);
        PeopleDeputiesApi
                .getInstance(this)
                .getDeputy(params, new PeopleDeputiesApi.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Casts the result to Deputy; onDeputyResult is a plain method of this
                        // anonymous callback, not an override.
                        onDeputyResult((Deputy) result);
                    }

                    public void onDeputyResult(final Deputy deputy) {
                        LoadingViewUtils.hideLoading(waitView, infoLayout);
                        // Handler() binds to the current thread's looper, so showDeputy runs on a
                        // later pass after the loading view is hidden.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                showDeputy(deputy);
                            }
                        });
                    }

                    @Override
                    public void onComplete(Object result) {
                        // onComplete hides the loading view as well, like every other path here.
                        LoadingViewUtils.hideLoading(waitView, infoLayout);
                    }

                    @Override
                    public void onMessage(String message) {
                        LoadingViewUtils.hideLoading(waitView, infoLayout);
                        // Uses the stored activity field as the toast context.
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        LoadingViewUtils.hideLoading(waitView, infoLayout);
                        // Network failures go to NetworkErrorHandler after the loading view is
                        // hidden.
                        NetworkErrorHandler.reportNetworkError(PersonalInformationActivity.this, e);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still referenced and drops the reference, so no dialog window stays
        // tied to the destroyed activity.
        if (this.confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (this.progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
