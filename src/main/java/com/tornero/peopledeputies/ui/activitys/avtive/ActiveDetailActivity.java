/*
 * Shows one duty-performance activity as three tabbed pages: activity info, attendance, and
 * activity situation. The Active passed through start() goes into one Bundle that all three
 * fragments share. The titles list drives both the CommonTabLayout entries and the
 * FragmentAdapter. Tab taps move the pager and page swipes move the tab, so both controls stay on
 * the same index.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.bean.TabEntity;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.active.ActiveFragment;
import com.tornero.peopledeputies.ui.fragment.active.ActiveSituationFragment;
import com.tornero.peopledeputies.ui.fragment.active.ChannelListFragment;

import adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActiveDetailActivity extends BaseActivity {
    private static final String TAG = "ActiveDetailActivity";
    private Toolbar toolbar;
    private TextView titleView;

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    private ArrayList<BaseFragment> fragments;

    private Active active;
    private Activity activity;
    private FragmentAdapter adapter;
    /**
     * initFragments fills this once, in the same order as fragments, so index i of each list must
     * refer to the same page.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        ActivityCollector.getInstance().addActivity(this);

        // initViews must run before initData, because initData builds the fragments and binds them
        // to the viewPager and tabLayout found in initViews.
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra falls back to an empty Active, so the fragments always receive a
        // non-null argument.
        active = (Active) getIntent().getSerializableExtra("Active");
        if (active == null) {
            active = new Active();
        }
        initFragments();
    }

    /**
     * 跳转到 ActiveDetailActivity 并传递数据
     */
    public static void start(Context context, Active active) {
        Intent intent = new Intent(context, ActiveDetailActivity.class);
        intent.putExtra("Active", active);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.ctl);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("履职活动");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showContent() {
        super.showContent();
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
        // Tapping a tab moves the pager, and the page listener below brings the tab back in line
        // after a swipe.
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

    private void initFragments() {
        fragments = new ArrayList<>();

        // All three fragments share this one Bundle, so each receives the same Active under the
        // key Active.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Active", active);
        ActiveFragment activeFragment = new ActiveFragment();    // 活动info
        activeFragment.setArguments(bundle);
        fragments.add(activeFragment);
        titles.add("活动信息");

        ChannelListFragment channelFragment = new ChannelListFragment();  // 考勤信息
        channelFragment.setArguments(bundle);
        fragments.add(channelFragment);
        titles.add("考勤信息");

        ActiveSituationFragment situationFragment = new ActiveSituationFragment(); // 活动情况
        situationFragment.setArguments(bundle);
        fragments.add(situationFragment);
        titles.add("活动情况");

        // Builds one tab entry per title, in title order, so tab i lines up with fragment i in the
        // adapter.
        ArrayList<CustomTabEntity> list = new ArrayList<CustomTabEntity>();
        for (int i = 0; i < titles.size(); i++) {
            list.add(new TabEntity(titles.get(i), 0, 0));
        }
        tabLayout.setTabData(list); // 将列表应用到tabLayout中
        adapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, titles);
        // Keeps one page loaded on each side of the current one. With three pages, being on the
        // middle page keeps all three alive, while being on the first page lets the third go.
        viewPager.setOffscreenPageLimit(1); // 设置viewPager缓存数量
        viewPager.setAdapter(adapter);
    }
}
