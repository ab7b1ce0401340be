/*
 * Lists activities for the logged-in user page by page and opens ActiveDetailActivity for a tapped
 * row. start launches it, and onCreate builds views, toolbar, adapter and listeners in that order.
 * loadFirstPage in initData makes PagedListHelper call loadPage. loadPage reads the stored user
 * and sends term, deputy and role ids with the page index to fetchPage. Its callbacks hide the
 * wait view and either pass the page to the helper or end the load.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;
import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

public class ResumptionActiveActivity extends BaseActivity {

  private Toolbar toolbar;
  private TextView titleView;
  private View waitView;
  private View refreshLayoutView;


  /**
   * Backing list shared by the adapter and pageLoader; the click handler indexes into it by
   * position.
   */
  private ArrayList<Active> actives = new ArrayList<>();
  private BaseListAdapter<Active> adapter;
  private PagedListHelper pageLoader;
  /**
   * Set to this in initViews and used as the Context for toasts and error reports inside the
   * request callbacks.
   */
  private Activity activity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.resumption_active);
    ActivityCollector.getInstance().addActivity(this);
    initViews();
    initToolbar();
    initData();
    initListeners();
  }


  public static void start(Context context) {
    Intent intent = new Intent(context, ResumptionActiveActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void initViews() {
    super.initViews();
    activity = this;
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleView = (TextView) findViewById(R.id.tv_tool_title);
    waitView = findViewById(R.id.wait_view);
    refreshLayoutView = findViewById(R.id.smart_refresh_layout_view);
    // Forwards each page request, a page index and load type, to loadPage.
    pageLoader = new PagedListHelper<Active>(this, refreshLayoutView,
        new OnPageLoadListener() {
          @Override
          public void onPageRequested(long page, int type) {
            loadPage(page, type);
          }
        });
  }

  @Override
  public void initData() {
    super.initData();
    showContent();
    adapter = new BaseListAdapter<Active>(actives, R.layout.activt_item) {
      @Override
      protected void convert(BaseViewHolder holder, Active active, int position) {
        holder.setText(R.id.active_time,active.getRangesTime());
        holder.setText(R.id.active_title,active.getTitle());
        holder.setText(R.id.tv_orz_name,active.getOrganizationName());
        holder.setText(R.id.tv_address,active.getAddress());

        // Visibility and gray background are reset on every bind so a reused row keeps neither the
        // red badge nor the hidden state of its previous item.
        holder.setVisibility(R.id.tv_status,View.VISIBLE);
        holder.setBackgroundRes(R.id.tv_status,R.drawable.text_circle_gray);
        // Status 2 is the only one with a red badge; 1, 3 and 4 keep gray. Any other value hides
        // the badge with INVISIBLE, which still keeps its space in the layout.
        switch (active.getStatus()){
          case 1: holder.setText(R.id.tv_status,"未开始"); break;
          case 2: {

            holder.setBackgroundRes(R.id.tv_status,R.drawable.text_circle_red);
            holder.setText(R.id.tv_status,"进行中"); break;
          }
          case 3: holder.setText(R.id.tv_status,"已结束"); break;
          case 4: holder.setText(R.id.tv_status,"已取消"); break;
          default: holder.setVisibility(R.id.tv_status,View.INVISIBLE);
        }
      }
    }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
            // The tapped position indexes actives directly, and the Active object is passed on to
            // ActiveDetailActivity.start.
            Active active = actives.get(position);
            ActiveDetailActivity.start(ResumptionActiveActivity.this,active);
          }
        }
    );
    // Like setData, but also gives the list a thick gray divider drawable.
    pageLoader.setDataWithDividerRes(actives, adapter, R.drawable.divider_drawable_thick_gray);
    pageLoader.loadFirstPage();
  }

  @Override
  public void showContent() {
    super.showContent();
    LoadingViewUtils.showLoading(waitView, refreshLayoutView);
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
  public void initListeners() {
    super.initListeners();
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void loadPage(long pageIndex, int type) {
    // With no stored user nothing is requested, so no callback runs and neither hideLoading nor
    // finishLoad happens for this page.
    LoginUser loginUser = AppPrefs.getUser(this);
    if (loginUser != null) {
      PagerParam pagerParam = new PagerParam();
      pagerParam.setPageIndex(pageIndex);
      String params = new JsonParams.JsonParamsBuilder()
          .put("TermID", loginUser.getTermID())
          .put("DeputyID", loginUser.getDeputyID())
          .put("RoleType", loginUser.getRoleType())
          .build();
      // This fetchPage takes the filter JSON first and the pager JSON second, the opposite order
      // from AttendancePersonListActivity.fetchPage.
      fetchPage(params, JsonHelper.getInstance().toJson(pagerParam), pageIndex, type);
    }
  }

  private void fetchPage(String params, String pager, final long pageIndex, final int type) {
    PeopleDeputiesApi.getInstance(this).getActivityList(params, pager,
        new PeopleDeputiesApi.ResultCallback<Pager<Active>>() {
          @Override
          public void onSuccess(Pager<Active> result) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            // Passes the page back with its index and load type so the helper can add it to
            // actives.
            pageLoader.onPageLoaded(pageIndex, type, result);
          }

          @Override
          public void onComplete(Object result) {
            // Only hides the wait view; the helper's load is not ended here.
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
          }

          @Override
          public void onMessage(String msg) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            // Both failure paths end the pending load of this type before reporting the message or
            // error.
            pageLoader.finishLoad(type);
            ToastUtils.showToast(activity, msg);
          }

          @Override
          public void onError(Exception e) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            pageLoader.finishLoad(type);
            NetworkErrorHandler.reportNetworkError(activity, e);
          }
        });
  }
}
