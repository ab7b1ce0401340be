/*
 * Checks the leave screens opened from home tile 6: the paged meeting and activity lists, the
 * request form with its reason picker and start date, and cancelling a pending request by long
 * press. Activities are built one at a time from the intent the last tap started, and results are
 * handed back by hand with receiveResult. applyForFirstMeeting stores the form's intent in apply,
 * and close() reads it, so the two must run in that order. After each submit or cancel, the
 * server's leaves and checks records are inspected.
 */
package com.tornero.peopledeputies.ui.activitys.leave;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static com.tornero.peopledeputies.ui.activitys.sign.SignActivityTest.started;
import static com.tornero.peopledeputies.ui.activitys.sign.SignActivityTest.withText;
import static com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivityTest.pullUp;
import static com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import adapter.FragmentAdapter;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import refresh.PullRefreshLayout;
import server.StubServer;

/** Listing leave items (J31), asking for leave (J32) and cancelling it (J33). */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {

    /**
     * Started fresh for every test and stopped in tearDown.
     */
    private StubServer server;
    private LeaveActivity leave;
    /**
     * Holds the intent that started the latest form; applyForFirstMeeting sets it and close()
     * reads it, so close() must come after.
     */
    private Intent apply;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        // The tile at index 6 must start LeaveActivity; anything else fails before the screen is
        // built.
        Intent intent = StandIn.tapHomeTile(6);
        assertEquals(LeaveActivity.class.getName(), intent.getComponent().getClassName());
        leave = Robolectric.buildActivity(LeaveActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView tab(int position) throws InterruptedException {
        ViewPager pager = leave.findViewById(R.id.ask_viewPager);
        pager.setCurrentItem(position);
        // The fragment is fetched from the FragmentAdapter by position and must already have a
        // view; waiting for a row means its first page has loaded.
        RecyclerView list = ((FragmentAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String status(RecyclerView list, int position) {
        // Reads a row's status label: empty when no leave has been asked, 待审批 while a request
        // awaits approval.
        return ((TextView) row(list, position).findViewById(R.id.tv_already_leave)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void submit(LeaveApplyActivity form, String message) throws InterruptedException {
        shadowOf(form).clickMenuItem(R.id.action_submit);
        // The form reports both errors and success by toast, so each call asserts which check the
        // form hit first; any other message keeps waiting.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the first meeting, then picks this reason in the form it opens. */
    private LeaveApplyActivity applyForFirstMeeting(RecyclerView meetings, int reason) throws Exception {
        row(meetings, 0).performClick();
        apply = started(leave, LeaveApplyActivity.class);
        LeaveApplyActivity form = Robolectric.buildActivity(LeaveApplyActivity.class, apply).setup().get();
        assertEquals("市人大常委会第10次会议", text(form, R.id.tv_title));
        // Submitting before a type is chosen must fail on the type first.
        submit(form, "请选择请假类型");
        form.findViewById(R.id.tv_leave_type).performClick();
        Intent intent = started(form, SingleMutiChooseActivity.class);
        SingleMutiChooseActivity picker = Robolectric.buildActivity(SingleMutiChooseActivity.class, intent).setup().get();
        ListView rows = picker.findViewById(R.id.lv_choose);
        // Index 3 picks 生病, and index 4 picks a reason without a detail field, as the tests below
        // check.
        rows.performItemClick(rows.getAdapter().getView(reason, null, rows), reason, reason);
        // The picker's result is passed to the form by hand, as the activity would receive it when
        // the picker returns.
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return form;
    }

    /** Hands the form's result back to the list, as leaving the form does. */
    private void close(LeaveApplyActivity form) {
        ShadowActivity result = shadowOf(form);
        assertTrue(form.isFinishing());
        // The result goes back against the stored apply intent, so the list reacts as it does when
        // the form closes.
        shadowOf(leave).receiveResult(apply, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void theTileListsMeetingsAndActivitiesPageByPage() throws Exception {
        RecyclerView meetings = tab(0);
        assertEquals(10, meetings.getAdapter().getItemCount());
        pullUp(meetings);
        // The second meeting page adds two rows, 12 in all; the activity list then grows from its
        // first page to 11.
        waitUntil(() -> meetings.getAdapter().getItemCount() == 12);
        RecyclerView activities = tab(1);
        pullUp(activities);
        waitUntil(() -> activities.getAdapter().getItemCount() == 11);
        assertEquals("代表走访调研活动（第1批）", ((TextView) row(activities, 0).findViewById(R.id.tv_leave_title)).getText().toString());
    }

    @Test
    public void askingForSickLeaveNeedsTheIllnessAndADateAndAwaitsApproval() throws Exception {
        RecyclerView meetings = tab(0);
        LeaveApplyActivity form = applyForFirstMeeting(meetings, 3);
        assertEquals("生病", text(form, R.id.tv_leave_type));
        assertEquals("病症", text(form, R.id.tv_type_name));
        // For 生病 the form asks first for the illness and then for a start date.
        submit(form, "请填写病症");
        ((EditText) form.findViewById(R.id.et_type_tag)).setText("流感");
        submit(form, "请选择开始时间");
        form.findViewById(R.id.tv_start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment calendar = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("simpleDialogFragment");
        ((DatePickerDialog) calendar.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(form, R.id.tv_start_time).matches("\\d{4}-\\d{2}-\\d{2}"));
        submit(form, "请假申请已提交");
        close(form);
        // The row's status changes once the form's result is handed back.
        assertEquals("待审批", status(meetings, 0));

        // The request is found by the meeting's BizID and leads to its check record, whose owner
        // type, status, approver and tag are then matched.
        JsonObject request = server.find("leaves", "BizID", "biz-m01");
        JsonObject check = server.find("checks", "CheckID", request.get("CheckID").getAsString());
        assertEquals(1, check.get("OwnerType").getAsInt());
        assertEquals(301, check.get("Status").getAsInt());
        assertEquals("d-1002", check.get("ApproverID").getAsString());
        assertEquals("流感", check.get("LeaveTypeTag").getAsString());
    }

    @Test
    public void aLongPressCancelsAPendingRequestOnly() throws Exception {
        RecyclerView meetings = tab(0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(meetings, 0).performLongClick();
        // With nothing pending, a long press opens no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        LeaveApplyActivity form = applyForFirstMeeting(meetings, 4);
        assertEquals(View.GONE, form.findViewById(R.id.ll_type_detail).getVisibility());
        // A reason without a detail field needs a remark instead.
        submit(form, "请填写请假说明");
        ((EditText) form.findViewById(R.id.et_remark)).setText("家中有事");
        submit(form, "请假申请已提交");
        close(form);
        String checkId = server.find("leaves", "BizID", "biz-m01").get("CheckID").getAsString();

        // the list is loaded again: the row just asked for can be cancelled at once
        int shown = ShadowDialog.getShownDialogs().size();
        // The long press is repeated until a dialog appears, because the row becomes cancellable
        // only once the reload after close() has landed.
        waitUntil(() -> {
            row(meetings, 0).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getShownDialogs().size() > shown;
        });
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤销请假").performClick();
        waitUntil(() -> "请假已撤销".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling clears the row's status and removes both the leave and its check from the
        // server.
        assertEquals("", status(meetings, 0));
        assertNull(server.find("leaves", "BizID", "biz-m01"));
        assertNull(server.find("checks", "CheckID", checkId));
    }

    @Test
    public void aCancelLandsAfterAReloadHasReplacedTheRows() throws Exception {
        RecyclerView meetings = tab(0);
        LeaveApplyActivity form = applyForFirstMeeting(meetings, 4);
        ((EditText) form.findViewById(R.id.et_remark)).setText("家中有事");
        submit(form, "请假申请已提交");
        close(form);
        int shown = ShadowDialog.getShownDialogs().size();
        waitUntil(() -> {
            row(meetings, 0).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getShownDialogs().size() > shown;
        });
        // a pull-down started just before the long press lands while the question is open
        PullRefreshLayout refresh = (PullRefreshLayout) meetings.getParent().getParent();
        // The refresh finishes while the cancel question is still open, so the rows behind it are
        // new when 撤销请假 is tapped.
        refresh.autoRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤销请假").performClick();
        waitUntil(() -> "请假已撤销".equals(ShadowToast.getTextOfLatestToast()));
        // The leave is still removed even though the row that was long-pressed has since been
        // replaced.
        assertNull(server.find("leaves", "BizID", "biz-m01"));
    }
}
