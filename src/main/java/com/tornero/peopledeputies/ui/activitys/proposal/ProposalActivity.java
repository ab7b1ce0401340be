package com.tornero.peopledeputies.ui.activitys.proposal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.ProposalTab;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.ProposalTotalFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.FragmentAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 议案建议：全部、待评价、领衔、附议四个标签，每个标签一个ProposalTotalFragment（ProposalType 1-4）
 */
public class ProposalActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<BaseFragment> fragments;
    private FragmentAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProposalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal);
        ActivityCollector.getInstance().addActivity(this);

        initViews();
        initToolbar();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每次回到本页都重新获取各标签数量（新增或评价后数量会变化）
        loadTabs();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.ctl);
        viewPager = (ViewPager) findViewById(R.id.proposal_viewPager);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("议案建议");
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
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_add_proposal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(AddProposalActivity.createIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadTabs() {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .put("RoleType", user.getRoleType())
                    .build();
            PeopleDeputiesApi.getInstance(this).getProposalTab(params, new PeopleDeputiesApi.ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleTabs((ProposalTab) result);
                }

                @Override
                public void onComplete(Object responseInfo) {
                }

                @Override
                public void onMessage(String msg) {
                    ToastUtils.showToast(ProposalActivity.this, msg);
                }

                @Override
                public void onError(Exception e) {
                    NetworkErrorHandler.reportNetworkError(ProposalActivity.this, e);
                }
            });
        }
    }

    /**
     * 第一次返回时建立四个标签页；之后只更新标签上的数量，并让各页重新加载第一页
     */
    private void handleTabs(ProposalTab tab) {
        titles.clear();
        titles.add(getString(R.string.proposal_tab_total, tab.getTotal()));
        titles.add(getString(R.string.proposal_tab_evaluate, tab.getEvaluate()));
        titles.add(getString(R.string.proposal_tab_leader, tab.getLeader()));
        titles.add(getString(R.string.proposal_tab_union, tab.getUnion()));
        if (adapter == null) {
            fragments = new ArrayList<>();
            for (int type = 1; type <= 4; type++) {
                ProposalTotalFragment fragment = new ProposalTotalFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ProposalType", type);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            adapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, titles);
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(adapter);
        } else {
            adapter.setTitles(titles);
            reloadPages();
        }
        tabLayout.setViewPager(viewPager);
    }

    /**
     * 重新挂载已创建的页面，使其重新请求第一页
     */
    private void reloadPages() {
        FragmentTransaction detach = getSupportFragmentManager().beginTransaction();
        FragmentTransaction attach = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragments) {
            if (fragment.isAdded()) {
                detach.detach(fragment);
                attach.attach(fragment);
            }
        }
        detach.commitAllowingStateLoss();
        attach.commitAllowingStateLoss();
    }
}
