/*
 * Drives the proposal form through Robolectric against a stub server. setUp logs in, opens the
 * proposal list from home tile 4, taps its add menu item and builds the form from the intent the
 * list started. Helpers open each picker screen from the intent the form started, act on it, then
 * return its result with receiveResult using the intent recorded in requests, so a screen must be
 * opened through open before back can close it. The tests check the validation toasts in order,
 * what the server stored, and how the co-signer screens share one selection.
 */
package com.tornero.peopledeputies.ui.activitys.proposal;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.activitys.WebViewActivity2;
import com.tornero.peopledeputies.ui.view.select.TwoLevelTreeChooseActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Writing a proposal (J24) and choosing its co-signers (J25). */
@RunWith(RobolectricTestRunner.class)
public class AddProposalActivityTest {

    /**
     * Started for each test and stopped in tearDown; tests add routes to it and read stored
     * records from it.
     */
    private StubServer server;
    /**
     * Kept as a controller, not as the activity, so the first test can take the list through
     * pause, stop, restart and resume to make it load again.
     */
    private ActivityController<ProposalActivity> list;
    private AddProposalActivity add;
    /** The intent that opened each screen, to hand its result back. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        // setup runs the list through create, start and resume, so its menu item can be clicked
        // next.
        list = Robolectric.buildActivity(ProposalActivity.class, StandIn.tapHomeTile(4)).setup();
        shadowOf(list.get()).clickMenuItem(R.id.action_add);
        // The form is built from the intent the list started on the menu tap, so it receives
        // whatever extras the list put in.
        add = Robolectric.buildActivity(AddProposalActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue and
        // the body can stay empty; later reads then see only the screens that later taps start.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // forget the screens started before, so that each tap's own shows
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510); // the form drops taps within 500 ms of the last one
        // Idling the main looper runs work already posted, such as a delivered result, before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Taps a field until the screen it opens has its choices (they come from the server), and opens that screen. */
    private <T extends Activity> T open(Activity from, int id, Class<T> screen) throws InterruptedException {
        // The loop ends once a screen was started whose list extra is filled: an intent without
        // "items" passes that check, one with "items" needs it non-null, and one with "extra_data"
        // needs a non-empty list. Otherwise it taps again, up to 20 times at 510 ms each, about
        // ten seconds in all; if no tap starts anything, the assertion below meets a null intent.
        Intent started = null;
        for (int i = 0; i < 20 && !(started != null
                && (!started.hasExtra("items") || started.getSerializableExtra("items") != null)
                && (!started.hasExtra("extra_data") || !((List<?>) started.getSerializableExtra("extra_data")).isEmpty())); i++) {
            tap(from, id);
            started = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The intent is stored under the built activity so back can hand receiveResult the same
        // request object.
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        requests.put(opened, started);
        return opened;
    }

    /** Hands the closed screen's result back to the screen that opened it. */
    private void back(Activity to, Activity closed) {
        // Only a screen that called finish has a result, so this fails first if the screen is
        // still open.
        assertTrue(closed.isFinishing());
        // receiveResult finds the request by the intent recorded in open and delivers the closed
        // screen's result code and data to the screen that opened it.
        shadowOf(to).receiveResult(requests.get(closed),
                shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /**
     * Chooses the row at position in the single-choice picker opened by the field id; position 0
     * is the first choice the server sent.
     */
    private void pick(int id, int position) throws InterruptedException {
        SingleMutiChooseActivity picker = open(add, id, SingleMutiChooseActivity.class);
        ((ListView) picker.findViewById(R.id.lv_choose)).performItemClick(null, position, position);
        back(add, picker);
    }

    /** Opens the co-signer list and ticks these rows. */
    private SelectDeputyActivity deputies(int... rows) throws InterruptedException {
        SelectDeputyActivity select = open(add, R.id.tv_lianming_debuty, SelectDeputyActivity.class);
        ListView list = select.findViewById(R.id.lv_choose);
        // Waits for the 11 rows the server sends, so the clicks below land on loaded rows.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        for (int row : rows) {
            // Each click toggles its row, so a row given twice ends unticked, as the co-signer
            // test shows.
            list.performItemClick(null, row, row);
        }
        // Returned still open, so the caller presses OK and calls back itself.
        return select;
    }

    /** Writes the content in the editor the form opens. */
    private void write(String content) throws InterruptedException {
        WebViewActivity2 editor = open(add, R.id.tv_meeting_content, WebViewActivity2.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
        // OK finishes the editor with the text as its result, which back then delivers to the
        // form.
        editor.findViewById(R.id.btn_ok).performClick();
        back(add, editor);
    }

    /** Ticks the row at this position of the expanded organisation tree (a system's rows start with 只选择当前系统). */
    private void host(int row) throws InterruptedException {
        // The result reads as system and organisation joined by " - " for an organisation row, and
        // as the bare system name for a system's own row, as the checks after host(2) and host(8)
        // show.
        TwoLevelTreeChooseActivity tree = open(add, R.id.tv_host, TwoLevelTreeChooseActivity.class);
        ((ListView) tree.findViewById(R.id.elv_tree)).performItemClick(null, row, row);
        tree.findViewById(R.id.btn_ok).performClick();
        back(add, tree);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void submitExpecting(String message) throws InterruptedException {
        // Goes through tap, so the 510 ms gap and the looper idle apply to submitting too.
        tap(add, R.id.btn_add);
        // Only the newest toast's text is compared, and the wait ends when it equals message
        // exactly.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProposalNeedsEachFieldAndNineCoSignersThenIsListedFirst() throws Exception {
        // With nothing picked, the first check is the period type.
        submitExpecting("请选择期间类型");
        pick(R.id.tv_meeting_type, 0);
        assertEquals("会议期间", text(add, R.id.tv_meeting_type));
        pick(R.id.tv_meeting_name, 0);
        pick(R.id.tv_meeting_property, 0);
        assertEquals("议案", text(add, R.id.tv_meeting_property));
        // Eight co-signers, one fewer than the nine the next submit demands.
        SelectDeputyActivity select = deputies(0, 1, 2, 3, 4, 5, 6, 7);
        select.findViewById(R.id.btn_ok).performClick();
        back(add, select);
        submitExpecting("附议代表人数不能小于9人");
        // The list reopens with the eight earlier ticks kept, so ticking row 8 makes nine, as the
        // counter shows.
        select = deputies(8);
        assertEquals("已选择：9人", text(select, R.id.tv_num));
        select.findViewById(R.id.btn_ok).performClick();
        back(add, select);

        ((EditText) add.findViewById(R.id.et_reasons)).setText("关于增设城东公交线路的议案");
        write("建议增设两条公交线路");
        host(2); // 政府系统's first organisation
        assertEquals("政府系统 - 市发展和改革委员会", text(add, R.id.tv_host));

        // Success shows its toast and finishes the form.
        submitExpecting("提交成功");
        assertTrue(add.isFinishing());
        JsonObject saved = server.find("proposals", "ProposalName", "关于增设城东公交线路的议案");
        // The stored record carries all nine co-signer ids and the meeting id picked at position 0
        // of the meeting-name picker.
        assertEquals(9, saved.getAsJsonArray("ProposalUnionIdList").size());
        assertEquals("m-2024-1", saved.get("MeetingID").getAsString());

        // Cycling the list makes it fetch again: the first tab's count rises from the 15 seen in
        // the list test to 16.
        list.pause().stop().restart().resume();
        ViewPager pager = list.get().findViewById(R.id.proposal_viewPager);
        waitUntil(() -> "全部(16)".equals(String.valueOf(pager.getAdapter().getPageTitle(0))));
        // instantiateItem gives the fragment of tab 0, whose view holds the rows.
        RecyclerView rows = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.recycler_view);
        // Row 0 may not be bound yet, so the wait checks that a holder exists before reading its
        // title.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null && "关于增设城东公交线路的议案".equals(
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void aSuggestionOutOfSessionNeedsNoMeetingNorCoSigners() throws Exception {
        // Each submit toast names the first missing field: period 0 is in session and so requires
        // a meeting name.
        pick(R.id.tv_meeting_type, 0);
        submitExpecting("请选择会议名称");
        pick(R.id.tv_meeting_type, 1);
        // Period 1 hides the meeting-name row and drops its check, so the next toast asks for the
        // property.
        assertEquals(View.GONE, add.findViewById(R.id.ll_meeting_name).getVisibility());
        submitExpecting("请选择议案属性");
        pick(R.id.tv_meeting_property, 0);
        // Property 0 asks for co-signers; switching to property 1 drops that check and moves on to
        // the reason.
        submitExpecting("请选择附议代表");
        pick(R.id.tv_meeting_property, 1);
        submitExpecting("请输入案（事）由");
        ((EditText) add.findViewById(R.id.et_reasons)).setText("关于规范夜市管理的建议");
        submitExpecting("请输入内容");
        write("建议划定夜市经营区域");
        submitExpecting("请选择建议主办");
        host(8); // 法院检察院系统 alone
        assertEquals("法院检察院系统", text(add, R.id.tv_host));
        submitExpecting("提交成功");
        JsonObject saved = server.find("proposals", "ProposalName", "关于规范夜市管理的建议");
        // The record stores the type text, a false in-session flag and the host as the bare system
        // name.
        assertEquals("建议", saved.get("ProposalType").getAsString());
        assertEquals(false, saved.get("IsMeetingTime").getAsBoolean());
        assertEquals("法院检察院系统", saved.get("SuggestHostOrgnizations").getAsString());
    }

    @Test
    public void cancellingTheSubmitDropsTheStandInsAnswer() throws Exception {
        // Holds back the server's save answer until cancelling has been confirmed, so the cancel
        // reaches a call that is still pending; the 10 second await bounds the hold if the latch
        // is never released.
        CountDownLatch cancelled = new CountDownLatch(1);
        server.route("/api/Proposal/DoSave", request -> {
            try {
                cancelled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which the catch would otherwise clear.
                Thread.currentThread().interrupt();
            }
            return StubServer.okMessage("提交成功");
        });
        // Only the out-of-session suggestion fields are filled, which the previous test shows is
        // enough to pass every check.
        pick(R.id.tv_meeting_type, 1);
        pick(R.id.tv_meeting_property, 1);
        ((EditText) add.findViewById(R.id.et_reasons)).setText("关于规范夜市管理的建议");
        write("建议划定夜市经营区域");
        host(8);
        tap(add, R.id.btn_add);
        // Cancelling the wait dialog does not end the call by itself; the form asks for
        // confirmation first.
        ShadowDialog.getLatestDialog().cancel(); // the wait dialog
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        assertEquals("是否取消提交？", ((TextView) confirm.getDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's handler runs onConfirm, which cancels the call
        // Released only after the call was cancelled, so the success answer arrives at a call that
        // has already ended.
        cancelled.countDown();
        // the call ends as cancelled: the answer is dropped and the form stays
        waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open, so the success path did not run.
        assertFalse(add.isFinishing());
    }

    @Test
    public void coSignersComeFromTheDelegationOrFromASearchAndCanBeReviewed() throws Exception {
        // Opened with nothing ticked; peeking before and after the counter tap returns the same
        // intent, or null both times, so nothing was started.
        SelectDeputyActivity select = deputies();
        Intent before = shadowOf(select).peekNextStartedActivity();
        select.findViewById(R.id.tv_num).performClick(); // nothing chosen: nothing opens
        assertSame(before, shadowOf(select).peekNextStartedActivity());
        ListView rows = select.findViewById(R.id.lv_choose);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 2, 2);
        // Row 2 is clicked twice and ends unticked, leaving rows 0 and 1.
        rows.performItemClick(null, 2, 2);
        assertEquals("已选择：2人", text(select, R.id.tv_num));

        // The search opens from the co-signer list, not the form, and starts with its selection:
        // one pick takes the counter from 2 to 3.
        SearchDeputyActivity search = open(select, R.id.btn_search, SearchDeputyActivity.class);
        ListView found = search.findViewById(R.id.lv_choose);
        // Shows 22 rows before filtering, and a single match after searching.
        waitUntil(() -> found.getAdapter().getCount() == 22);
        ((EditText) search.findViewById(R.id.et_search)).setText("李");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertEquals("已选择：3人", text(search, R.id.tv_num));
        search.findViewById(R.id.btn_ok).performClick();
        // Results go back in the reverse order of opening, search to list, then list to form; the
        // form joins the names with commas in the order they were chosen.
        back(select, search);
        back(add, select);
        assertEquals("张伟,刘芳,李秀英", text(add, R.id.tv_lianming_debuty));

        // Reopening the list shows all three, the searched one included.
        select = deputies();
        assertEquals("已选择：3人", text(select, R.id.tv_num));
        // With a selection, tapping the counter opens the review of chosen co-signers.
        SelectedDeputyActivity chosen = open(select, R.id.tv_num, SelectedDeputyActivity.class);
        ListView kept = chosen.findViewById(R.id.lv_choose);
        // Passes the view the adapter builds for row 0; the click removes that co-signer, the
        // first one chosen.
        kept.performItemClick(kept.getAdapter().getView(0, null, kept), 0, 0);
        assertEquals("已选择：2人", text(chosen, R.id.tv_num));
        // The shorter selection goes back through both screens, and the form drops the removed
        // name.
        chosen.findViewById(R.id.btn_ok).performClick();
        back(select, chosen);
        back(add, select);
        assertEquals("刘芳,李秀英", text(add, R.id.tv_lianming_debuty));
    }
}
