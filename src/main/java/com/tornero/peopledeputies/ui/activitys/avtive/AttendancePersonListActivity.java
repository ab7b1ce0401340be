/*
 * Shows one channel's attendance records as a paged list, and on a row tap fetches that person's
 * detail and shows it in a dialog. createIntent stores the channel id and position as extras, and
 * onCreate reads them back before building views, toolbar, adapter and listeners in that order.
 * PagedListHelper drives paging: loadFirstPage and later requests call loadPage, which builds
 * pager and filter JSON for fetchPage. fetchPage's callbacks pass the result to onPageLoaded or
 * end the load with finishLoad. The click handler and fetchDetail's callbacks share itemClicking
 * and selectedPerson, so further taps are ignored until a callback clears the flag.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.AttendancePerson;
import com.tornero.peopledeputies.bean.AttendancePersonDetail;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.dialog.AttendancePersonDetailDialogFragment;
import com.tornero.peopledeputies.utils.ClickThrottle;
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

public class AttendancePersonListActivity extends BaseActivity {

  private static final String TAG = "AttendancePersonListAct";

  private View waitView;
  private View refreshLayoutView;
  private Toolbar toolbar;
  private TextView titleView;
  private PagedListHelper pageLoader;
  /**
   * Backing list shared by the adapter and pageLoader; the item click handler indexes into it with
   * the tapped position.
   */
  private ArrayList<AttendancePerson> persons = new ArrayList<>();
  private BaseListAdapter<AttendancePerson> adapter;

  /**
   * Sent as the ChannelID filter of every page request; position is used only in the toolbar
   * title.
   */
  private String channelId;
  private String position;
  /**
   * Set when a tap starts a detail request and cleared by each fetchDetail callback, or cleared at
   * once when the tapped row does not qualify.
   */
  private boolean itemClicking;
  /**
   * Person whose detail is loading; onSuccess reads it here because the callback receives only the
   * detail.
   */
  private AttendancePerson selectedPerson;


  /**
   * The extra keys must match the ones onCreate reads; a missing extra arrives as null.
   */
  public static Intent createIntent(Context context, String channelId,
      String position) {
    Intent intent = new Intent(context, AttendancePersonListActivity.class);
    intent.putExtra("ChannelId", channelId);
    intent.putExtra("Position", position);
    return intent;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attendance_person_list);
    ActivityCollector.getInstance().addActivity(this);
    channelId = getIntent().getStringExtra("ChannelId");
    position = getIntent().getStringExtra("Position");
    // Order matters: initData uses pageLoader created in initViews, and initToolbar and
    // initListeners use the toolbar found there.
    initViews();
    initToolbar();
    initData();
    initListeners();
  }

  @Override
  public void initViews() {
    super.initViews();
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleView = (TextView) findViewById(R.id.tv_tool_title);
    waitView = findViewById(R.id.wait_view);
    refreshLayoutView = findViewById(R.id.smart_refresh_layout_view);
    // Each page request from the helper, carrying a page number and a load type, is forwarded
    // unchanged to loadPage.
    pageLoader = new PagedListHelper<AttendancePerson>(this, refreshLayoutView,
        new OnPageLoadListener() {
          @Override
          public void onPageRequested(long page, int type) {
            loadPage(page, type);
          }
        });
  }

  @Override
  public void initToolbar() {
    super.initToolbar();
    toolbar.setTitle("");
    // For example, position "3" gives the title "第3次".
    titleView.setText("第" + position + "次");
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public void initData() {
    super.initData();
    // Shows the wait view before the first page is requested; only fetchPage's callbacks hide it
    // again.
    showContent();
    adapter = new BaseListAdapter<AttendancePerson>(persons,
        R.layout.lv_attendance_person_item) {
      private static final String COLOR_RED = "#C30D22";
      private static final String COLOR_GREEN = "#119544";
      private static final String COLOR_ORANGE = "#F39700";

      @Override
      protected void convert(BaseViewHolder holder,
          final AttendancePerson person, int position) {
        // Resets the text colour on every bind so a reused row does not keep the red set for
        // STATUS_RESIGNED.
        holder.setTextColor(R.id.tv_attend_status, R.color.colorBlack);
        switch (person.getAttendStatus()) {
          case AttendancePerson.STATUS_NOATTEND:
            holder.setBackgroundColor(R.id.view_status, Color.parseColor(COLOR_RED));
            break;
          case AttendancePerson.STATUS_SIGNED:
            holder.setBackgroundColor(R.id.view_status, Color.parseColor(COLOR_GREEN));
            break;
          case AttendancePerson.STATUS_RESIGNED:
            holder.setBackgroundColor(R.id.view_status, Color.parseColor(COLOR_GREEN));
            holder.setTextColor(R.id.tv_attend_status, R.color.red);
            break;
          case AttendancePerson.STATUS_LEAVE:
            holder.setBackgroundColor(R.id.view_status, Color.parseColor(COLOR_ORANGE));
            break;
          default:
            // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
            holder.setBackgroundColor(R.id.view_status, -1);
            break;
        }
        holder.loadImageWithError(AttendancePersonListActivity.this, R.id.civ_person,
            person.getHeaderImg(), R.mipmap.ic_default_head);
        holder.setText(R.id.tv_name, person.getDeputyName());
        holder.setText(R.id.tv_attend_status, person.getAttendStatusStr());
        // With both numbers set, a choice dialog offers both. With only one set, that one is
        // called directly. With neither, a toast is shown.
        holder.getView(R.id.view_photo).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // 拨打电话
            if (!TextUtils.isEmpty(person.getPhone())
                && !TextUtils.isEmpty(person.getPhoneShortNumber())) {
              DialogUtils.showDualChoiceDialog(AttendancePersonListActivity.this,
                  person.getPhone(), person.getPhoneShortNumber());
            } else if (TextUtils.isEmpty(person.getPhone())
                && !TextUtils.isEmpty(person.getPhoneShortNumber())) {
              ListUtils.callPhone(AttendancePersonListActivity.this, person.getPhoneShortNumber());
            } else if (!TextUtils.isEmpty(person.getPhone())
                && TextUtils.isEmpty(person.getPhoneShortNumber())) {
              ListUtils.callPhone(AttendancePersonListActivity.this, person.getPhone());
            } else {
              ToastUtils.showToast(AttendancePersonListActivity.this, "无电话号码");
            }
          }
        });
      }
    }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops the tap when ClickThrottle reports a fast click or a detail request is still
        // pending.
        if (ClickThrottle.isFastClick() || itemClicking) {
          return;
        }
        itemClicking = true;
        AttendancePerson person = persons.get(position);
        // Only rows whose status is neither STATUS_UNKOWN nor STATUS_NOATTEND fetch detail; for
        // the rest the flag is cleared here so later taps still work.
        if (person.getAttendStatus() != AttendancePerson.STATUS_UNKOWN
            && person.getAttendStatus() != AttendancePerson.STATUS_NOATTEND) {
          selectedPerson = person;
          loadDetail(person);
        } else {
          itemClicking = false;
        }
      }
    });
    // Binds list and adapter to the helper; this must happen before loadFirstPage so the first
    // result has somewhere to go.
    pageLoader.setData(persons, adapter);
    pageLoader.loadFirstPage();
  }

  private void loadDetail(AttendancePerson person) {
    // The detail request carries only the person's id under "Key".
    String json = new JsonParams.JsonParamsBuilder()
        .put("Key", person.getId())
        .build();
    fetchDetail(json);
  }

  private void fetchDetail(String params) {
    // Every callback clears itemClicking; if one did not, the list would ignore all further row
    // taps.
    PeopleDeputiesApi.getInstance(this).getAttendancePersonDetail(params,
        new PeopleDeputiesApi.ResultCallback<AttendancePersonDetail>() {
          @Override
          public void onSuccess(AttendancePersonDetail detail) {
            AttendancePersonDetailDialogFragment dialogFragment
                = AttendancePersonDetailDialogFragment.newInstance(selectedPerson, detail);
            dialogFragment.show(getSupportFragmentManager(),
                "AttendancePersonDetailDialogFragment");
            itemClicking = false;
          }

          @Override
          public void onComplete(Object result) {
            itemClicking = false;
          }

          @Override
          public void onMessage(String msg) {
            ToastUtils.showToast(AttendancePersonListActivity.this, msg);
            itemClicking = false;
          }

          @Override
          public void onError(Exception e) {
            NetworkErrorHandler.reportNetworkError(AttendancePersonListActivity.this, e);
            itemClicking = false;
          }
        });
  }

  @Override
  public void showContent() {
    super.showContent();
    // The same waitView and refreshLayoutView pair is passed to hideLoading in each fetchPage
    // callback.
    LoadingViewUtils.showLoading(waitView, refreshLayoutView);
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


  /**
   * The page index goes into a PagerParam serialized apart from the ChannelID filter. Both strings
   * go to fetchPage along with page and type, so the callback can report the result against the
   * request that made it.
   */
  private void loadPage(long page, int type) {
    PagerParam pagerParam = new PagerParam();
    pagerParam.setPageIndex(page);
    String pagerJson = JsonHelper.getInstance().toJson(pagerParam);

    String params = new JsonParams.JsonParamsBuilder()
        .put("ChannelID", channelId)
        .build();

    fetchPage(pagerJson, params, page, type);
  }

  private void fetchPage(String pager, String params, final long page, final int type) {
    PeopleDeputiesApi.getInstance(this).getAttendancePersonList(pager, params,
        new PeopleDeputiesApi.ResultCallback<Pager<AttendancePerson>>() {
          @Override
          public void onSuccess(Pager<AttendancePerson> result) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            // Hands the page together with its number and load type back to the helper, which adds
            // it to persons through the adapter set in setData.
            pageLoader.onPageLoaded(page, type, result);
          }

          @Override
          public void onComplete(Object result) {
            // Only hides the wait view; it does not call finishLoad.
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
          }

          @Override
          public void onMessage(String msg) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            // Both failure paths call finishLoad(type) so the helper's pending load of that type
            // ends even though no page arrived.
            pageLoader.finishLoad(type);
            ToastUtils.showToast(AttendancePersonListActivity.this, msg);
          }

          @Override
          public void onError(Exception e) {
            LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            pageLoader.finishLoad(type);
            NetworkErrorHandler.reportNetworkError(AttendancePersonListActivity.this, e);
          }
        });
  }
}
