package com.tornero.peopledeputies.ui.activitys.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.informaiton.AnnouncementFragment;
import com.tornero.peopledeputies.ui.fragment.informaiton.ImportantFragment;
import com.tornero.peopledeputies.ui.fragment.informaiton.NoticeFragment;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;

import adapter.FragmentAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function:消息：通知、公告、重要通知三个标签页，标签上显示各自的未读数
 * <p/>
 */
public class InformationActivity extends BaseActivity {

    /**
     * Same order as the unread counts the server returns.
     */
    private static final String[] TITLES = {"通知", "公告", "重要通知"};

    private Toolbar toolbar;
    private TextView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InformationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        bindData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading a notice elsewhere changes the counts, so they are fetched on every return.
        loadUnReadCount();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_tool_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("消息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void bindData() {
        super.bindData();
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new NoticeFragment());
        fragments.add(new AnnouncementFragment());
        fragments.add(new ImportantFragment());
        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, new ArrayList<>(Arrays.asList(TITLES)));
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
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

    private void loadUnReadCount() {
        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            return;
        }
        PeopleDeputiesApi.getInstance(this).getUnReadCount(user.getDeputyID(), new PeopleDeputiesApi.ResultCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> counts) {
                showCounts(counts);
            }

            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(InformationActivity.this, e);
            }
        });
    }

    /**
     * A tab with unread items reads e.g. "公告(3)", the count in red; the titles are HTML.
     */
    private void showCounts(List<Integer> counts) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            int count = i < counts.size() ? counts.get(i) : 0;
            titles.add(count > 0 ? TITLES[i] + "<font color='#E53935'>(" + count + ")</font>" : TITLES[i]);
        }
        pagerAdapter.setTitles(titles);
        tabLayout.setViewPager(viewPager);
    }
}
