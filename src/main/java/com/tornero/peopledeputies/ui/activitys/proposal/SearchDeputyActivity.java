package com.tornero.peopledeputies.ui.activitys.proposal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.net.RequestKeys;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.DeputySelectAdapter;

import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索代表（不限代表团）并勾选为附议代表；确定时返回全部已选代表
 */
public class SearchDeputyActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private EditText searchEdit;
    private ListView deputyListView;
    private TextView countView;
    private View waitView;
    private RelativeLayout emptyView;
    private ArrayList<DeputyBean> deputyList = new ArrayList<>();
    private ArrayList<DeputyBean> selectedDeputies;
    private DeputySelectAdapter adapter;

    /**
     * context 必须是 Activity，结果经 startActivityForResult 返回
     */
    public static void start(Context context, int requestCode, ArrayList<DeputyBean> beans) {
        Intent intent = new Intent(context, SearchDeputyActivity.class);
        if (null != beans)
            intent.putExtra("selectedDeputyBeans", beans);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_deputy);
        ActivityCollector.getInstance().addActivity(this);
        selectedDeputies = (ArrayList<DeputyBean>) getIntent().getSerializableExtra("selectedDeputyBeans");
        if (selectedDeputies == null)
            selectedDeputies = new ArrayList<>();

        initViews();
        initToolbar();
        initListeners();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        searchEdit = (EditText) findViewById(R.id.et_search);
        deputyListView = (ListView) findViewById(R.id.lv_choose);
        countView = (TextView) findViewById(R.id.tv_num);
        waitView = findViewById(R.id.wait_view);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("搜索代表");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        deputyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeputyBean bean = deputyList.get(position);
                bean.setChecked(!bean.isChecked());
                adapter.notifyDataSetChanged();
                if (bean.isChecked()) {
                    selectedDeputies.add(bean);
                } else {
                    selectedDeputies.remove(bean);
                }
                updateSelectedCount();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new DeputySelectAdapter(this, deputyList, true);
        deputyListView.setAdapter(adapter);
        updateSelectedCount();
        // 打开时以空关键字搜索，列出全部代表
        search("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                search(searchEdit.getText().toString().trim());
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                intent.putExtra("selectedDeputyBeans", selectedDeputies);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void search(String key) {
        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            return;
        }
        String params = new JsonParams.JsonParamsBuilder()
                .put(RequestKeys.DEPUTY_ID, user.getDeputyID())
                .put(RequestKeys.TERM_ID, user.getTermID())
                .put(RequestKeys.KEY, key)
                .build();
        LoadingViewUtils.showView(waitView, deputyListView);
        PeopleDeputiesApi.getInstance(this).searchDeputies(params, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                LoadingViewUtils.hideView(waitView, deputyListView);
                showDeputies((List<DeputyBean>) result);
            }

            @Override
            public void onComplete(Object responseInfo) {
                LoadingViewUtils.hideView(waitView, deputyListView);
            }

            @Override
            public void onMessage(String msg) {
                LoadingViewUtils.hideView(waitView, deputyListView);
                ToastUtils.showToast(SearchDeputyActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideView(waitView, deputyListView);
                NetworkErrorHandler.reportNetworkError(SearchDeputyActivity.this, e);
            }
        });
    }

    private void showDeputies(List<DeputyBean> deputies) {
        deputyList.clear();
        deputyList.addAll(deputies);
        mergeSelected();
        adapter.setData(deputyList);
        if (ListUtils.isEmpty(deputyList)) {
            LoadingViewUtils.showView(emptyView, deputyListView);
        } else {
            LoadingViewUtils.hideView(emptyView, deputyListView);
        }
    }

    /**
     * 已选的代表按 id 对应到搜索结果：勾上该行，并以结果中的对象替换已选列表中的对象
     */
    private void mergeSelected() {
        for (DeputyBean deputyBean : deputyList) {
            for (int i = 0; i < selectedDeputies.size(); i++) {
                if (selectedDeputies.get(i).getId().equals(deputyBean.getId())) {
                    deputyBean.setChecked(true);
                    selectedDeputies.set(i, deputyBean);
                    break;
                }
            }
        }
    }

    private void updateSelectedCount() {
        countView.setText("已选择：" + selectedDeputies.size() + "人");
    }
}
