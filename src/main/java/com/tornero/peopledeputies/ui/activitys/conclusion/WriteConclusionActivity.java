/*
 * Hosts either a read-only view or an editing form for a performance summary, chosen by the int
 * "flag" extra. A value of 0 puts ConclusionLookFragment in frame_content and 1 puts
 * ConclusionAddFragment there; each gets the "YearID" argument. The mode field then drives the
 * toolbar: onPrepareOptionsMenu shows the submit item only in mode 1, and choosing it asks the add
 * fragment to save with true. Going back in mode 1 saves with false before finishing. Any other
 * flag adds no fragment and leaves the submit item as inflated.
 */
package com.tornero.peopledeputies.ui.activitys.conclusion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.conclusion.ConclusionAddFragment;
import com.tornero.peopledeputies.ui.fragment.conclusion.ConclusionLookFragment;

/**
 * 界面->写履职总结
 */
public class WriteConclusionActivity extends BaseActivity {

	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * Starts at 0, so the first tap always passes the one-second check.
	 */
	private long lastClickTime;//上次点击提交的时间
	private ConclusionLookFragment lookFragment;
	private ConclusionAddFragment addFragment;

	/**
	 * 0 selects the view fragment and 1 the add fragment; it is set from the "flag" extra in
	 * loadData.
	 */
	private int mode = 0;
	
	private String yearId;

	/**
	 * 开启界面的意图
	 */
	public static void start(Context context, ResumptionConclusion conclusion, int flag, String yearId) {
		Intent intent = new Intent(context, WriteConclusionActivity.class);
		intent.putExtra("conclusion", conclusion);
		intent.putExtra("flag", flag);
		intent.putExtra("YearID", yearId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_conclusion);
		ActivityCollector.getInstance().addActivity(this);
		initViews();
		initToolbar();
		loadData();
		setListeners();
	}

	@Override
	public void setListeners() {
		//左上角返回点击事件
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//新建模式下先保存总结
				if (mode == 1 && addFragment != null)
					addFragment.saveConclusion(false);
				finish();
			}
		});
	}
	
	@Override
	public void initToolbar() {
		super.initToolbar();
		toolbar.setTitle("");
		titleView.setText("履职总结");
		setSupportActionBar(toolbar);
		//把默认的图标改成左上角的箭头图标
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void loadData() {
		super.loadData();
		mode = getIntent().getIntExtra("flag", 0);
		yearId = getIntent().getStringExtra("YearID");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle bundle = new Bundle();
		bundle.putString("YearID", yearId);

		//查看模式,显示展示总结fragment(即ConclusionLookFragment)
		if (mode == 0) {
			lookFragment = new ConclusionLookFragment();
			lookFragment.setArguments(bundle);
			transaction.replace(R.id.frame_content, lookFragment);
			transaction.commit();
		} else if (mode == 1) {
			//新建模式,显示添加总结fragment(即ConclusionAddFragment)
			addFragment = new ConclusionAddFragment();
			addFragment.setArguments(bundle);
			transaction.replace(R.id.frame_content, addFragment);
			transaction.commit();
		}
		//刷新菜单
		invalidateOptionsMenu();
	}

	@Override
	public void initViews() {
		super.initViews();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tv_tool_title);
	}

	//保存总结
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_submit:
			long currentTime = System.currentTimeMillis();
			//两次提交间隔需大于1秒,防止重复提交
			if (currentTime - lastClickTime > 1000) {
				lastClickTime = currentTime;
				// addFragment is set only in mode 1, the only mode in which the submit item is
				// made visible.
				addFragment.saveConclusion(true);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//查看模式,隐藏保存总结的按钮
		if (mode == 0) {
			// The item is looked up first because the inflated menu may not contain it.
			if (menu.findItem(R.id.action_submit) != null) {
				menu.findItem(R.id.action_submit).setVisible(false);
			}
		} else if (mode == 1) {//新建模式,待保存总结
			if (menu.findItem(R.id.action_submit) != null) {
				menu.findItem(R.id.action_submit).setVisible(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//初始化右上角保存总结按钮的视图
		getMenuInflater().inflate(R.menu.action_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
