/*
 * Hosts the leave screen as two swipeable tabs, meetings and activities, each a
 * MeetingLeaveFragment told apart only by the "Type" argument (2 for meetings, 1 for activities).
 * onCreate sets up the views, the toolbar, then bindData, which builds the fragments, the tab
 * strip entries and the pager adapter, and finally the listeners. The fragments list, the titles
 * list and the tab entries share one order, so tab position N, page N and fragment N always refer
 * to the same item. The tab strip and the ViewPager are kept in step in both directions by the
 * listeners registered in initListeners.
 */
package com.tornero.peopledeputies.ui.activitys.leave;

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
import com.tornero.peopledeputies.bean.TabEntity;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.leave.MeetingLeaveFragment;

import adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:请假
 * <p/>
 */
public class LeaveActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView titleView;

    private ViewPager viewPager;

    private CommonTabLayout tabLayout;

    private FragmentAdapter pagerAdapter;

    /**
     * Built in bindData; index 0 is the meeting fragment and index 1 the activity fragment,
     * matching the titles order.
     */
    private ArrayList<BaseFragment> fragments;

    /**
     * bindData appends to this list rather than resetting it, so it holds exactly two titles only
     * because bindData runs once, from onCreate.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * 启动请假页面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LeaveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        // Unlike NoticeActivity there is no network load here; bindData only assembles the fixed
        // two tabs, and the fragments fetch their own data.
        bindData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        viewPager = (ViewPager) findViewById(R.id.ask_viewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.ctl);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("请假");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void bindData() {
        super.bindData();

        fragments = new ArrayList<>();

        Bundle meetingArgs = new Bundle();
        MeetingLeaveFragment meetingFragment = new MeetingLeaveFragment();
        // Type 2 marks the meeting list; because this fragment is added first it sits at tab and
        // page position 0.
        meetingArgs.putInt("Type", 2);
        meetingFragment.setArguments(meetingArgs);
        fragments.add(meetingFragment);

        MeetingLeaveFragment activityFragment = new MeetingLeaveFragment();
        Bundle activityArgs = new Bundle();
        // Type 1 marks the activity list at position 1.
        activityArgs.putInt("Type", 1);
        activityFragment.setArguments(activityArgs);
        fragments.add(activityFragment);

        titles.add("会议");
        titles.add("活动");

        // One tab entry per title, in the same order, so the tab strip and the pager both have two
        // positions.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            tabEntities.add(new TabEntity(titles.get(i),
                    0, 0));
        }
        tabLayout.setTabData(tabEntities);

        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, titles);
        // A limit of 1 keeps the neighbouring page alive, and with only two pages both fragments
        // stay in memory while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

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

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager to the same position.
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
                // A swipe moves the tab highlight to the same position, the other half of the
                // two-way sync.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


}
