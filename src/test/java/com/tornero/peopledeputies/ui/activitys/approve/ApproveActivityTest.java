/*
 * Drives the approvals screen, opened through home tile 9, against a stub server seeded with
 * checks. It reads the tab labels with their counts, the rows of the first tab, paging by dragging
 * the list up, pull-to-refresh and a server refusal. The helpers find views the way the screen
 * builds them: the tabs are the children of the first child of the ctl layout, each page is the
 * fragment the view pager tagged with its position, and rows are laid out on demand before their
 * holders are read. One test saves a leave as one deputy, then logs in as its approver and follows
 * it to the home badge and the list.
 */
package com.tornero.peopledeputies.ui.activitys.approve;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import app.config.AppPrefs;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginActivity;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import refresh.PullRefreshLayout;
import server.StubServer;

/** The approvals screen: its tabs with counts, the rows of each tab, paging and refresh. */
@RunWith(RobolectricTestRunner.class)
public class ApproveActivityTest {

    private StubServer server;
    /**
     * Kept so a test can drive the activity's lifecycle, such as destroying it while a request is
     * still out.
     */
    private ActivityController<ApproveActivity> screen;
    private ApproveActivity approvals;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(ApproveActivity.class, StandIn.tapHomeTile(9)).setup();
        approvals = screen.get();
        // The labels are filled only after the server answers, so open() waits until the third tab
        // has text before any test reads them.
        waitUntil(() -> tab(2).length() > 0);
    }

    private String tab(int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) approvals.findViewById(R.id.ctl)).getChildAt(0);
        // Returns an empty string while the strip has fewer than i + 1 children, so waitUntil can
        // poll this before the tabs exist.
        return tabs.getChildCount() > i ? ((TextView) tabs.getChildAt(i)).getText().toString() : "";
    }

    private View page(int i) {
        // The tag the view pager gives its page at position i; the fragment is null until the
        // pager creates it, and then its view can still be null.
        Fragment page = approvals.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.approve_viewPager + ":" + i);
        return page == null ? null : page.getView();
    }

    private RecyclerView rows(int i) {
        return page(i).findViewById(R.id.recycler_view);
    }

    /** Drags the list up, as a finger does to ask for the next page. */
    private static void dragUp(View page) {
        View list = page.findViewById(R.id.smart_refresh_layout_view);
        // The finger goes down at y 1500 and up at y 300 100 ms later, a 1200 pixel upward move at
        // the same x.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 300, 0));
        // Idling the main looper lets the list act on the touch before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the list is
        // laid out at 1080 by 1800 after scrolling; without it the call returns null.
        rows.layout(0, 0, 1080, 1800);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheCountsAndTheRowsOpenTheirDetail() throws Exception {
        open();
        assertEquals("待我审批(12)", tab(0));
        assertEquals("我提交的(5)", tab(1));
        assertEquals("已审批(3)", tab(2));
        // Ten rows appear first while the tab says 12, so the list loads in pages of ten and the
        // drag below brings the other 2.
        waitUntil(() -> page(0) != null && rows(0).getAdapter().getItemCount() == 10);
        RecyclerView rows = rows(0);
        View first = row(rows, 0);
        assertEquals("市人大常委会第32次会议", text(first, R.id.tv_title));
        assertEquals("李秀英", text(first, R.id.tv_person_name));
        assertEquals("补", text(first, R.id.btn_type));
        assertEquals("待证明", text(first, R.id.tv_type));
        assertEquals("请", text(row(rows, 2), R.id.btn_type));
        dragUp(page(0));
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        // Once all 12 rows are shown, another drag must not ask again: the page route is swapped
        // for one that counts calls, and after 200 ms and an idle the count is still 0.
        AtomicInteger asked = new AtomicInteger();
        server.route("/api/Check/GetPage", request -> {
            asked.incrementAndGet();
            return StubServer.fail(StubServer.CODE_DENIED, "no");
        });
        dragUp(page(0));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked.get());

        // Row 2 is chk-seed-16, tagged 请 above; its detail gets Type 1 for a row of the first tab
        // and carries the whole Approve as a serializable extra.
        row(rows, 2).performClick();
        Intent detail = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ApproveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("Type", 0));
        assertEquals("chk-seed-16", ((Approve) detail.getSerializableExtra("Approve")).getCheckID());
    }

    @Test
    public void pullToRefreshReloadsTheCounts() throws Exception {
        open();
        waitUntil(() -> page(0) != null && rows(0).getAdapter().getItemCount() == 10);
        assertEquals("补", text(row(rows(0), 0), R.id.btn_type));
        // Marking chk-seed-16 as 401 takes it out of the pending tab: after the refresh the count
        // goes from 12 to 11, the third tab stays at 3, and chk-seed-15 moves up into position 2.
        server.find("checks", "CheckID", "chk-seed-16").addProperty("Status", 401);
        // a check of neither owner type: its reused row takes the 证 tag, not the last row's
        String first = ((Approve) ((ListAdapter) rows(0).getAdapter()).getItem(0)).getCheckID();
        server.find("checks", "CheckID", first).addProperty("OwnerType", 3);
        PullRefreshLayout refresh = page(0).findViewById(R.id.smart_refresh_layout_view);
        // autoRefresh starts the same reload a pull does; waiting also for isRefreshing to turn
        // false means the rows were bound again before row 0 is read.
        refresh.autoRefresh();
        waitUntil(() -> "待我审批(11)".equals(tab(0)) && !refresh.isRefreshing());
        assertEquals("已审批(3)", tab(2));
        assertEquals("chk-seed-15", ((Approve) ((ListAdapter) rows(0).getAdapter()).getItem(2)).getCheckID());
        assertEquals("证", text(row(rows(0), 0), R.id.btn_type));
    }

    @Test
    public void aRefreshAnsweredAfterTheScreenIsLeftEndsQuietly() throws Exception {
        open();
        waitUntil(() -> page(0) != null && rows(0).getAdapter().getItemCount() == 10);
        ((PullRefreshLayout) page(0).findViewById(R.id.smart_refresh_layout_view)).autoRefresh();
        // The refresh is still out when the screen is destroyed; the test passes if its late
        // answer is handled without throwing and StandIn reports no calls left.
        screen.pause().stop().destroy();
        waitUntil(() -> StandIn.pendingCalls() == 0);
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        // Every page request is refused from the start, so the first tab must end with its empty
        // view shown, its wait view gone and the server's message as a toast.
        server.route("/api/Check/GetPage", request -> StubServer.fail(StubServer.CODE_DENIED, "审批类型错误"));
        open();
        waitUntil(() -> "审批类型错误".equals(ShadowToast.getTextOfLatestToast())
                && page(0).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(0).findViewById(R.id.wait_view).getVisibility());
    }

    @Test
    public void aLeaveSavedByOneDeputyAwaitsItsApprover() throws Exception {
        AtomicReference<String> saved = new AtomicReference<>();
        // Saves a leave through the API singleton as the first deputy; only onSuccess does
        // anything, and the wait ends once it has stored the server's message.
        PeopleDeputiesApi.getInstance(RuntimeEnvironment.getApplication()).saveLeave(
                "{\"LeaveType\":5,\"Remark\":\"外出学习\"}",
                "{\"TermID\":\"term-14\",\"DeputyID\":\"d-1001\",\"BizID\":\"biz-m01\",\"BizType\":2}",
                new PeopleDeputiesApi.ResultCallback<String>() {
                    public void onSuccess(String message) {
                        saved.set(message);
                    }

                    public void onComplete(Object response) {
                    }

                    public void onMessage(String message) {
                    }

                    public void onError(Exception e) {
                    }
                });
        waitUntil(() -> saved.get() != null);

        // the approver has two regions and picks one while logging in
        AppPrefs.setUser(RuntimeEnvironment.getApplication(), null);
        // The login screen starts with no stored user; clicking login with the approver's account
        // brings up a region popup that must be answered before a user is stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_pass)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_region);
        // The first region's cell is built from the grid's adapter and clicked directly instead of
        // being found on screen.
        regions.getAdapter().getView(0, null, regions).performClick();
        waitUntil(() -> AppPrefs.getUser(login) != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView tiles = home.findViewById(R.id.gv_home);
        // The badge must reach 2 before the list is opened, matching the 2 pending rows asserted
        // below.
        waitUntil(() -> "2".equals(badge(tiles)));

        // open() reassigns the screen fields, so from here the helpers read the approver's list.
        open();
        assertEquals("待我审批(2)", tab(0));
        waitUntil(() -> page(0) != null && rows(0).getAdapter().getItemCount() == 2);
        View first = row(rows(0), 0);
        assertEquals("市人大常委会第10次会议", text(first, R.id.tv_title));
        assertEquals("王建国", text(first, R.id.tv_person_name));
        assertEquals("请", text(first, R.id.btn_type));
    }

    /** The number on the approvals tile of the home screen. */
    private static String badge(GridView tiles) {
        // Builds the tile at adapter position 8 and reads the badge TextView the adapter keeps as
        // the tag of its fl view; a tile without that tag yields an empty string.
        View tile = tiles.getAdapter().getView(8, null, tiles);
        Object badge = tile.findViewById(R.id.fl).getTag();
        return badge == null ? "" : ((TextView) badge).getText().toString();
    }
}
