/*
 * Shows performance statistics for one year, chosen by the caller through the "YearID" extra that
 * start puts in the intent. onCreate runs loadData once, which reads that extra and the stored
 * user, builds JSON parameters and asks PeopleDeputiesApi for statistics behind a wait dialog.
 * Each callback dismisses the dialog. Results go to updateList, which creates the adapter on the
 * first data and later passes new lists through setData. Loading happens once per creation, and an
 * empty result shows no empty view.
 */
package com.tornero.peopledeputies.ui.activitys.conclusion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Statistics;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import adapter.StatisticsAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 界面->履职统计
 */
public class ResumptionStatisticalActivity extends BaseActivity {

	private static final String TAG = "StatisticalActivity";
	private ListView listView;
	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * Read from the intent in loadData; it is null if the caller left the extra out.
	 */
	private String yearId;
	private ArrayList<Statistics> statistics;
	private StatisticsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resumption_statistical);
		ActivityCollector.getInstance().addActivity(this);
		initViews();
		initToolbar();
		loadData();
		setListeners();
	}

	/**
	 * The "YearID" key must match the one loadData reads back.
	 */
	public static void start(Context context, String yearId) {
		Intent intent = new Intent(context, ResumptionStatisticalActivity.class);
		intent.putExtra("YearID", yearId);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		super.initViews();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tv_tool_title);
		listView = (ListView) findViewById(R.id.lv_statistical);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		toolbar.setTitle("");
		titleView.setText("履职统计");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void setListeners() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		super.loadData();
		yearId = getIntent().getStringExtra("YearID");
		requestStatistics();
	}

	private void requestStatistics() {
		LoginUser user = AppPrefs.getUser(this);
		if (user != null) {
			// String.valueOf turns a null yearId into the text "null" instead of passing null to
			// the builder.
			String params = new JsonParams.JsonParamsBuilder()
					.put("TermID", user.getTermID())
					.put("DeputyID", user.getDeputyID())
					.put("RegionID", user.getCurrentRegionID())
					.put("YearID",String.valueOf(yearId))
					.build();
			fetchStatistics(params);
		}
	}

	/**
	 * fetch statistics
	 */
	private void fetchStatistics(String params) {
		// Shown before the request starts; onComplete, onMessage, onError and onStatisticsLoaded
		// each dismiss it, so success may dismiss it more than once.
		WaitDialogUtils.showWaitDialogSimple(this);

		PeopleDeputiesApi.getInstance(this).getStatistics(params, new PeopleDeputiesApi.ResultCallback() {
					@Override
					public void onSuccess(Object bean) {
						// Unchecked cast: it relies on getStatistics delivering an ArrayList of
						// Statistics.
						onStatisticsLoaded((ArrayList<Statistics>) bean);
					}

					@Override
					public void onComplete(Object data) {
						WaitDialogUtils.dismissWaitDialog(ResumptionStatisticalActivity.this);
					}

					@Override
					public void onMessage(String message) {
						WaitDialogUtils.dismissWaitDialog(ResumptionStatisticalActivity.this);
						ToastUtils.showToast(ResumptionStatisticalActivity.this, message);
					}

					@Override
					public void onError(final Exception e) {
						WaitDialogUtils.dismissWaitDialog(ResumptionStatisticalActivity.this);
						NetworkErrorHandler.reportNetworkError(ResumptionStatisticalActivity.this, e);
					}
				}
		);
	}

	private void onStatisticsLoaded(ArrayList<Statistics> results) {
		WaitDialogUtils.dismissWaitDialog(ResumptionStatisticalActivity.this);
		statistics = results;
		updateList();
	}

	@Override
	public void updateList() {
		super.updateList();
		// A null or empty result leaves whatever the list showed before, because this branch is
		// the only one.
		if (!ListUtils.isListEmpty(statistics)) {
			if (adapter == null) {
				adapter = new StatisticsAdapter(ResumptionStatisticalActivity.this, statistics);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(statistics);
			}
		}
	}
}
