/*
 * Hosts a three-tab ranking screen in which each tab is a ChartFragment for the year passed in the
 * launch intent. onCreate reads the year id before building the views, so it is already set when
 * the pager adapter calls back into this activity, as its FragmentProvider, to create a fragment
 * for a position. The toolbar shows a fixed title and a back arrow that finishes the activity.
 */
package com.tornero.peopledeputies.ui.activitys.resumption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.chart.ChartFragment;

import adapter.TabPagerAdapter;

import java.util.Arrays;

public class ChartActivity extends BaseActivity implements TabPagerAdapter.FragmentProvider {

    private static final String TAG = "ChartActivity";
    /**
     * Shared by start and onCreate, so both sides of the intent use the same key.
     */
    private static final String EXTRA_SELECTED_YEAR_ID = "Selected_YearID";
    private String yearId;

    private Toolbar toolbar;
    private TextView titleView;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupViewPager so createFragment never runs with an unset year; a launch
        // without the extra leaves it null.
        yearId = getIntent().getStringExtra(EXTRA_SELECTED_YEAR_ID);
        setContentView(R.layout.activity_chart);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        setupToolbar();
        setupViewPager();
        setListeners();

    }

    /**
     * 填充viewpager、tablayout
     */
    @Override
    public void setupViewPager() {
        super.setupViewPager();
        // Passes a page count of 3 together with three tab titles (liaison station, group and
        // city-wide rankings), so count and titles must be changed together.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                3, Arrays.asList("联络站排行", "小组排行", "全市排行"), this);
        pagerAdapter.setFragmentProvider(this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page, so the pager keeps all three fragments alive instead of
        // rebuilding them on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives the three tabs equal widths instead of making the tab strip scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        toolbar.setTitle("");
        titleView.setText("排行榜");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public Fragment createFragment(int position) {
        // Each tab gets the same year id and differs only by its position, 0 to 2, which
        // ChartFragment receives as-is.
        return ChartFragment.newInstance(position, yearId);
    }

    /**
     * Opens the ranking screen for a given year; the id is stored under EXTRA_SELECTED_YEAR_ID.
     */
    public static void start(Context context,String yearId){
        Intent intent = new Intent(context, ChartActivity.class);
        intent.putExtra(EXTRA_SELECTED_YEAR_ID,yearId);
        context.startActivity(intent);
    }

}
