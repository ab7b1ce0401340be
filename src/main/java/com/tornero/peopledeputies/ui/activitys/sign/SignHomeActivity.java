/*
 * Runs the sign-in screen and a static QR-code sign-in entry point that any activity can call. The
 * screen is a ViewPager of two SignTodayFragment pages, one per business type, kept in step with a
 * CommonTabLayout. onCreate calls initViews, initToolbar, bindData and initListeners in that
 * order, because each later step uses the views that initViews finds. The listeners also expect
 * the adapter and the tab data to be in place already. The titles list and the fragments list are
 * filled in the same order, so one index names the same tab, page and title.
 */
package com.tornero.peopledeputies.ui.activitys.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.QRCodeResult;
import com.tornero.peopledeputies.bean.SignBean;
import com.tornero.peopledeputies.bean.SignRecord;
import com.tornero.peopledeputies.bean.TabEntity;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.service.LocationHelper;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.sign.SignTodayFragment;
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:签到（会议、活动两个标签）
 */
public class SignHomeActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView titleView;

    private ViewPager viewPager;

    private CommonTabLayout tabLayout;

    private ArrayList<BaseFragment> fragments;

    private List<String> titles = new ArrayList<>();

    /**
     * Plain launch with no extras; each page takes its type from the fragment arguments set in
     * bindData, not from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 扫码签到：二维码内容（QRCodeResult JSON）带 ChannelID 时，取当前位置后按该通道签到。
     * 位置取不到时提示开启定位服务。
     */
    public static void signInWithQrCode(final Activity activity, String qrText) {
        // Stays null when the text cannot be parsed into a QRCodeResult; only JsonSyntaxException
        // is caught here, so any other parser failure reaches the caller.
        QRCodeResult result = null;
        try {
            result = (QRCodeResult) JsonHelper.getInstance().fromJson(qrText, QRCodeResult.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (result == null || TextUtils.isEmpty(result.getChannelID())) {
            ToastUtils.showToast(activity, "无效的签到二维码");
            return;
        }
        // A final copy is needed because the anonymous listener below captures it.
        final QRCodeResult qrCode = result;
        // One helper per scan, started only after its listener is registered, so the first
        // location it delivers reaches that listener.
        final LocationHelper locationHelper = new LocationHelper(activity);
        locationHelper.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping before anything else makes the listener one-shot:
                // each scan uses one fix and submits at most once.
                locationHelper.unregisterListener(this);
                locationHelper.stop();
                // A fix without an address string is treated like no fix at all: the user is asked
                // to turn on location, and no sign is sent.
                if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
                    DialogUtils.showLocationDialog(activity);
                } else {
                    // Only the address is filled in; the channel travels separately in qrCode.
                    SignRecord record = new SignRecord();
                    record.setAddress(location.getAddrStr());
                    PeopleDeputiesApi.getInstance(activity).submitQrSign(qrCode, record);
                }
            }
        });
        locationHelper.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_home);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        bindData();
        initListeners();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        viewPager = (ViewPager) findViewById(R.id.ask_viewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.ctl);
    }

    @Override
    public void initToolbar() {
        toolbar.setTitle("");
        titleView.setText("签到");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void bindData() {
        fragments = new ArrayList<>();
        // "Type" is the biz type, as in LeaveActivity: 2 会议, 1 活动
        fragments.add(newFragment(SignBean.TYPE_MEETING));
        fragments.add(newFragment(SignBean.TYPE_ACTIVITY));
        titles.add("会议");
        titles.add("活动");

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            tabEntities.add(new TabEntity(titles.get(i), 0, 0));
        }
        tabLayout.setTabData(tabEntities);

        FragmentManager fm = getSupportFragmentManager();
        // With a limit of 1 and only two pages, the page beside the current one is always kept, so
        // both fragments stay created while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentAdapter(this, fm, fragments, titles));
    }

    /**
     * The type reaches the page only through the argument "Type"; arguments are restored by the
     * framework when the fragment is re-created, unlike constructor fields.
     */
    private SignTodayFragment newFragment(int type) {
        SignTodayFragment fragment = new SignTodayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow just finishes; there is no result to return.
                finish();
            }
        });
        // A tab tap moves the pager, and a swipe moves the tab through the page listener below, so
        // the two stay in step in both directions.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
