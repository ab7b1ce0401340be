/*
 * Lists the logged-in user's performance summaries and fetches them again from the server each
 * time the screen starts. onStart calls loadData, which reads the stored user, builds JSON
 * parameters and asks PeopleDeputiesApi for the list while the wait view covers the list. The
 * success callback hides the wait view and passes the result to updateList, which shows either the
 * empty view or the list. The adapter is built on the first non-empty result and reused after
 * that. If no user is stored, no request is made and the views stay as laid out.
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
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.ConclusionAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 界面->履职总结列表
 */
public class ResumptionConclusionActivity extends BaseActivity {
	/**
	 * Replaced as a whole by each successful response, never appended to.
	 */
	private ArrayList<ResumptionConclusion> conclusions;//所有总结
	private ConclusionAdapter conclusionAdapter;//总结适配器
	private ListView listView;
	private Toolbar toolbar;
	private TextView titleView;
	private View waitView;//等待视图
	private View emptyView;//空视图
	//开启该界面的意图
	public static void start(Context context) {
		context.startActivity(new Intent(context, ResumptionConclusionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resumption_conclusion);
		ActivityCollector.getInstance().addActivity(this);
		initViews();
		initToolbar();
		setListeners();
	}

	@Override
	public void initViews() {
		super.initViews();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tv_tool_title);
		listView = (ListView) findViewById(R.id.lv_conclusion);
		waitView = findViewById(R.id.wait_view);
		emptyView = findViewById(R.id.empty_view);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		toolbar.setTitle("");
		titleView.setText("履职总结");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate means that coming back from another screen fetches
		// the list again.
		loadData();
	}

	@Override
	public void loadData() {
		super.loadData();
		requestUserConclusions();
	}
	private void requestUserConclusions() {
		LoginUser user = AppPrefs.getUser(this);
		if (user != null) {
			// These four keys are the request body the server filters on; with no stored user this
			// branch is skipped and the wait view is never shown.
			String params = new JsonParams.JsonParamsBuilder()
					.put("TermID", user.getTermID())
					.put("DeputyID", user.getDeputyID())
					.put("RegionID", user.getCurrentRegionID())
					.put("RoleType", Integer.valueOf(user.getRoleType()))
					.build();
			fetchConclusions(params);//拿到所有总结
		}
	}
	//拿到所有总结
	private void fetchConclusions(String params) {
		//显示等待视图,隐藏listview
		LoadingViewUtils.showViewHideOther(waitView, listView);
		PeopleDeputiesApi.getInstance(this).getConclusionList(params, new PeopleDeputiesApi.ResultCallback() {
					@Override
					public void onSuccess(Object bean) {
						// Unchecked cast: it relies on getConclusionList delivering an ArrayList
						// of ResumptionConclusion.
						onConclusionsLoaded((ArrayList<ResumptionConclusion>) bean);
					}

					@Override
					public void onComplete(Object data) {
						//显示listview
						LoadingViewUtils.hideViewShowOther(waitView, listView);
					}

					// Both view calls touch listView, first showing it and then hiding it, so the
					// net result is the empty view visible and the list hidden, with the server's
					// message toasted.
					@Override
					public void onMessage(String message) {
						//显示listview
						LoadingViewUtils.hideViewShowOther(waitView, listView);
						//显示空视图
						LoadingViewUtils.showViewHideOther(emptyView, listView);
						ToastUtils.showToast(ResumptionConclusionActivity.this, message);
					}

					@Override
					public void onError(final Exception e) {
						//显示listview
						LoadingViewUtils.hideViewShowOther(waitView, listView);
						//显示空视图
						LoadingViewUtils.showViewHideOther(emptyView, listView);
						// Same view handling as onMessage, but the exception goes to
						// NetworkErrorHandler instead of a toast.
						NetworkErrorHandler.reportNetworkError(ResumptionConclusionActivity.this, e);
					}
				}
		);
	}

	private void onConclusionsLoaded(ArrayList<ResumptionConclusion> results) {
		//显示listview
		LoadingViewUtils.hideViewShowOther(waitView, listView);
		conclusions = results;
		updateList();
	}
	@Override
	public void updateList() {
		super.updateList();
		// On an empty result the list is only hidden; an existing adapter keeps its old rows
		// behind the empty view.
		if (ListUtils.isListEmpty(conclusions)) {
			//显示空视图,隐藏listview
			LoadingViewUtils.showViewHideOther(emptyView, listView);
		}else {
			//隐藏空视图,显示listview
			LoadingViewUtils.hideViewShowOther(emptyView, listView);
			//若总结适配器没准备好,则初始化
			if (conclusionAdapter == null) {
				// The adapter is created and bound once; later reloads from onStart only pass it
				// the new list through setData.
				conclusionAdapter = new ConclusionAdapter(ResumptionConclusionActivity.this, conclusions);
				listView.setAdapter(conclusionAdapter);
			}else{//否则更新数据
				conclusionAdapter.setData(conclusions);
			}
		}
	}

	@Override
	public void setListeners() {
		//左上角返回点击事件
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
