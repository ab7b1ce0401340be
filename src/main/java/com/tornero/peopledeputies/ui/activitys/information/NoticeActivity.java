/*
 * Shows a paged list of received notices of one type, taken from the Notice handed over through
 * start. onCreate sets up the views, then the toolbar (where the Notice extra is read), then loads
 * the first page, then registers listeners; that order matters because loadNotices reads the
 * notice field set in initToolbar. loadNotices builds the paging and filter parameters from the
 * stored login user and the notice type, and requestNotices sends them; on success the page's
 * items are appended to the shared notices list and bindData shows them. Loading more raises
 * pageIndex before the request, and the failure callbacks lower it again.
 */
package com.tornero.peopledeputies.ui.activitys.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Notice;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.view.CustomRefreshListView;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.NoticeAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * Function:接收通知
 * <p/>
 */
public class NoticeActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private View emptyView;
    private View waitView;
    private CustomRefreshListView listView;
    private NoticeAdapter adapter;
    private Activity activity;

    /**
     * Read from the intent in initToolbar; its type name becomes the title and its NoticeType
     * filters the request, so starting this screen without the "Notice" extra makes initToolbar
     * throw on null.
     */
    private Notice notice;
    /**
     * One-based page number of the most recent request. onLoadMore raises it first and the failure
     * callbacks lower it, so after a failed load of page 2 it is back to 1 and the next load-more
     * asks for page 2 again.
     */
    private long pageIndex = 1;// 初始页数
    /**
     * Holds the items of every page loaded so far, in arrival order; the adapter is given this
     * same list.
     */
    private ArrayList<Notice> notices = new ArrayList<>();
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so a load-more
     * before that sees pageIndex 2 > 0 and sends no request.
     */
    private long totalPage = 0;

    /**
     * Stores the notice under the key "Notice", which initToolbar reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, Notice notice) {

        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("Notice", notice);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        super.initViews();

        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        waitView = findViewById(R.id.wait_view);
        emptyView = findViewById(R.id.empty_view);
        listView = (CustomRefreshListView) findViewById(R.id.lv_notice);

    }

    /**
     * 初始化ToolBar
     */
    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        notice = (Notice) getIntent().getSerializableExtra("Notice");
        titleView.setText(notice.getTypeName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        loadNotices();
    }

    /**
     * 显示刷新数据
     */
    @Override
    public void bindData() {
        super.bindData();

        // With nothing loaded the empty view is shown; otherwise the adapter is created once and
        // later calls only pass it the list again.
        if (ListUtils.isEmpty(notices)) {
            LoadingViewUtils.show(emptyView, listView, pageIndex);
        } else {
            if (adapter == null) {
                adapter = new NoticeAdapter(this, notices);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(notices);
            }
        }
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListeners() {
        super.initListeners();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnRefreshListener(new CustomRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the refresh animation; it neither clears the list nor
                // reloads page 1.
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the bound check: with totalPage 3 and pageIndex
                // 3, it becomes 4 > 3 and loading stops without a request.
                pageIndex++;
                if (pageIndex > totalPage) {
                    listView.onRefreshComplete();
                } else {
                    loadNotices();
                }
            }
        });

    }

    /**
     * 刷新数据
     */
    private void loadNotices() {

        // Without a stored login user nothing is requested and the wait view is never shown.
        LoginUser loginUser = AppPrefs.getUser(this);

        if (loginUser != null) {
            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            // The page number travels as its own JSON string, separate from the filter parameters
            // built below; both go to the API call.
            String pager = JsonHelper.getInstance().toJson(pagerParam);

            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("TermID", loginUser.getTermID())
                    .put("NoticeType", notice.getNoticeType())
                    .build();

            requestNotices(pager, params);
        }
    }

    /**
     * 网络请求数据
     *
     * @param pager  分页
     * @param params 请求参数
     */
    private void requestNotices(String pager, String params) {

        LoadingViewUtils.show(waitView, listView, pageIndex);

        PeopleDeputiesApi.getInstance(this).getNoticeDetailList(pager, params, new PeopleDeputiesApi.ResultCallback<Pager<Notice>>() {
            @Override
            public void onSuccess(Pager<Notice> page) {
                LoadingViewUtils.hide(waitView, listView, pageIndex);

                // Items are appended, not replaced, so each loaded page adds to what the list
                // already shows.
                notices.addAll(page.getPageItems());
                totalPage = page.getTotalPage();
                bindData();
                listView.onRefreshComplete();
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hide(waitView, listView, pageIndex);
                LoadingViewUtils.show(emptyView, listView, pageIndex);
                // Undo the increment from onLoadMore so the same page is requested next time.
                pageIndex--;
                listView.onRefreshComplete();
                ToastUtils.showToast(activity, message);
            }

            @Override
            public void onComplete(Object code) {
                pageIndex--;
                LoadingViewUtils.hide(waitView, listView, pageIndex);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hide(waitView, listView, pageIndex);
                LoadingViewUtils.show(emptyView, listView, pageIndex);
                // Same rollback as in onMessage, after which the error goes to NetworkErrorHandler
                // instead of a toast.
                pageIndex--;
                listView.onRefreshComplete();
                NetworkErrorHandler.reportNetworkError(activity, e);
            }
        });

    }


}
