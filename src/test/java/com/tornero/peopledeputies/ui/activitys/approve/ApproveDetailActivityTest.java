package com.tornero.peopledeputies.ui.activitys.approve;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** One approval opened from its tab: decided with a signature, or read with its progress. */
@RunWith(RobolectricTestRunner.class)
public class ApproveDetailActivityTest {

    private StubServer server;
    private ActivityController<ApproveActivity> list;
    private ApproveDetailActivity detail;
    private Intent padIntent;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ViewGroup tabs() {
        return (ViewGroup) ((ViewGroup) list.get().findViewById(R.id.ctl)).getChildAt(0);
    }

    private View page(int tab) {
        Fragment page = list.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.approve_viewPager + ":" + tab);
        return page == null ? null : page.getView();
    }

    /** Opens the approvals from the home tile and shows this tab's rows. */
    private void showTab(int tab) throws Exception {
        list = Robolectric.buildActivity(ApproveActivity.class, StandIn.tapHomeTile(9)).setup();
        waitUntil(() -> tabs().getChildCount() == 3);
        tabs().getChildAt(tab).performClick();
        waitUntil(() -> page(tab) != null && ((RecyclerView) page(tab).findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    /** Taps the row of this check and opens the detail screen it starts. */
    private void tapRow(int tab, String checkId) {
        RecyclerView rows = page(tab).findViewById(R.id.recycler_view);
        int position = 0;
        while (!checkId.equals(((Approve) ((ListAdapter) rows.getAdapter()).getItem(position)).getCheckID())) {
            position++;
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1800);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop();
        detail = Robolectric.buildActivity(ApproveDetailActivity.class, intent).setup().get();
    }

    private void open(int tab, String checkId) throws Exception {
        showTab(tab);
        tapRow(tab, checkId);
    }

    private void waitForContent() throws Exception {
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null
                && detail.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView() != null);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Taps the button and opens the signature pad it starts. */
    private CommitmentSignatureActivity pad(int button) {
        detail.findViewById(button).performClick();
        padIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommitmentSignatureActivity.class.getName(), padIntent.getComponent().getClassName());
        return Robolectric.buildActivity(CommitmentSignatureActivity.class, padIntent).setup().get();
    }

    private static void draw(CommitmentSignatureActivity pad) {
        View signView = pad.findViewById(R.id.signView);
        long now = SystemClock.uptimeMillis();
        float[][] stroke = {{40, 60}, {90, 100}, {140, 80}, {190, 120}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            signView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, stroke[i][0], stroke[i][1], 0));
        }
    }

    /** Hands what the pad returned back to the detail screen. */
    private Intent handBack(CommitmentSignatureActivity pad) {
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        shadowOf(detail).receiveResult(padIntent, Activity.RESULT_OK, result);
        return result;
    }

    /** Taps the button, signs on the pad that opens and hands the signature back. */
    private void signWith(int button) {
        CommitmentSignatureActivity pad = pad(button);
        draw(pad);
        pad.findViewById(R.id.btnSubmit).performClick();
        assertTrue(new File(shadowOf(pad).getResultIntent().getStringExtra("Signature")).length() > 0);
        handBack(pad);
    }

    private JsonObject lastLog(String checkId) {
        JsonArray logs = server.find("checks", "CheckID", checkId).getAsJsonArray("PersonList");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    @Test
    public void approvingALeaveNeedsASignatureAndUpdatesTheCounts() throws Exception {
        open(0, "chk-seed-16");
        waitForContent();
        assertEquals("请假审批", text(R.id.tv_tool_title));
        assertEquals("市人大常委会第31次会议", text(R.id.tv_title));
        assertEquals("因公参加会议/活动冲突", text(R.id.tv_leave_type));
        assertEquals("参加会议/活动名称：", text(R.id.tv_type_name));
        assertEquals("市妇联代表大会", text(R.id.tv_type_tag));
        assertEquals("2025-06-18 09:00\n2025-06-19 17:00", text(R.id.tv_type_time));

        pad(R.id.btn_agree).findViewById(R.id.btnSubmit).performClick();
        assertEquals("请签名", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("同意，注意安全");
        signWith(R.id.btn_agree);
        waitUntil(() -> "审批已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        JsonObject check = server.find("checks", "CheckID", "chk-seed-16");
        assertEquals(401, check.get("Status").getAsInt());
        assertEquals("同意", lastLog("chk-seed-16").get("CheckResult").getAsString());
        assertEquals("同意，注意安全", lastLog("chk-seed-16").get("SignatureRemark").getAsString());
        assertTrue(server.file(lastLog("chk-seed-16").get("SignatureFile").getAsString()).length() > 0);

        list.restart().start().resume();
        waitUntil(() -> "待我审批(11)".equals(((TextView) tabs().getChildAt(0)).getText().toString()));
        assertEquals("已审批(4)", ((TextView) tabs().getChildAt(2)).getText().toString());
    }

    @Test
    public void certifyingASupplementarySignInPassesItToTheApprover() throws Exception {
        open(0, "chk-seed-18");
        waitForContent();
        assertEquals("证明", text(R.id.tv_tool_title));
        assertEquals("市民中心会议厅", text(R.id.tv_address));
        signWith(R.id.btn_agree);
        waitUntil(() -> "证明已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(301, server.find("checks", "CheckID", "chk-seed-18").get("Status").getAsInt());
        assertEquals(1, lastLog("chk-seed-18").get("OpType").getAsInt());
    }

    @Test
    public void rejectingASupplementarySignInShowsTheProofFirst() throws Exception {
        open(0, "chk-seed-17");
        waitForContent();
        assertEquals("补签审批", text(R.id.tv_tool_title));
        assertEquals("与该代表一同参加调研", text(R.id.tv_prove_comment));
        signWith(R.id.btn_cancel);
        waitUntil(() -> "审批已提交".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject check = server.find("checks", "CheckID", "chk-seed-17");
        assertEquals(402, check.get("Status").getAsInt());
        assertEquals("未通过", check.get("StatusName").getAsString());
        assertEquals("不同意", lastLog("chk-seed-17").get("CheckResult").getAsString());
    }

    @Test
    public void submittedRequestsAreReadOnlyWithTheirProgress() throws Exception {
        open(1, "chk-seed-03");
        waitForContent();
        assertEquals("审批详情", text(R.id.tv_tool_title));
        assertEquals("补签时间：", text(R.id.tv_title_time));
        assertEquals("市民中心会议厅", text(R.id.tv_sign_place));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_leave).getVisibility());
        ListView progress = detail.findViewById(R.id.lv_approve);
        assertEquals(2, progress.getAdapter().getCount());
        View proof = progress.getAdapter().getView(0, null, progress);
        assertEquals("证明人：", ((TextView) proof.findViewById(R.id.tv_approve_title)).getText().toString());
        assertEquals("该代表全程参会", ((TextView) proof.findViewById(R.id.tv_commit)).getText().toString());
        assertEquals("同意", ((TextView) proof.findViewById(R.id.tv_status)).getText().toString());

        open(1, "chk-seed-01");
        waitForContent();
        assertEquals("请假时间：", text(R.id.tv_title_time));
        assertEquals("日本东京", text(R.id.tv_type_tag));
        assertEquals(null, detail.findViewById(R.id.btn_agree));
    }

    @Test
    public void aRequestNoLongerAwaitingShowsWhy() throws Exception {
        showTab(0);
        server.find("checks", "CheckID", "chk-seed-16").addProperty("Status", 401);
        server.find("checks", "CheckID", "chk-seed-17").addProperty("Status", 402);
        tapRow(0, "chk-seed-16");
        // the home screen's reminder is shown before: wait for this screen's own message
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请假"));
        assertEquals("请假:非待审批状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, detail.getSupportFragmentManager().findFragmentById(R.id.frame_content));

        list.restart().start().resume();
        tapRow(0, "chk-seed-17");
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("补签"));
        assertEquals("补签:非待证明或待审批状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDecisionTakenMeanwhileIsRefusedAndTheScreenStays() throws Exception {
        open(0, "chk-seed-16");
        waitForContent();
        server.find("checks", "CheckID", "chk-seed-16").addProperty("Status", 402);
        signWith(R.id.btn_agree);
        waitUntil(() -> "该审批不在待您处理的状态，请刷新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertEquals(0, server.find("checks", "CheckID", "chk-seed-16").getAsJsonArray("PersonList").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchTheSystemCancelsLeavesNoInkAndThePadStillCloses() throws Exception {
        open(0, "chk-seed-16");
        waitForContent();
        CommitmentSignatureActivity pad = pad(R.id.btn_agree);
        View signView = pad.findViewById(R.id.signView);
        long now = SystemClock.uptimeMillis();
        signView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 60, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 60, 60, 0));
        pad.findViewById(R.id.btnSubmit).performClick();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void aPadClearedOrLeftWithBackSendsNothing() throws Exception {
        open(0, "chk-seed-16");
        waitForContent();
        CommitmentSignatureActivity pad = pad(R.id.btn_agree);
        draw(pad);
        pad.findViewById(R.id.btnClear).performClick();
        pad.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        pad.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pad.isFinishing());
        handBack(pad);

        pad = pad(R.id.btn_agree);
        draw(pad);
        pad.findViewById(R.id.btnSubmit).performClick();
        new File(shadowOf(pad).getResultIntent().getStringExtra("Signature")).delete();
        handBack(pad);
        assertEquals("签名图片不存在", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
        assertEquals(301, server.find("checks", "CheckID", "chk-seed-16").get("Status").getAsInt());
    }
}
