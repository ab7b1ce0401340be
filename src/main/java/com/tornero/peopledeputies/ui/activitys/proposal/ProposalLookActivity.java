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
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.AssignInformationFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.BillInformationFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.RepresentEvaluateFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.UndertakeAnswerFragment;
import com.tornero.peopledeputies.utils.DialogUtils;

import adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 议案详情：议案信息、交办信息、承办答复、代表评价四个标签；可评价时菜单中有“评价”
 */
public class ProposalLookActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private Proposal proposal;

    public static void start(Context context, Proposal proposal) {
        Intent intent = new Intent(context, ProposalLookActivity.class);
        intent.putExtra("Proposal", proposal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_look);
        ActivityCollector.getInstance().addActivity(this);
        proposal = (Proposal) getIntent().getSerializableExtra("Proposal");

        initViews();
        initToolbar();
        setupViewPager();
        initListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从评价、修改页面返回后，各标签重新加载，显示最新的内容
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
        titleView.setText("议案详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();
        fragments.add(withProposalId(new BillInformationFragment()));
        fragments.add(withProposalId(new AssignInformationFragment()));
        fragments.add(withProposalId(new UndertakeAnswerFragment()));
        fragments.add(withProposalId(new RepresentEvaluateFragment()));
        ArrayList<String> titles = new ArrayList<>();
        titles.add("议案信息");
        titles.add("交办信息");
        titles.add("承办答复");
        titles.add("代表评价");
        FragmentAdapter adapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, titles);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    private BaseFragment withProposalId(BaseFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("ProposalID", proposal.getId());
        fragment.setArguments(bundle);
        return fragment;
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
        getMenuInflater().inflate(R.menu.action_proposal_look, menu);
        // 可评价或可面商评价时才显示“评价”
        menu.findItem(R.id.action_evaluate).setVisible(proposal.isCanEvaluate() || proposal.isCanFaceToFace());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_evaluate:
                DialogUtils.showEvaluateMenu(this, proposal, proposal.getDeputyEvaluationResultType(), 0);
                return true;
            case R.id.action_edit:
                startActivity(AddProposalActivity.createIntent(this).putExtra("proposalID", proposal.getId()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
