/*
 * Shows a deputy's performance score for one duty year and lets the user change the year or open
 * the scoring-method document. It starts with the term, year and deputy IDs of the stored login
 * user. Two requests start side by side: one for the deputy's score and one for the evaluation
 * detail list. Only after the score arrives is a third request made, for the level ranges, because
 * drawing the ranges needs that score. The score drives a wave animation through a Handler and a
 * banded progress bar. The document is downloaded once per server MD5 and then opened from local
 * storage.
 */
package com.tornero.peopledeputies.ui.activitys.resumption;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import adapter.AppraisalAdapter;
import adapter.BaseListAdapter;
import app.config.ApiEndpoints;
import app.config.AppPrefs;
import com.tornero.peopledeputies.bean.EnumEvaluationLevel;
import com.tornero.peopledeputies.bean.EstimateDoc;
import com.tornero.peopledeputies.bean.LevelRange;
import com.tornero.peopledeputies.bean.ResumptionDeputy;
import com.tornero.peopledeputies.bean.ResumptionDeputyEvaluationDetail;
import com.tornero.peopledeputies.bean.ScorePoint;
import com.tornero.peopledeputies.bean.ScoreViewPoint;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.PdfActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.ui.view.CircleProgressDecoration;
import com.tornero.peopledeputies.ui.view.HorizontalProgressBarWithNumber;
import android.support.v7.widget.DividerItemDecoration;
import com.tornero.peopledeputies.ui.view.WaveView;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//履职评分
public class DeputiesAppraisalActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView titleText;

    private WaveView waveProgress;
    private TextView scoreText;
    private TextView scoreInfoText;
    private TextView timeText;
    private TextView evaluateStatusText;
    private TextView rankingText;
    private TextView evaluateMethodText;

    private HorizontalProgressBarWithNumber scoreProgress;

    private PullToRefreshRecyclerView refreshLayout;

    /**
     * Only message code the handler acts on; every tick of the wave animation is posted with it.
     */
    private static final int MSG_PROGRESS = 1;
    /**
     * Percent the wave animation should stop at, set by showScore and read by the handler on each
     * tick.
     */
    private int targetProgress;
    /**
     * Percent the wave currently shows; showScore resets it to zero and the handler raises it.
     */
    private int currentProgress;

    /**
     * Starts as an empty list, so the year popup has a non-null list even before loadYears
     * succeeds.
     */
    private List<SelectItem> yearItems = new ArrayList<>();//履职年度

    /**
     * Year the screen shows. It starts as the login user's current year and changes when an entry
     * in the year popup is picked. The chart screen and the level-range request both read it.
     */
    private String currentYearId;//当前年度

    /**
     * Replaced on each download; the download callbacks null-check it before dismissing or
     * updating it.
     */
    private ProgressDialog progressDialog;

    /**
     * Set from the score response before the level ranges are requested, so showScoreProgress can
     * rely on it being set.
     */
    private ResumptionDeputy resumptionDeputy;

    private List<LevelRange> levelRanges;

    /**
     * Rows of the detail list; set to null when loading fails, and refreshDetailList then swaps in
     * an empty list.
     */
    private List<ResumptionDeputyEvaluationDetail> evaluationDetails;

    private AppraisalAdapter detailAdapter;

    private static final String TAG = "DeputiesAppraisalActi";

    /**
     * Runs the wave animation on the thread that created the activity. Each message adds 5
     * percent, clamps to the target and posts itself again after 100 ms until the target is
     * reached. For a target of 73 the wave shows 5, 10 … 70 and then 75, which is clamped to 73,
     * and no further message is posted.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The step is added before the message code is checked, so every message that arrives
            // moves the counter.
            currentProgress += 5;
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (currentProgress > targetProgress) {
                        currentProgress = targetProgress;
                    }
                    waveProgress.setProgress(currentProgress, currentProgress+"%");
                    // The chain stops once the clamped value equals the target; a target of 0
                    // stops after the first tick.
                    if (currentProgress < targetProgress) {
                        sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                    }
                    break;
            }
        }
    };

    /**
     * Static entry point; the screen needs no extras because all IDs come from the stored login
     * user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeputiesAppraisalActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The overflow item opens the year picker; the call still falls through to super
        // afterwards.
        switch (item.getItemId()) {
            case R.id.action_more:
                showYearPopup();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The order matters: views are looked up first, the toolbar setup touches those views,
     * loadData starts the requests that fill them, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deputies_appraisal);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        setupToolbar();
        loadData();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_tool_title);

        waveProgress = (WaveView) findViewById(R.id.wave_view);
        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreInfoText = (TextView) findViewById(R.id.tv_score_info);
        timeText = (TextView) findViewById(R.id.tv_time);
        evaluateStatusText = (TextView) findViewById(R.id.tv_evaluate_status);
        rankingText = (TextView) findViewById(R.id.tv_ranking);
        evaluateMethodText = (TextView) findViewById(R.id.tv_evaluate_method);

        scoreProgress = (HorizontalProgressBarWithNumber) findViewById(R.id.score_view);

        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.ptrrv);
    }

    /**
     * Replaces the title with a centered TextView and sets the back icon. It also hides the score
     * texts and the banded bar until the score and ranges arrive, so no empty values show.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        toolbar.setTitle("");
        titleText.setText("履职评分");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        waveProgress.setWaveColor("#f8b621");
        scoreText.setVisibility(View.INVISIBLE);
        scoreInfoText.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        evaluateStatusText.setVisibility(View.INVISIBLE);

        scoreProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the user once for the initial IDs. The recycler setup must come before loadAll,
     * because the detail response may call refreshDetailList, which attaches the adapter to it.
     */
    @Override
    public void loadData() {
        super.loadData();
        LoginUser user = AppPrefs.getUser(this);
        currentYearId = user.getCurrentYearID();

        setupRecyclerView();
        loadAll(user.getTermID(), currentYearId, user.getDeputyID());
        loadYears(user.getTermID());
    }

    /**
     * Sets up a load-more footer and a divider. The refresh and load-more listeners have empty
     * bodies, so the list only changes when loadDetails returns.
     */
    private void setupRecyclerView() {
        CircleProgressDecoration loadMoreFooter = new CircleProgressDecoration(this, refreshLayout.getRecyclerView());
        loadMoreFooter.setLoadmoreString(getString(R.string.loadmore));
        loadMoreFooter.setLoadMorePadding(100);
        refreshLayout.setLoadMoreFooter(loadMoreFooter);
        refreshLayout.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        refreshLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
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

        // The ranking text opens the chart for whichever year is current, so it follows a year
        // picked in the popup.
        rankingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartActivity.start(DeputiesAppraisalActivity.this, currentYearId);
            }
        });

        // The method text starts the document flow: fetch the document info, then open it or
        // download it.
        evaluateMethodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadEvaluationDoc();
            }
        });
    }

    /**
     * Fills the score header and restarts the wave animation. The first tick is sent after 500 ms.
     */
    public void showScore(ResumptionDeputy data) {
        //波浪图动画
        waveProgress.reset();
        currentProgress = 0;
        // Percent of the total score, truncated by the int cast; for example, 86.5 out of 100
        // gives a target of 86.
        targetProgress = (int) (data.getScore() / data.getTotalScore() * 100.0);
        progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);

        scoreText.setText(StringUtils.trimTrailingZeros(String.valueOf(data.getScore()))+"分");

        // The string resource home_score_info is formatted with the higher-percent value followed
        // by a percent sign.
        String scoreInfo = String.format(getString(R.string.home_score_info), StringUtils.trimTrailingZeros(String.valueOf(data.getHigherPercent()))+"%");
        scoreInfoText.setText(scoreInfo);
        scoreInfoText.setVisibility(View.VISIBLE);

        timeText.setText(String.format(getString(R.string.refresh_time), data.getEvaluationTime()));
        // The final evaluation level is turned into a display name through the enum and shown in
        // full-width parentheses.
        evaluateStatusText.setText(String.format("（%s）", EnumEvaluationLevel.valueOf(data.getFinalEvaluationLevel()).getName()));
        scoreText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        evaluateStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the banded bar from the level ranges. Each range becomes a band from its low value to
     * its high value, and the band holding the score is marked with setIndex. It is called only
     * after a level-range response, which is requested only after resumptionDeputy is set.
     */
    public void showScoreProgress(List<LevelRange> ranges) {
        ScorePoint scorePoint = new ScorePoint();
        scorePoint.setMax((int) resumptionDeputy.getTotalScore());//最大值
        // The bar's maximum and score are truncated to int, and a negative score is drawn as 0.
        scorePoint.setScore(resumptionDeputy.getScore()>0 ? (int) resumptionDeputy.getScore() : 0);//当前值
        //等级分数区间
        List<ScoreViewPoint> scoreViewPoints = new ArrayList<>();
        // Bands keep the server's order; only the first four get a colour, from lightest to
        // darkest grey.
        for (int i = 0; i < ranges.size(); i++) {
            ScoreViewPoint scoreViewPoint = new ScoreViewPoint();
            scoreViewPoint.setTitle(ranges.get(i).getEvaluationLevelTitle());
            scoreViewPoint.setPointX((int) ranges.get(i).getLow());
            scoreViewPoint.setPointY((int) ranges.get(i).getHeight());

            //设置颜色
            if (i == 0) {
                scoreViewPoint.setColor("#efefef");
            } else if (i == 1) {
                scoreViewPoint.setColor("#cccccc");
            } else if (i == 2){
                scoreViewPoint.setColor("#aaaaaa");
            } else if (i == 3) {
                scoreViewPoint.setColor("#5d5d5d");
            }
            scoreViewPoints.add(scoreViewPoint);
        }
        scorePoint.setPoints(scoreViewPoints);
        // Both ends are inclusive and the loop does not break, so a score on a shared edge goes to
        // the later band. With bands 60–80 and 80–100, a score of 80 gets index 1 of those two. If
        // no band holds the score, setIndex is never called.
        for (int i = 0; i < scoreViewPoints.size(); i++) {
            if (scorePoint.getScore() >= scoreViewPoints.get(i).getPointX() &&
                    scorePoint.getScore() <= scoreViewPoints.get(i).getPointY()) {
                scorePoint.setIndex(i);
            }
        }

        // The maximum is set before the points and the progress, so the bar scales the current
        // value against the total score.
        scoreProgress.setMax(scorePoint.getMax());//设置最大值
        scoreProgress.setScorePoint(scorePoint);//设置分数区间
        scoreProgress.setProgress(scorePoint.getScore());//设置当前值
        scoreProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps a single adapter. The first call creates it and sets the layout manager, and later
     * calls only hand it the new rows.
     */
    public void refreshDetailList() {
        // A failed load sets the list to null, and an empty list is used here instead, so the
        // adapter is always given a list.
        if (evaluationDetails == null) {
            evaluationDetails = new ArrayList<>();
        }

        if (detailAdapter == null) {
            detailAdapter = new AppraisalAdapter(this, evaluationDetails);
            refreshLayout.setLayoutManager(new LinearLayoutManager(this));
            refreshLayout.setAdapter(detailAdapter);
        } else {
            // On a later year change this replaces the rows, so rows from the previous year do not
            // stay on screen.
            detailAdapter.setDetails(evaluationDetails);
        }
    }

    /**
     * Starts the score and detail requests without waiting for one another; the level ranges
     * follow the score response.
     */
    private void loadAll(String termID, String yearID, String deputiesId) {
        loadDeputy(termID, yearID, deputiesId);
        loadDetails(termID, yearID, deputiesId);
    }

    /**
     * Asks the server for the scoring-method document's info and decides whether to open a local
     * copy or ask before downloading. On a server message or error it still tries openPdf, so an
     * earlier downloaded copy opens when one exists.
     */
    public void downloadEvaluationDoc() {
        final PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.getEstimateDoc(new PeopleDeputiesApi.ResultCallback<EstimateDoc>() {
            @Override
            public void onSuccess(EstimateDoc estimateDoc) {
                handleEstimateDoc(estimateDoc);
            }

            public void handleEstimateDoc(final EstimateDoc estimateDoc) {
                // Without an MD5 the flow stops without any message, since the download check is
                // keyed on it.
                if (TextUtils.isEmpty(estimateDoc.getMd5())) {
                    return;
                }
                // The server returns a path that is prefixed with the base URL; the combined
                // string replaces the document's url and is used for the download.
                estimateDoc.setUrl(ApiEndpoints.getBaseUrl(DeputiesAppraisalActivity.this)+estimateDoc.getUrl());
                URL url = null;
                try {
                    url = new URL(estimateDoc.getUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    ToastUtils.showToast(DeputiesAppraisalActivity.this, "文件下载路径为空");
                    return;
                }
                // The local file name is the last path segment, so ".../doc/eval.pdf" gives
                // "eval.pdf". If the server MD5 matches the stored one, the file counts as already
                // downloaded, so only the name is saved and it is opened.
                final String fileName = new File(url.getFile()).getName();
                ///判断文件是否下载
                if (estimateDoc.getMd5().equals(AppPrefs.getEstimateMd5(DeputiesAppraisalActivity.this))) {
                    //进行打开操作
                    AppPrefs.setEstimateDocName(DeputiesAppraisalActivity.this, fileName);
                    openPdf();
                } else {
                    //下载文件
                    new SecondConfirmDialog().setTitle("温馨提示")
                            .setContent("确定下载该文档？")
                            .setCallback(new SecondConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The MD5 and name are stored once the download succeeds, so
                                    // after a failed download a later tap offers it again.
                                    downloadFile(estimateDoc.getUrl(), fileName, estimateDoc.getMd5());
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show(DeputiesAppraisalActivity.this.getSupportFragmentManager(), "SecondConfirmDialog");
                }
            }

            @Override
            public void onComplete(Object estimateDoc) {

            }

            // The server's message is shown as a toast after trying to open any copy that was
            // downloaded earlier.
            @Override
            public void onMessage(String msg) {
                openPdf();
                ToastUtils.showToast(DeputiesAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                openPdf();
                NetworkErrorHandler.reportNetworkError(DeputiesAppraisalActivity.this, e);
            }
        });
    }

    /**
     * Shows a horizontal progress dialog and downloads the file under the given name. Only on
     * success are the MD5 and file name saved and the PDF opened, so the stored MD5 always belongs
     * to a finished download.
     */
    private void downloadFile(String downloadUrl, final String fileName, final String md5) {
        showDownloadDialog();

        PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.downloadFile(downloadUrl, fileName, new PeopleDeputiesApi.DownloadCallback<File>() {
            @Override
            public void onSuccess(File target) {
                //请求成功
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppPrefs.setEstimateMd5(DeputiesAppraisalActivity.this, md5);
                AppPrefs.setEstimateDocName(DeputiesAppraisalActivity.this, fileName);

                openPdf();
            }

            @Override
            public void onError(Exception e) {
                //请求失败
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
                ToastUtils.showToast(DeputiesAppraisalActivity.this, e.getMessage());
            }

            @Override
            public void onProgress(float progress, long total, int id) {
                //下载进度
                if (progressDialog != null) {
                    // The progress is scaled by 100 onto the dialog's 0–100 range, so 0.42 becomes
                    // 42.
                    progressDialog.setProgress((int) (100 * progress));
                }
            }
        });
    }

    /**
     * Opens the file named in the preferences from a fixed download folder on external storage. If
     * that file is not there, nothing happens, not even a message.
     */
    private void openPdf() {
        //打开已下载的文件
        String fileName = AppPrefs.getEstimateDocName(this);
        String downloadPath = Environment.getExternalStorageDirectory().getPath()+"/HZPeopleDeputies/download/";
        File file = new File(downloadPath, fileName);
        if (file.exists()) {
            PdfActivity.start(this, file.getPath());
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays up until a download callback dismisses it. If
     * creating or showing it throws, the download still goes ahead without a dialog.
     */
    private void showDownloadDialog() {
        try {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog));
            progressDialog.setCancelable(false);
            progressDialog.setTitle("下载数据...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //代表评分
    private void loadDeputy(String termID, String yearID, String deputiesId) {
        // Request body with the term, year and deputy IDs; the level-range and detail requests
        // send the same three keys.
        String requestJson = new JsonParams.JsonParamsBuilder()
                .put("TermID", termID)
                .put("YearID", yearID)
                .put("DeputyID", deputiesId)
                .build();

        final PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.getDeputyFinalEstimate(requestJson, new PeopleDeputiesApi.ResultCallback<ResumptionDeputy>() {
            @Override
            public void onSuccess(ResumptionDeputy data) {
                handleDeputy(data);
            }

            // Stores the score before showing it. It then requests the ranges for currentYearId as
            // it is when this response arrives, with the term and deputy from the stored user.
            public void handleDeputy(ResumptionDeputy data) {
                resumptionDeputy = data;

                showScore(data);

                LoginUser user = AppPrefs.getUser(DeputiesAppraisalActivity.this);
                loadLevelRanges(user.getTermID(), currentYearId, user.getDeputyID());
            }

            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(DeputiesAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(DeputiesAppraisalActivity.this, e);
            }
        });
    }

    //分数区间
    private void loadLevelRanges(String termID, String yearID, String deputiesId) {
        // Ranges are requested for the same term, year and deputy as the score they will be drawn
        // against.
        String requestJson = new JsonParams.JsonParamsBuilder()
                .put("TermID", termID)
                .put("YearID", yearID)
                .put("DeputyID", deputiesId)
                .build();

        final PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.getLevelRange(requestJson, new PeopleDeputiesApi.ResultCallback<List<LevelRange>>() {
            @Override
            public void onSuccess(List<LevelRange> data) {
                handleLevelRanges(data);
            }

            // Keeps the ranges in the field and draws the banded bar at once.
            public void handleLevelRanges(final List<LevelRange> ranges) {
                levelRanges = ranges;
                showScoreProgress(ranges);
            }

            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(DeputiesAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(DeputiesAppraisalActivity.this, e);
            }
        });
    }

    //评价细节
    private void loadDetails(String termID, String yearID, String deputiesId) {
        // Loads the detail rows for the chosen year; both success and failure end in
        // refreshDetailList.
        String requestJson = new JsonParams.JsonParamsBuilder()
                .put("TermID", termID)
                .put("YearID", yearID)
                .put("DeputyID", deputiesId)
                .build();

        final PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.getEstimateSystemDetail(requestJson, new PeopleDeputiesApi.ResultCallback<List<ResumptionDeputyEvaluationDetail>>() {
            @Override
            public void onSuccess(List<ResumptionDeputyEvaluationDetail> data) {
                handleEvaluationDetails(data);
            }

            public void handleEvaluationDetails(List<ResumptionDeputyEvaluationDetail> data) {
                evaluationDetails = data;
                refreshDetailList();
            }

            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String msg) {
                // The rows are cleared on failure, so the list shows empty rather than the
                // previous year's data.
                evaluationDetails = null;
                refreshDetailList();
                ToastUtils.showToast(DeputiesAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                evaluationDetails = null;
                refreshDetailList();
                NetworkErrorHandler.reportNetworkError(DeputiesAppraisalActivity.this, e);
            }
        });
    }

    //履职年度
    private void loadYears(String termID) {
        // Years depend only on the term, so they are loaded once in loadData and not reloaded when
        // the year changes.
        String requestJson = new JsonParams.JsonParamsBuilder()
                .put("TermID", termID)
                .build();

        final PeopleDeputiesApi api = PeopleDeputiesApi.getInstance(this);
        api.getYearList(requestJson, new PeopleDeputiesApi.ResultCallback<List<SelectItem>>() {
            @Override
            public void onSuccess(List<SelectItem> data) {
                handleYearItems(data);
            }

            // Replaces the list object that the popup's adapter is built from; a popup opened
            // before this returns shows no years.
            public void handleYearItems(List<SelectItem> items) {
                yearItems = items;
            }

            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(DeputiesAppraisalActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(DeputiesAppraisalActivity.this, e);
            }
        });
    }

    /**
     * Shows the year list as a popup under the action bar on the right. Picking an entry makes it
     * the current year and reloads the score, ranges and details for it.
     */
    public void showYearPopup() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contentTop = rect.top;
        // Top of the visible frame plus the action bar height. For example, a 72 px status bar and
        // a 168 px action bar put the popup 240 px from the top.
        int titleBarHeight = contentTop + getSupportActionBar().getHeight();
        int marginRight = ListUtils.dp2px(this, 5F);
        WindowManager wm = getWindowManager();
        // The popup is one third of the screen width, so a 1080 px wide display gives a 360 px
        // popup.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        View decorView = getWindow().getDecorView();
        View view = getLayoutInflater().inflate(R.layout.action_overflow_popwindow, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_year);
        lv.setAdapter(new YearAdapter(this, yearItems));
        // Focusable, so a tap on an item is handled and the back key can dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(view, width/3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //lv的点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's value is the year ID sent in requests; its text is only the label
                // shown in the list.
                SelectItem item = (SelectItem) parent.getItemAtPosition(position);
                currentYearId = item.getValue();

                LoginUser user = AppPrefs.getUser(DeputiesAppraisalActivity.this);
                loadAll(user.getTermID(), currentYearId, user.getDeputyID());

                popupWindow.dismiss();
            }
        });

        // PopupWindow needs a background set for outside-touch dismissal on older platform
        // versions; a drawable with a null bitmap adds no visible background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        // Top-right gravity with the 5 dp margin as the x offset keeps the popup just inside the
        // right edge and below the action bar.
        popupWindow.showAtLocation(decorView, (Gravity.TOP|Gravity.RIGHT), marginRight, titleBarHeight);//设置layout在PopupWindow中显示的位置
    }

    /**
     * List adapter for the year popup that shows each item's text and reuses rows through a view
     * holder.
     */
    public static class YearAdapter extends BaseListAdapter<SelectItem> {

        public YearAdapter(Context context, List<SelectItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YearViewHolder holder;
            // A new row is inflated only when none is recycled; a reused row gets its TextView
            // back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_text_item, null);
                holder = new YearViewHolder();
                holder.yearText = (TextView) convertView.findViewById(R.id.tv_year);
                convertView.setTag(holder);
            } else {
                holder = (YearViewHolder) convertView.getTag();
            }
            SelectItem item = getItem(position);
            holder.yearText.setText(item.getText());
            return convertView;
        }

        /**
         * Holds the row's TextView so findViewById runs only once per inflated row.
         */
        class YearViewHolder {
            private TextView yearText;
        }
    }
}
