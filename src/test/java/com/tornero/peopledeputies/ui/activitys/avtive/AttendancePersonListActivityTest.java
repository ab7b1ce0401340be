/*
 * Covers the attendance path from an activity's detail screen. Its second tab lists sign-in
 * rounds, and a round opens the attendee list. A row tap fetches one attendee's record into a
 * dialog fragment, and a photo tap dials a number or offers a choice of numbers. openFirstRound
 * reuses ActiveDetailActivityTest's navigation and leaves people and rows set, so every test calls
 * it first. tap and record wrap the row tap with the pause the app's tap throttle needs and the
 * looper idling that brings up the dialog.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.fragment.active.ChannelListFragment;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Attendance: the sign-in rounds, their attendees, one attendee's record, calling an attendee. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePersonListActivityTest {

    private StubServer server;
    /**
     * Set by openFirstRound, and the helpers below read them, so they are only valid after that
     * call.
     */
    private AttendancePersonListActivity people;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void lay(RecyclerView list) {
        // Scrolls to the top, then measures and lays out a 1080 by 1800 viewport so that rows near
        // the top get view holders.
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling before the layout pass binds the row at this position even when it lies below
        // the viewport, so the holder lookup does not return null.
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the home tile: the first activity, its attendance tab, the round numbered 1. */
    private Intent openFirstRound() throws Exception {
        ActiveDetailActivity detail = ActiveDetailActivityTest.openActivity(0);
        ChannelListFragment channels = ActiveDetailActivityTest.tab(detail, 1, ChannelListFragment.class);
        RecyclerView rounds = channels.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> rounds.getAdapter().getItemCount() == 3);
        lay(rounds);
        // Rounds are listed newest first: rows 0 and 1 carry numbers 3 and 2, so row 2 is the
        // round numbered 1.
        assertEquals("3", ((TextView) row(rounds, 0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("2", ((TextView) row(rounds, 1).findViewById(R.id.tv_num)).getText().toString());
        row(rounds, 2).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The started intent carries the round's ChannelId; building from it opens the attendee
        // list.
        people = Robolectric.buildActivity(AttendancePersonListActivity.class, intent).setup().get();
        rows = people.findViewById(R.id.recycler_view);
        // The first page of attendees holds ten rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        lay(rows);
        return intent;
    }

    /** Taps an attendee's row; the app ignores taps within 500 ms of the last one. */
    private void tap(int position) throws Exception {
        // Sleeping 510 ms clears the 500 ms window even right after the previous tap. Idling
        // afterwards runs the work the click posted.
        Thread.sleep(510);
        row(rows, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment shown() {
        // The record dialog is found by its fragment tag; null means no record is showing.
        return (DialogFragment) people.getSupportFragmentManager().findFragmentByTag("AttendancePersonDetailDialogFragment");
    }

    /** Taps the row and returns the record the app shows. */
    private DialogFragment record(int position) throws Exception {
        tap(position);
        // The record comes from the server, so its dialog appears only after the reply.
        waitUntil(() -> shown() != null);
        return shown();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; it
     * returns null if no descendant matches. It is used on a dialog's decor view to find menu
     * entries by the numbers they show.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String dialled() {
        // Pops the next started intent, requires the dial action, and returns the number from its
        // tel URI.
        Intent dial = shadowOf(people).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().getSchemeSpecificPart();
    }

    @Test
    public void roundsLeadToTheirAttendeesAndOneAttendeesRecord() throws Exception {
        Intent intent = openFirstRound();
        // The round numbered 1 opens with its channel id and a toolbar title naming the round.
        assertEquals("ch-a01-1", intent.getStringExtra("ChannelId"));
        assertEquals("第1次", ((TextView) people.findViewById(R.id.tv_tool_title)).getText().toString());
        assertEquals("张伟", ((TextView) row(rows, 2).findViewById(R.id.tv_name)).getText().toString());
        View list = people.findViewById(R.id.smart_refresh_layout_view);
        // A drag from y 800 up to y 200 on the refresh layout pulls for the next page, taking the
        // list from ten to twelve attendees.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        // Row 2's record is a leave. The dialog shows the leave type, a place label and the place,
        // and the start and end on two lines.
        DialogFragment leave = record(2);
        assertEquals("出差出国", text(leave, R.id.tv_leave_type));
        assertEquals("出国地点", text(leave, R.id.tv_leave_type_detail_label));
        assertEquals("新加坡", text(leave, R.id.tv_leave_type_detail));
        assertEquals("2025-04-09\n2025-04-12", text(leave, R.id.tv_time));
        // The OK button dismisses the dialog, so the tag lookup then returns null.
        leave.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
    }

    @Test
    public void eachRecordShowsOnlyWhatItsStatusHas() throws Exception {
        openFirstRound();
        // Each record is dismissed before the next tap, so shown only reflects the latest one. Row
        // 1 is a late sign-in with a certifier and a remark.
        DialogFragment late = record(1);
        assertEquals("王建国", text(late, R.id.tv_certifier));
        assertEquals("路上堵车，到场后补签", text(late, R.id.tv_remark));
        late.dismiss();
        // Row 7's record has no certifier, so that block is hidden.
        DialogFragment noWitness = record(7);
        assertEquals(View.GONE, noWitness.getView().findViewById(R.id.view_certifier).getVisibility());
        noWitness.dismiss();
        // Row 0 is an ordinary sign-in: its time is shown and the remark block is hidden.
        DialogFragment signed = record(0);
        assertEquals("2025-04-10 08:52", text(signed, R.id.tv_sign_time));
        assertEquals(View.GONE, signed.getView().findViewById(R.id.view_remark).getVisibility());
        signed.dismiss();
        // Row 6's leave is for another reason, so the tag block is hidden.
        DialogFragment otherReason = record(6);
        assertEquals(View.GONE, otherReason.getView().findViewById(R.id.view_tag).getVisibility());
        otherReason.dismiss();
        // Rows 3 and 4 have no record to show, so tapping them opens no dialog.
        tap(3);
        tap(4);
        assertNull(shown());
    }

    @Test
    public void aRefusedRecordShowsTheMessageAndLetsTheNextTapThrough() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every record request is counted and refused with CODE_DENIED and a message.
        server.route("/api/Activity/GetChannelDeputyDetail", request -> {
            asked.incrementAndGet();
            return StubServer.fail(StubServer.CODE_DENIED, "未找到该考勤记录");
        });
        openFirstRound();
        tap(2);
        waitUntil(() -> "未找到该考勤记录".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same row still reaches the server, so a refusal does not leave the
        // row blocked; two counted requests prove it.
        tap(2);
        waitUntil(() -> asked.get() == 2);
        assertNull(shown());
    }

    @Test
    public void callingAnAttendeeUsesTheNumbersTheyHave() throws Exception {
        openFirstRound();
        // Row 4 has no numbers. Rows 1 and 3 have one each and dial it directly. Row 0 has two, so
        // a menu lists them and tapping one dials it.
        row(rows, 4).findViewById(R.id.view_photo).performClick();
        assertEquals("无电话号码", ShadowToast.getTextOfLatestToast());
        row(rows, 1).findViewById(R.id.view_photo).performClick();
        assertEquals("13800000002", dialled());
        row(rows, 3).findViewById(R.id.view_photo).performClick();
        assertEquals("610002", dialled());
        row(rows, 0).findViewById(R.id.view_photo).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, find(menu, "13800000001").getVisibility());
        find(menu, "600001").performClick();
        assertEquals("600001", dialled());
    }
}
