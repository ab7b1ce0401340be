/*
 * Shows one notice passed in the serializable extra "ImportantNotice", which createIntent sets.
 * The screen fills in the title and publish time, renders the HTML content in a WebView, and then
 * reports the notice as read using the deputy's ID and the notice ID. With no notice in the
 * intent, nothing is shown and nothing is reported. A successful read report changes nothing on
 * screen. Server messages appear as toasts, and errors go to NetworkErrorHandler.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ImportantNotice;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

public class ImportantNoticeActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private TextView titleToolbarView, titleView, timeView;
    private ImportantNotice notice;

    public static Intent createIntent(Context context, ImportantNotice notice) {
        Intent intent = new Intent(context, ImportantNoticeActivity.class);
        intent.putExtra("ImportantNotice", notice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_notice);

        // The notice is read before initData, which depends on it. A missing extra leaves it null.
        notice = (ImportantNotice)getIntent().getSerializableExtra("ImportantNotice");

        initViews();
        initToolbar();
        initData();
        initListeners();
    }
    @Override
    public void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.web_view);
        titleToolbarView = findViewById(R.id.tv_tool_title);
        titleView = findViewById(R.id.tv_title);
        timeView = findViewById(R.id.tv_time);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleToolbarView.setText("重要消息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        if(notice != null){
            titleView.setText(notice.getTitle());
            timeView.setText(notice.getPublishTime());
            // The HTML is loaded with a null base URL as UTF-8 text/html, so relative links in the
            // content have no base to resolve against.
            webView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);
            // The report is made only when a notice exists, because readNotice dereferences it for
            // its ID.
            readNotice();
        }
    }

    /**
     * Tells the server this deputy has read the notice, so it is no longer counted as unread.
     */
    private void readNotice() {
        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            // Without a stored user, the read report is skipped silently.
            return;
        }
        // The request body is JSON with DeputyID taken from the stored user and NoticeID taken
        // from the notice.
        String params = new JsonParams.JsonParamsBuilder()
                .put("DeputyID", user.getDeputyID())
                .put("NoticeID", notice.getId())
                .build();
        PeopleDeputiesApi.getInstance(this).readImportantInfo(params, new PeopleDeputiesApi.ResultCallback<String>() {
            // Success and completion are left empty, so a successful report leaves the screen
            // unchanged.
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(ImportantNoticeActivity.this, message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(ImportantNoticeActivity.this, e);
            }
        });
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
}
