package com.tornero.peopledeputies.ui.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Announcement;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

/**
 * 公告详情：标题、日期和正文（HTML）。正文从服务器取，取的同时服务器把该公告记为已读。
 */
public class AnnouncementActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleToolbarView, titleView, timeView;
    private WebView webView;
    private Announcement announcement;

    public static void start(Context context, Announcement announcement) {
        Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra("Announcement", announcement);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_notice);
        ActivityCollector.getInstance().addActivity(this);
        announcement = (Announcement) getIntent().getSerializableExtra("Announcement");
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
        titleToolbarView = findViewById(R.id.tv_tool_title);
        titleView = findViewById(R.id.tv_title);
        timeView = findViewById(R.id.tv_time);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleToolbarView.setText("公告");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        bindData();
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("AnnouncementID", announcement.getId())
                    .build();
            requestDetail(params);
        }
    }

    @Override
    public void bindData() {
        super.bindData();
        titleView.setText(announcement.getTitle());
        timeView.setText(announcement.getDate());
        if (announcement.getContent() != null) {
            webView.loadDataWithBaseURL(null, announcement.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestDetail(String params) {
        PeopleDeputiesApi.getInstance(this).getAnnouncementDetail(params, new PeopleDeputiesApi.ResultCallback<Announcement>() {
            @Override
            public void onSuccess(Announcement result) {
                announcement = result;
                bindData();
            }

            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(AnnouncementActivity.this, message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(AnnouncementActivity.this, e);
            }
        });
    }
}
