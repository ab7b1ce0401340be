/*
 * Shows a deputy's attendance appraisal for one year: a summary score with a level image, and an
 * expandable list of evaluation items grouped under sticky headers. onCreate binds the views, sets
 * the toolbar title from the launch intent, then starts two independent API requests built from
 * the logged-in user and the YearID extra. The estimate callback stores the deputy and fills the
 * summary. The appraisal callback stores the item list and builds or refreshes the list adapter.
 * Header taps toggle a group, and HeaderAnimator animates the height of the views the list hands
 * it, remembering each view's full height in heightCache.
 */
package com.tornero.peopledeputies.ui.activitys.resumption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.EnumEvaluationLevel;
import com.tornero.peopledeputies.bean.EvaluationItemInfo;
import com.tornero.peopledeputies.bean.ResumptionDeputy;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import adapter.EvaluationItemAdapter;

import app.config.AppPrefs;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.List;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AttendanceAppraisalActivity extends BaseActivity {

    private static final String TAG = "AttendanceAppraisalActi";

    private ExpandableStickyListHeadersListView attendanceListView;
    private TextView scoreText;
    private ImageView scoreImage;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Null until the final-estimate request succeeds; bindScore is only called right after this is
     * set, so it never sees null.
     */
    private ResumptionDeputy deputy;
    private List<EvaluationItemInfo> evaluationItems;
    /**
     * Null until the first appraisal result arrives; bindEvaluationList uses this to choose
     * between first-time setup and a plain item refresh.
     */
    private EvaluationItemAdapter adapter;
    private String yearId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_appraisal);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        setupToolbar();
        // The requests started here finish later through callbacks, so the back listener set next
        // is in place well before any data is bound.
        loadData();
        setListeners();
    }

    /**
     * The extra keys "Title" and "YearID" must match the ones read in setupToolbar and fetchData,
     * or the title and year come back null.
     */
    public static void start(Context context, String title, String yearId){
        Intent intent = new Intent(context, AttendanceAppraisalActivity.class);
        intent.putExtra("Title",title);
        intent.putExtra("YearID",yearId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        attendanceListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list_view);
        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreImage = (ImageView) findViewById(R.id.iv_score);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_tool_title);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Clearing the built-in title before setSupportActionBar keeps the action bar from drawing
        // its own text over the custom title TextView.
        toolbar.setTitle("");
        String title = getIntent().getStringExtra("Title");
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
    public void loadData() {
        super.loadData();
        fetchData();
    }

    @Override
    public void onStarted() {
        super.onStarted();
    }

    /**
     * 填充小结
     */
    public void bindScore() {
        // A non-evaluable deputy gets the score text hidden; otherwise the score's string form
        // goes through StringUtils.trimTrailingZeros and is inserted into the appraisal_score
        // format string.
        if (deputy.isEvaluable()) {
            scoreText.setText(String.format(getString(R.string.appraisal_score), StringUtils.trimTrailingZeros(String.valueOf(deputy.getScore()))));
        } else {
            scoreText.setVisibility(View.INVISIBLE);
        }
        // The image is set even when the deputy is not evaluable. The level is an int code, and
        // valueOf(int) maps a missing or unknown code to Unknown.
        scoreImage.setImageResource(EnumEvaluationLevel.valueOf(deputy.getFinalEvaluationLevel()).getImgResId());
    }

    /**
     * 填充评价list
     */
    public void bindEvaluationList() {
        // The animator, adapter and header listener are installed once; later results only swap
        // the adapter's items, so no second listener is added.
        if (adapter == null) {
            attendanceListView.setAnimExecutor(new HeaderAnimator());
            adapter = new EvaluationItemAdapter(this, evaluationItems);
            attendanceListView.setAdapter(adapter);
            attendanceListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    // Each header click flips its group: a collapsed group expands and an expanded
                    // one collapses, by header id.
                    if (attendanceListView.isHeaderCollapsed(headerId)) {
                        attendanceListView.expand(headerId);
                    } else {
                        attendanceListView.collapse(headerId);
                    }
                }
            });
        } else {
            adapter.setItems(evaluationItems);
        }
    }

    private void fetchData() {
        LoginUser user = AppPrefs.getUser(this);
        // With no stored user, no request is sent and the screen stays empty with no message.
        if (user != null){
            // String.valueOf turns a missing extra into the text "null", which is what both
            // requests then send as YearID.
            yearId = getIntent().getStringExtra("YearID");
            // The estimate request is keyed by term, year and deputy; unlike the appraisal request
            // below it carries no RegionID.
            fetchDeputy(new JsonParams.JsonParamsBuilder().put("TermID", user.getTermID())
                    .put("YearID", String.valueOf(yearId)).put("DeputyID", user.getDeputyID()).build());
            fetchEvaluationItems(new JsonParams.JsonParamsBuilder().put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID()).put("RegionID", user.getCurrentRegionID())
                    .put("YearID", String.valueOf(yearId)).build());
        }
    }

    private void fetchDeputy(String params) {
        PeopleDeputiesApi.getInstance(this).getDeputyFinalEstimate(params,
                new PeopleDeputiesApi.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onDeputyLoaded((ResumptionDeputy) response);
                    }

                    // The parameter shadows the field, so the qualified outer this is needed to
                    // store the result on the activity.
                    public void onDeputyLoaded(ResumptionDeputy deputy) {
                        AttendanceAppraisalActivity.this.deputy = deputy;
                        bindScore();
                    }

                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onMessage(String msg) {
                        ToastUtils.showToast(AttendanceAppraisalActivity.this, msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Network failures show a generic toast; server-side messages arrive
                        // through onMessage instead.
                        ToastUtils.showToastRes(AttendanceAppraisalActivity.this, R.string.network_error);
                        Log.i(TAG, "onError: "+e.getStackTrace().toString());
                        e.printStackTrace();
                    }
                });
    }

    private void fetchEvaluationItems(String params) {
        // Only this request shows the wait dialog, so every callback path below dismisses it,
        // whichever one the API calls.
        WaitDialogUtils.showWaitDialogSimple(this);
        PeopleDeputiesApi.getInstance(this).getAppraisal(params, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The API hands back an untyped Object; this cast assumes the appraisal response
                // is a List of EvaluationItemInfo.
                onEvaluationItems((List<EvaluationItemInfo>) response);
            }

            public void onEvaluationItems(List<EvaluationItemInfo> evaluationItems) {
                WaitDialogUtils.dismissWaitDialog(AttendanceAppraisalActivity.this);
                AttendanceAppraisalActivity.this.evaluationItems = evaluationItems;
                bindEvaluationList();
            }

            @Override
            public void onComplete(Object response) {
                WaitDialogUtils.dismissWaitDialog(AttendanceAppraisalActivity.this);
            }

            @Override
            public void onMessage(String msg) {
                WaitDialogUtils.dismissWaitDialog(AttendanceAppraisalActivity.this);
                ToastUtils.showToast(AttendanceAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(AttendanceAppraisalActivity.this);
                ToastUtils.showToastRes(AttendanceAppraisalActivity.this, R.string.network_error);
                e.printStackTrace();
            }
        });
    }

    /**
     * Keyed weakly by view, so an entry goes away once the list lets that view be
     * garbage-collected; it holds the full height measured the first time a view is animated.
     */
    private WeakHashMap<View, Integer> heightCache = new WeakHashMap<View, Integer>();

    /**
     * 展开(0)/折叠(1)时对条目高度做动画
     */
    class HeaderAnimator implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        /**
         * State 0 grows the target from zero to its full height and state 1 shrinks it to zero,
         * each over 200 ms.
         */
        @Override
        public void executeAnim(final View target, final int state) {
            // Skips requests that would not change anything: expanding a view already visible, or
            // collapsing one already hidden.
            if ((state == 0 && target.getVisibility() == View.VISIBLE)
                    || (1 == state && target.getVisibility() != View.VISIBLE)) {
                return;
            }
            // Only the first measurement is kept, because a view caught mid-collapse or already
            // shrunk would report a smaller height.
            if (heightCache.get(target) == null) {
                heightCache.put(target, target.getHeight());
            }
            final int height = heightCache.get(target);
            // For example, with a cached height of 120, collapsing animates 120 to 0 and expanding
            // animates 0 to 120.
            float start = (0 == state) ? 0 : height;
            float end = (0 == state) ? height : 0;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
            valueAnimator.setDuration(200L);
            // The view must be visible during the animation even when collapsing; the end listener
            // decides its final visibility.
            target.setVisibility(View.VISIBLE);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (0 == state) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Restores the full height after hiding, so the collapsed view keeps its
                    // normal size in its layout params rather than zero.
                    target.getLayoutParams().height = height;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value, truncated to whole pixels, into the
                    // shared layout params and asks for a new layout.
                    lp.height = ((Float) animation.getAnimatedValue()).intValue();
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            valueAnimator.start();

        }

    }

}
