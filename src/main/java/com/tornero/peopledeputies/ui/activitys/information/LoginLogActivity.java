package com.tornero.peopledeputies.ui.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.LoginLog;
import com.tornero.peopledeputies.bean.Notice;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;
import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

/**
 * Function:登录日志，分页显示本人每次登录的时间和版本
 */
public class LoginLogActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private View waitView, refreshView;
    private PagedListHelper<LoginLog> listHelper;
    private ArrayList<LoginLog> logs = new ArrayList<>();
    private Notice notice;

    public static void start(Context context, Notice notice) {
        Intent intent = new Intent(context, LoginLogActivity.class);
        intent.putExtra("Notice", notice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_log);
        ActivityCollector.getInstance().addActivity(this);
        notice = (Notice) getIntent().getSerializableExtra("Notice");
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_tool_title);
        waitView = findViewById(R.id.wait_view);
        refreshView = findViewById(R.id.smart_refresh_layout_view);
        listHelper = new PagedListHelper<>(this, refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int mode) {
                loadPage(pageIndex, mode);
            }
        });
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText(notice.getTypeName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        LoadingViewUtils.showLoading(waitView, refreshView);
        BaseListAdapter<LoginLog> adapter = new BaseListAdapter<LoginLog>(logs, R.layout.lv_login_log_item) {
            @Override
            protected void convert(BaseViewHolder holder, LoginLog item, int position) {
                holder.setText(R.id.tv_time, item.getLoginTime());
                holder.setText(R.id.tv_version, "版本 " + item.getVersion());
            }
        };
        listHelper.setData(logs, adapter);
        listHelper.loadFirstPage();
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

    private void loadPage(final long pageIndex, final int mode) {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .build();
            PeopleDeputiesApi.getInstance(this).getLoginLogList(JsonHelper.getInstance().toJson(pagerParam), params,
                    new PeopleDeputiesApi.ResultCallback<Pager<LoginLog>>() {
                        @Override
                        public void onSuccess(Pager<LoginLog> pager) {
                            LoadingViewUtils.hideLoading(waitView, refreshView);
                            listHelper.onPageLoaded(pageIndex, mode, pager);
                        }

                        @Override
                        public void onComplete(Object o) {
                            LoadingViewUtils.hideLoading(waitView, refreshView);
                        }

                        @Override
                        public void onMessage(String message) {
                            LoadingViewUtils.hideLoading(waitView, refreshView);
                            listHelper.finishLoad(mode);
                            ToastUtils.showToast(LoginLogActivity.this, message);
                        }

                        @Override
                        public void onError(Exception e) {
                            LoadingViewUtils.hideLoading(waitView, refreshView);
                            listHelper.finishLoad(mode);
                            NetworkErrorHandler.reportNetworkError(LoginLogActivity.this, e);
                        }
                    });
        }
    }
}
