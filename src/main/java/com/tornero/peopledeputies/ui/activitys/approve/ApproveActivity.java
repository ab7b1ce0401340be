/*
 * Shows the approval screen as three swipeable tabs whose titles carry item counts fetched from
 * the server. Each onStart posts the logged-in user's TermID and DeputyID to getTitleCount. The
 * first successful reply builds the three ApproveFragment pages and the adapter, and later replies
 * only rewrite the tab titles. The titles list, the fragments list and the adapter are shared
 * across these calls, and the listeners from initListeners keep tab and pager selection in step. A
 * static ApproveFragment.needRefresh flag lets another screen ask for every list to reload when
 * this one becomes visible again.
 */
package com.tornero.peopledeputies.ui.activitys.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.approve.ApproveFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;

import adapter.FragmentAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 审批
 */
public class ApproveActivity extends BaseActivity {

    private static final String TAG = "ApproveActivity";
    private Toolbar toolbar;
    private TextView titleView;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This list is reused across count updates: it is cleared and refilled in place, and it is the
     * same list object the adapter was built with.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<BaseFragment> fragments;
    private FragmentAdapter adapter;
    /**
     * Decides in handleCounts whether a count reply builds the pages or only relabels them. It
     * turns false on the first successful reply and stays false.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve);
        ActivityCollector.getInstance().addActivity(this);

        initViews();
        initToolbar();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts are requested again on every start, so coming back from a detail screen updates
        // the numbers in the tabs.
        loadCounts();

        // The flag is cleared before refreshing, so one request from elsewhere causes one reload
        // pass over all pages.
        if (ApproveFragment.needRefresh) {      // 刷新数据
            ApproveFragment.needRefresh = false;
            // On the very first start the count request is still in flight, so fragments is null
            // and nothing is refreshed here.
            if (fragments != null && !fragments.isEmpty()) {
                for (int i = 0; i < fragments.size(); i++) {
                    // The cast holds because initFragments only adds ApproveFragment instances.
                    ApproveFragment fragment = (ApproveFragment) fragments.get(i);
                    fragment.refreshList();
                }
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);

        tabLayout = (SlidingTabLayout) findViewById(R.id.ctl);
        viewPager = (ViewPager) findViewById(R.id.approve_viewPager);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("审批");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs once, from handleCounts on the first reply. The ApproveType values 1, 2 and 3 are the
     * same numbers ApproveDetailActivity.showContent switches on: awaiting my approval, submitted
     * by me, approved. Their order here must match the title order in setupTabs, because page i
     * shows title i.
     */
    private void initFragments(ArrayList<Integer> counts) {
        fragments = new ArrayList<>();

        ApproveFragment awaitingFragment = new ApproveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ApproveType", 1);
        awaitingFragment.setArguments(bundle);
        fragments.add(awaitingFragment);

        ApproveFragment submittedFragment = new ApproveFragment();
        bundle = new Bundle();
        bundle.putInt("ApproveType", 2);
        submittedFragment.setArguments(bundle);
        fragments.add(submittedFragment);

        ApproveFragment approvedFragment = new ApproveFragment();
        bundle = new Bundle();
        bundle.putInt("ApproveType", 3);
        approvedFragment.setArguments(bundle);
        fragments.add(approvedFragment);

        setupTabs(counts);
    }

    /**
     * Expects at least three counts, read by position: get(0) labels the first page, get(1) the
     * second and get(2) the third, each formatted into its string resource. The adapter is created
     * only on the first call. Later calls push the refilled titles to it, and the tab layout is
     * bound to the pager again so it reads the new labels.
     */
    private void setupTabs(ArrayList<Integer> counts) {
        titles.clear();
        titles.add(String.format(getString(R.string.approve_by_me), counts.get(0)));
        titles.add(String.format(getString(R.string.approve_commit_by_me), counts.get(1)));
        titles.add(String.format(getString(R.string.approve_done), counts.get(2)));

        FragmentManager manager = getSupportFragmentManager();
        if (adapter == null) {
            adapter = new FragmentAdapter(this, manager, fragments, titles);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setTitles(titles);
        }
        bindTabLayout(viewPager);
    }

    private void bindTabLayout(ViewPager pager) {
        tabLayout.setViewPager(pager);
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 请求数量
     */
    public void loadCounts() {
        // With no stored user no request is sent, so the tabs and pages are never built.
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String termID = user.getTermID();
            String deputyID = user.getDeputyID();

            String postJson = new JsonParams.JsonParamsBuilder()
                    .put("TermID", termID)
                    .put("DeputyID", deputyID)
                    .build();
            requestCounts(postJson);
        }
    }

    private void requestCounts(String postJson) {
        // Only onSuccess builds or updates the tabs. A server message is only logged, and a
        // network error goes to NetworkErrorHandler. After a failed first request the pager
        // therefore stays empty until the next onStart tries again.
        PeopleDeputiesApi.getInstance(this).getTitleCount(postJson, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleCounts((ArrayList<Integer>) response);
            }

            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, "onMessage: " + message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(ApproveActivity.this, e);
            }
        });
    }

    /**
     * 更新标签上数量
     */
    private void handleCounts(ArrayList<Integer> counts) {
        if (firstLoad) {
            firstLoad = false;
            initFragments(counts);
        } else {
            setupTabs(counts);
        }
    }

    /**
     * Relabels the tabs without binding the tab layout again. It does nothing until setupTabs has
     * filled titles.
     */
    private void updateTabTitles(ArrayList<Integer> list) {
        if (!ListUtils.isEmpty(titles)) {
            titles.clear();
            titles.add(String.format(getString(R.string.approve_by_me), list.get(0)));
            titles.add(String.format(getString(R.string.approve_commit_by_me), list.get(1)));
            titles.add(String.format(getString(R.string.approve_done), list.get(2)));
            adapter.setTitles(titles);
        }
    }
}
