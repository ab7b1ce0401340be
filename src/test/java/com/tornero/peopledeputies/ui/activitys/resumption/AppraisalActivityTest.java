/*
 * Exercises the appraisal screens under Robolectric against a local server that each test starts
 * and stops. Self-appraisal is reached the way a user would reach it: remind() confirms the home
 * screen's reminder and keeps the intent it starts, and open() builds AppraisalActivity from that
 * intent, reusing it on later opens. Scoring goes through helpers that fill the self-score field
 * and press next, previous or submit, with SCORES giving one value per item. The score-by-year
 * screen is opened from the home menu and kept in `scores`. The year popup, ranking and
 * method-document helpers all act on that screen, so openScores() must run first.
 */
package com.tornero.peopledeputies.ui.activitys.resumption;

import static com.tornero.peopledeputies.StandIn.pendingCalls;
import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.ui.activitys.PdfActivity;
import com.tornero.peopledeputies.ui.activitys.conclusion.ResumptionConclusionActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.ui.fragment.chart.ChartFragment;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import server.StubServer;

/**
 * The appraisal screens: self-appraisal from the home screen's reminder (one item a page, drafts,
 * submit); a year's result from its conclusion row; the score by year (home menu 履职考核), its
 * rankings and the method document.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraisalActivityTest {

    /**
     * One value for each of the seven items. scoreAll() submits on the last one, and its 6 is what
     * the server is later checked to hold for the final item.
     */
    private static final String[] SCORES = {"9", "8", "12", "13", "14", "7", "6"};

    private StubServer server;
    /**
     * The intent the reminder started. Keeping it lets a second open() rebuild the appraisal
     * without going through the reminder again.
     */
    private Intent started;
    /**
     * Set only by openScores() and the tests that build the screen themselves; the later helpers
     * act on it.
     */
    private DeputiesAppraisalActivity scores;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward, so delayed posts such as fold animations
        // run. idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String shown(int id) {
        return text(scores.getWindow().getDecorView(), id);
    }

    /** Answers the home screen's reminder with 去自评. */
    private void remind() throws Exception {
        // the drafts' database path is fixed at first load: start without drafts
        new File(AppStoragePaths.databasesPath, "data.db").delete();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The reminder appears only after the home screen's own request returns, so the test waits
        // for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有未提交的履职自评，是否现在去自评？", shadowOf(reminder).getMessage().toString());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the activity it starts is recorded on the home screen's
        // shadow.
        idle(0);
        started = shadowOf(home).getNextStartedActivity();
    }

    private AppraisalActivity open() throws Exception {
        // Only the first open goes through the reminder. Later ones reuse `started`, so a draft
        // saved by the first screen is read by the second.
        if (started == null) {
            remind();
        }
        AppraisalActivity appraisal = Robolectric.buildActivity(AppraisalActivity.class, started).setup().get();
        // Items show one per page. The index reads 1/7 once all seven have loaded.
        waitUntil(() -> "1/7".equals(text(appraisal, R.id.tv_item_index)));
        return appraisal;
    }

    private static String text(AppraisalActivity appraisal, int id) {
        return text(appraisal.getWindow().getDecorView(), id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void score(AppraisalActivity appraisal, String score, int button) {
        ((EditText) appraisal.findViewById(R.id.edt_self_score)).setText(score);
        appraisal.findViewById(button).performClick();
    }

    /** Scores every item, submitting on the last. */
    private static void scoreAll(AppraisalActivity appraisal) {
        for (int i = 0; i < SCORES.length; i++) {
            // Every item except the last presses next, and the last presses submit.
            score(appraisal, SCORES[i], i < SCORES.length - 1 ? R.id.btn_next : R.id.btn_submit);
        }
    }

    @Test
    public void itemsAreScoredOneAPageWithTheirChecks() throws Exception {
        AppraisalActivity appraisal = open();
        EditText self = appraisal.findViewById(R.id.edt_self_score);
        assertEquals("履职学习（20.0分）", text(appraisal, R.id.tv_title));
        assertEquals("", self.getText().toString());
        assertEquals("未评分", self.getHint().toString());
        score(appraisal, "", R.id.btn_next);
        assertEquals("请输入自评分", toast());
        // 11 is over this item's limit. The message gives the 0 to 10 bounds, and the field is
        // emptied.
        score(appraisal, "11", R.id.btn_next);
        assertEquals("自评分必须大于等于0并且小于等于10", toast());
        assertEquals("", self.getText().toString());
        // Non-digit input is refused with its own message.
        score(appraisal, "九", R.id.btn_next);
        assertEquals("请输入数字！", toast());
        // Input is cut rather than rounded to two decimals: 8.567 becomes 8.56.
        self.setText("8.567");
        assertEquals("8.56", self.getText().toString());
        score(appraisal, "9", R.id.btn_next);
        assertEquals("2/7", text(appraisal, R.id.tv_item_index));
        // Going back also keeps the 8 typed on item 2, because the submit check below reports only
        // items 3 to 7 as unfilled.
        score(appraisal, "8", R.id.btn_last);
        assertEquals("1/7", text(appraisal, R.id.tv_item_index));
        // The stored score reads back in decimal form, 9.0 for 9.
        assertEquals("9.0", self.getText().toString());
        shadowOf(appraisal).clickMenuItem(R.id.action_submit);
        assertEquals("第3、4、5、6、7项未填写！", toast());
        // A submit with unfilled items leaves the screen open.
        assertFalse(appraisal.isFinishing());
    }

    @Test
    public void aDraftComesBackAndTheSubmittedScoresCountForTheYear() throws Exception {
        AppraisalActivity appraisal = open();
        ((EditText) appraisal.findViewById(R.id.edt_remark)).setText("全年参加学习六次");
        score(appraisal, SCORES[0], R.id.btn_next);
        // The toolbar's navigation button has no id, so it is found as the ImageButton child.
        // Pressing it closes the screen and keeps the draft.
        Toolbar toolbar = appraisal.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(appraisal.isFinishing());

        AppraisalActivity again = open();
        // The draft brings back both the score and the remark.
        assertEquals("9.0", ((EditText) again.findViewById(R.id.edt_self_score)).getText().toString());
        assertEquals("全年参加学习六次", ((EditText) again.findViewById(R.id.edt_remark)).getText().toString());
        scoreAll(again);
        waitUntil(again::isFinishing);
        assertEquals("提交成功！", toast());
        // The evaluation ID joins deputy, year and item. The last item's stored self-score is
        // SCORES' last value, and it is marked submitted.
        JsonObject last = server.find("deputyEvaluations", "ID", "d-1001|y-2025|i-42");
        assertEquals("6", last.get("SelfEvaluationScore").getAsString());
        assertTrue(last.get("Submitted").getAsBoolean());
        openScores();
        assertEquals("83分", shown(R.id.tv_score));
    }

    @Test
    public void aGroupWithNoItemsIsPassedOver() throws Exception {
        // Replaces the item list with three groups whose middle one is empty. The index counts
        // only the two real items, and paging skips the empty group in both directions.
        server.route("/api/Estimate/GetEditableEstimate", request -> StubServer.ok(JsonParser.parseString("["
                + "{Title:'履职学习',ScoreTotal:10,ResumptionEvaluationItemList:[{DeputyEvaluationID:'a',Remark:'参加学习',EvaluationScore:'',SelfEvaluationScore:'未评分',MaxScore:10}]},"
                + "{Title:'联系群众',ScoreTotal:0,ResumptionEvaluationItemList:[]},"
                + "{Title:'履职活动',ScoreTotal:10,ResumptionEvaluationItemList:[{DeputyEvaluationID:'b',Remark:'参加活动',EvaluationScore:'',SelfEvaluationScore:'未评分',MaxScore:10}]}]")));
        // Calls remind() directly because open() waits for 1/7, which this data never reaches.
        remind();
        AppraisalActivity appraisal = Robolectric.buildActivity(AppraisalActivity.class, started).setup().get();
        waitUntil(() -> "1/2".equals(text(appraisal, R.id.tv_item_index)));
        score(appraisal, "9", R.id.btn_next);
        assertEquals("2/2 参加活动", text(appraisal, R.id.tv_item_index) + " " + text(appraisal, R.id.tv_content));
        score(appraisal, "8", R.id.btn_last);
        assertEquals("1/2 参加学习", text(appraisal, R.id.tv_item_index) + " " + text(appraisal, R.id.tv_content));
    }

    @Test
    public void anItemScoredMeanwhileByTheOrganisationIsRefused() throws Exception {
        AppraisalActivity appraisal = open();
        // Gives the first item an organisation score on the server after the screen has loaded.
        // Submitting is then refused for item 1, and the screen stays open.
        JsonObject record = new JsonObject();
        record.addProperty("ID", "d-1001|y-2025|i-11");
        record.addProperty("OrgnizationScore", "10");
        server.list("deputyEvaluations").add(record);
        scoreAll(appraisal);
        waitUntil(() -> "第1项已不能自评".equals(toast()));
        assertFalse(appraisal.isFinishing());
    }

    /** A tall screen shows every section. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aYearsScoreLevelAndSectionsWhichFold() throws Exception {
        // Home tile 8 opens the conclusion list, and the first row's appraisal button leads to
        // that year's result.
        ResumptionConclusionActivity conclusions = Robolectric.buildActivity(ResumptionConclusionActivity.class,
                StandIn.tapHomeTile(8)).setup().get();
        ListView rows = conclusions.findViewById(R.id.lv_conclusion);
        waitUntil(() -> rows.getAdapter() != null);
        // The row view is built straight from the adapter because the ListView has no laid-out
        // children to click.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_appraisal).performClick();
        AttendanceAppraisalActivity result = Robolectric.buildActivity(AttendanceAppraisalActivity.class,
                shadowOf(conclusions).getNextStartedActivity()).setup().get();
        View screen = result.getWindow().getDecorView();
        ExpandableStickyListHeadersListView sections = result.findViewById(R.id.list_view);
        // The score and the sections load separately, so the test waits for both.
        waitUntil(() -> text(screen, R.id.tv_score).length() > 0 && sections.getAdapter() != null);
        assertEquals("2023年度 得分：80", text(screen, R.id.tv_tool_title) + " " + text(screen, R.id.tv_score));
        ImageView level = result.findViewById(R.id.iv_score);
        // The level image is checked by the resource it was created from.
        assertEquals(R.mipmap.ic_competent, shadowOf(level.getDrawable()).getCreatedFromResId());
        StickyListHeadersAdapter items = ((StickyListHeadersListView) sections).getAdapter();
        assertEquals(4, items.getCount());
        View header = items.getHeaderView(0, null, sections);
        assertEquals("履职学习 总分：20.0", text(header, R.id.tv_title) + " " + text(header, R.id.tv_title_score));

        // Lets the list lay out its children before the test reaches into them.
        idle(100);
        // Each child is a WrapperView that holds an item and its header. Child 1's header belongs
        // to the second section.
        View second = ((WrapperView) sections.getWrappedList().getChildAt(1)).getHeader();
        second.performClick();
        // Folding is animated, so a second of looper time lets it finish before the item's
        // visibility is checked.
        idle(1000);
        assertTrue(sections.isHeaderCollapsed(1));
        // Collapsing hides the section's item, found by item id 1. A second click shows it again.
        assertEquals(View.GONE, sections.findViewByItemId(1).getVisibility());
        second.performClick();
        idle(1000);
        assertFalse(sections.isHeaderCollapsed(1));
        assertEquals(View.VISIBLE, sections.findViewByItemId(1).getVisibility());
    }

    private void openScores() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_appraisal);
        scores = Robolectric.buildActivity(DeputiesAppraisalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> shown(R.id.tv_score).length() > 0);
        // the year list comes by its own call, which may answer after the score
        waitUntil(() -> pendingCalls() == 0);
        idle(0);
        // Clears anything started during startup so later checks see only activities started by
        // the test's own taps.
        shadowOf(scores).clearNextStartedActivities();
    }

    /** Picks 2024年度 in the year popup (the years come newest first). */
    private void choose2024() throws Exception {
        shadowOf(scores).clickMenuItem(R.id.action_more);
        // The year list lives in a PopupWindow, which is reached through the application's shadow.
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_year);
        // Index 1 is the second-newest year, given the newest-first order.
        assertEquals("2024年度", text(years.getAdapter().getView(1, null, years), R.id.tv_year));
        years.performItemClick(null, 1, 1);
        // The choice is confirmed by the score that year shows.
        waitUntil(() -> shown(R.id.tv_score).equals("91分"));
    }

    @Test
    public void theCurrentYearThenAnEarlierOne() throws Exception {
        openScores();
        // The current year is not yet confirmed: it shows 14 points, marked pending, beating 0% of
        // deputies.
        assertEquals("14分（待认定）超过了0%的代表", shown(R.id.tv_score) + shown(R.id.tv_evaluate_status) + shown(R.id.tv_score_info));
        RecyclerView details = ((PullToRefreshRecyclerView) scores.findViewById(R.id.ptrrv)).getRecyclerView();
        waitUntil(() -> details.getAdapter() != null);
        // The current year has twelve detail rows.
        assertEquals(12, details.getAdapter().getItemCount());
        choose2024();
        // An earlier year shows its level and its percentile instead.
        assertEquals("（优秀）超过了92.3%的代表", shown(R.id.tv_evaluate_status) + shown(R.id.tv_score_info));
    }

    /** A tab's rows as "name rank score" lines. */
    private static String ranking(Fragment tab) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are created and bound directly through the adapter, so every row is read and
            // not just the ones on screen.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            rows.append(text(row.itemView, R.id.tv_name)).append(' ').append(text(row.itemView, R.id.tv_chart))
                    .append(' ').append(text(row.itemView, R.id.tv_score)).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void rankingsOfTheChosenYear() throws Exception {
        openScores();
        choose2024();
        scores.findViewById(R.id.tv_ranking).performClick();
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, shadowOf(scores).getNextStartedActivity()).setup().get();
        String[] tabs = new String[3];
        for (Fragment tab : chart.getSupportFragmentManager().getFragments()) {
            // Each tab is placed by its page-type argument, so the fragment manager's order does
            // not matter.
            if (tab instanceof ChartFragment) tabs[tab.getArguments().getInt(ChartFragment.KEY_PAGE_TYPE)] = ranking(tab);
        }
        assertTrue(tabs[0], tabs[0].startsWith("周涛 第1名 总得分：95分\n王建国 第2名 总得分：91分\n"));
        assertTrue(tabs[1], tabs[1].startsWith("王建国 第1名 "));
        // The first two tabs have seven rows each and the third has fourteen. Tied rows share a
        // rank, as the two 9th places in the third tab show.
        assertEquals("7 7 14", tabs[0].split("\n").length + " " + tabs[1].split("\n").length + " " + tabs[2].split("\n").length);
        assertTrue(tabs[2], tabs[2].contains("李秀英 第9名 ") && tabs[2].contains("赵强 第9名 "));
    }

    private AlertDialog methodTapped() throws Exception {
        scores.findViewById(R.id.tv_evaluate_method).performClick();
        // The confirmation is a DialogFragment tagged SecondConfirmDialog. The test waits for it
        // to be added, then idles so its dialog exists.
        waitUntil(() -> scores.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog") != null);
        idle(0);
        return (AlertDialog) ((SecondConfirmDialog) scores.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog")).getDialog();
    }

    @Test
    public void theWaveStopsRedrawingWhenItsScreenCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_appraisal);
        // The controller is kept so the screen's lifecycle can be driven through to destroy.
        ActivityController<DeputiesAppraisalActivity> screen = Robolectric.buildActivity(DeputiesAppraisalActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        scores = screen.get();
        waitUntil(() -> shown(R.id.tv_score).length() > 0);
        screen.pause().stop().destroy();
        // Five seconds of looper time after destroy gives any redraw that is still posted the
        // chance to come due.
        idle(5000);
        // nothing is left to run later (a reply that lands now would run now)
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    }

    @Test
    public void aFailedDownloadOfTheMethodIsOfferedAgain() throws Exception {
        // The download needs external storage to report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openScores();
        AlertDialog ask = methodTapped();
        server.stop(); // the download finds no server
        // Counting toasts lets the wait catch the failure message whatever its text is.
        int toasts = ShadowToast.shownToastCount();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // A failed download opens no reader.
        assertNull(shadowOf(scores).getNextStartedActivity());

        // With the server back, tapping the method asks again instead of treating the document as
        // present.
        server = StandIn.startServer();
        methodTapped().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(scores).peekNextStartedActivity() != null);
        assertEquals(PdfActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMethodDocumentIsDownloadedOnceThenOpened() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openScores();
        AlertDialog ask = methodTapped();
        assertEquals("确定下载该文档？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling starts nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(shadowOf(scores).getNextStartedActivity());

        methodTapped().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The document is saved under the download folder in external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/download/estimate_method.pdf");
        waitUntil(() -> shadowOf(scores).peekNextStartedActivity() != null);
        Intent reader = shadowOf(scores).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(pdf.getPath(), reader.getStringExtra("Path"));
        // The saved file has the same size as the server's copy.
        assertEquals(new File("stubs/server/files/estimate_method.pdf").length(), pdf.length());

        scores.findViewById(R.id.tv_evaluate_method).performClick();
        // no confirmation this time: the reader opens at once
        waitUntil(() -> shadowOf(scores).peekNextStartedActivity() != null);
        // The reader gets the same path, so the file already saved is reused.
        assertEquals(pdf.getPath(), shadowOf(scores).getNextStartedActivity().getStringExtra("Path"));
    }
}
