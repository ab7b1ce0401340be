/*
 * Lets the user pick seconding deputies from the logged-in user's delegation and returns the
 * chosen list to the caller. The caller's current selection arrives under "selectedDeputyBeans"
 * and is adopted in onCreate before the views are built. After the network load, mergeSelected
 * swaps matching entries for the loaded instances, so rows and selection hold the same objects.
 * Tapping a row flips its checked flag and adds it to or removes it from selectedDeputies, which
 * OK returns with RESULT_OK. The search and selected-list screens get the same selection, and any
 * non-cancelled result from them is passed on unchanged to this screen's caller.
 */
package com.tornero.peopledeputies.ui.activitys.proposal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.bean.ShellDeputyBean;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;

import adapter.DeputySelectAdapter;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 选择代表页面
 */
public class SelectDeputyActivity extends BaseActivity {
    /**
     * The context must be an Activity because the result comes back to its onActivityResult. A
     * null list leaves the extra out, and onCreate then starts with an empty selection.
     */
    public static void start(Context context, int requestCode, ArrayList<DeputyBean> beans) {
        Intent intent = new Intent(context, SelectDeputyActivity.class);
        if (null != beans)
            intent.putExtra("selectedDeputyBeans", beans);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Request codes for the two child screens; onActivityResult treats both alike.
     */
    public static final int REQUEST_SEARCH = 4000;
    public static final int REQUEST_SELECTED = 4001;
    private static final String TAG = "SelectDeputyActivity";
    private Toolbar toolbar;
    private TextView titleView;
    private TextView countView;
    private ListView deputyListView;
    private View waitView;
    private TextView groupView;

    private RelativeLayout emptyView;
    private ArrayList<DeputyBean> deputyList;
    private DeputySelectAdapter adapter;
    private String delegationName;
    /**
     * The selection being built. Its entries are swapped for the loaded row objects by
     * mergeSelected, so a row's checked flag and its entry here are the same object.
     */
    private ArrayList<DeputyBean> selectedDeputies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deputy_select);

        // This is null when start was called without a list.
        ArrayList<DeputyBean> selectedList = (ArrayList<DeputyBean>) getIntent().getSerializableExtra("selectedDeputyBeans");
        if (selectedList != null)
            selectedDeputies = selectedList;
        else
            selectedDeputies = new ArrayList<>();

        // initViews must run first because the later steps use the fields it sets. initData comes
        // last because it starts the load that fills those views.
        initViews();
        initToolbar();
        initListeners();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        deputyListView = (ListView) findViewById(R.id.lv_choose);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        countView = (TextView) findViewById(R.id.tv_num);
        groupView = (TextView) findViewById(R.id.tv_deputy_group);

        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);
        waitView = findViewById(R.id.wait_view);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("附议代表");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        deputyList = new ArrayList<>();
        // The adapter is given the same deputyList instance that handleShellDeputy later fills.
        // The selected-list screen passes true as the third argument.
        adapter = new DeputySelectAdapter(this,
                deputyList, false);
        deputyListView.setAdapter(adapter);
        loadDeputies();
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
        // The activity itself is the listener here, and its onClick override dispatches by view
        // id.
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_num).setOnClickListener(this);

        deputyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes deputyList directly because the adapter shows that same
                // list.
                DeputyBean bean = deputyList.get(position);
                bean.setChecked(!bean.isChecked());
                // The adapter is notified so the row redraws with the flipped flag.
                adapter.notifyDataSetChanged();
                if (bean.isChecked()) {
                    selectedDeputies.add(bean);
                } else {
                    selectedDeputies.remove(bean);
                }
                updateSelectedCount(selectedDeputies.size());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                SearchDeputyActivity.start(SelectDeputyActivity.this, REQUEST_SEARCH, selectedDeputies);
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                intent.putExtra("selectedDeputyBeans", selectedDeputies);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_num:
                // Tapping the count does nothing while the selection is empty.
                if (selectedDeputies.size() <= 0)
                    break;
                Intent selectedIntent = SelectedDeputyActivity.createIntent(SelectDeputyActivity.this,selectedDeputies);
                startActivityForResult(selectedIntent,REQUEST_SELECTED);
                break;
        }
    }

    /**
     * When no user is stored, no request is made, so the list stays empty and neither the wait
     * view nor the empty view is shown.
     */
    private void loadDeputies() {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String body = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .build();
            requestDeputies(body);
        }
    }

    private void requestDeputies(String body) {
        // The wait view replaces the list until a callback hides it. Each of the four callbacks
        // hides it again.
        LoadingViewUtils.showView(waitView, deputyListView);
        PeopleDeputiesApi.getInstance(this).getShellDeputy(body, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShellDeputy((ShellDeputyBean) result);
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hideView(waitView, deputyListView);
            }

            @Override
            public void onMessage(String msg) {
                LoadingViewUtils.hideView(waitView, deputyListView);
                ToastUtils.showToast(SelectDeputyActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideView(waitView, deputyListView);
                NetworkErrorHandler.reportNetworkError(SelectDeputyActivity.this, e);
            }
        });
    }

    private void handleShellDeputy(ShellDeputyBean shellBean) {
        LoadingViewUtils.hideView(waitView, deputyListView);
        // delegationName must be set before mergeSelected runs, because that method stamps it on
        // every loaded deputy.
        delegationName = shellBean.getDelegationName();
        groupView.setText(shellBean.getDelegationName());

        ArrayList<DeputyBean> deputies = (ArrayList<DeputyBean>) shellBean.getDeputyList();
        // The beans are added to deputyList before merging. mergeSelected then sets checked flags
        // on these same objects, so the rows show them.
        deputyList.addAll(deputies);
        mergeSelected(deputies);
        // Merging replaces entries in place and never adds or drops any, so the count equals the
        // caller's list size. For example, 3 passed in with 2 found in the load still shows 3.
        updateSelectedCount(selectedDeputies.size());

        // An empty load shows the empty view in place of the list.
        if (ListUtils.isEmpty(deputyList)) {
            LoadingViewUtils.showView(emptyView, deputyListView);
        } else {
            if (adapter != null) {
                adapter.setData(deputyList);
            }
            LoadingViewUtils.hideView(emptyView, deputyListView);
        }
    }

    private void updateSelectedCount(int size) {
        countView.setText("已选择：" + size + "人");
    }

    // Marks loaded deputies that were already selected and replaces the selected entries with the loaded instances
    private void mergeSelected(ArrayList<DeputyBean> loaded) {
        if (selectedDeputies == null)
            selectedDeputies = new ArrayList<>();
        for (DeputyBean deputyBean : loaded) {
            deputyBean.setDelegationName(delegationName);
            for (int i = 0; i < selectedDeputies.size(); i++) {
                DeputyBean selected = selectedDeputies.get(i);
                // Deputies are matched by id, so every selected entry needs a non-null id or this
                // call throws.
                if (selected.getId().equals(deputyBean.getId())) {
                    deputyBean.setChecked(true);
                    // Removing and then inserting at the same index keeps the order. For example,
                    // selected [A(7), B(9)] with loaded id 9 becomes [A, loaded 9]. The break
                    // stops after the first id match.
                    selectedDeputies.remove(selected);
                    selectedDeputies.add(i, deputyBean);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open with its selection unchanged. Any other result
        // code is forwarded as RESULT_OK together with the child's data, so the caller receives
        // the child's selection directly.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_SEARCH://搜索完成
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case REQUEST_SELECTED:
                    setResult(Activity.RESULT_OK,data);
                    finish();
                    break;
            }
        }
    }
}
