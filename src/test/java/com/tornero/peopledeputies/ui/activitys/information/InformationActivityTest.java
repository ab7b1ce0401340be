/*
 * Drives the 消息 screen of the app end to end under Robolectric. Each test starts a server, logs
 * in, taps the message menu item on HomeActivity and builds InformationActivity from the intent
 * that tap started. Helpers read the tab titles, the six-row category list and its badges, and
 * open a category, tab page or detail screen from the intent the last tap started. back() then
 * closes that screen and takes the 消息 activity through restart and resume. Counts in the tab
 * titles and badges are checked before and after reading against records the server holds.
 */
package com.tornero.peopledeputies.ui.activitys.information;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.ui.activitys.ImportantNoticeActivity;
import com.tornero.peopledeputies.ui.fragment.informaiton.AnnouncementFragment;
import com.tornero.peopledeputies.ui.fragment.informaiton.ImportantFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import q.rorbin.badgeview.QBadgeView;
import refresh.PullRefreshLayout;
import server.StubServer;

/** 消息 (home menu): notice categories, one category's notices, login log, announcements, important notices. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    /**
     * Started fresh for every test and stopped in tearDown, so records changed by one test never
     * reach the next.
     */
    private StubServer server;
    /**
     * Kept as a controller rather than the activity so back() can drive its lifecycle after a
     * child screen closes.
     */
    private ActivityController<InformationActivity> info;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the menu item only records the started intent; the next line builds
        // InformationActivity from it, so the activity gets whatever extras HomeActivity put
        // there.
        shadowOf(home).clickMenuItem(R.id.action_message);
        info = Robolectric.buildActivity(InformationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String tab(int i) {
        // The tab layout's first child holds one view per tab, and each is read as a TextView, so
        // a title such as 通知(9) carries both the name and the count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) info.get().findViewById(R.id.tab_layout)).getChildAt(0);
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    private ListView categories() throws Exception {
        ListView list = info.get().findViewById(R.id.lv_notice);
        // The list fills from a reply that arrives after setup, so this waits until exactly six
        // categories are there; any other count keeps waiting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return list;
    }

    /** The visible badge text of a category row, "" when it has none. */
    private static String badge(ListView list, int position) {
        // No view is passed for reuse, so the row is built fresh and its badge reflects only that
        // position's data.
        return badge(list.getAdapter().getView(position, null, list));
    }

    private static String badge(View row) {
        FrameLayout frame = row.findViewById(R.id.fl_badge);
        // A badge that exists but is hidden counts as none: only a visible QBadgeView returns its
        // text, and a frame without one gives an empty string.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof QBadgeView && child.getVisibility() == View.VISIBLE) {
                return ((QBadgeView) child).getText().toString();
            }
        }
        return "";
    }

    /** Taps a row of the category list and builds the screen it starts. */
    private <T extends Activity> ActivityController<T> openCategory(Class<T> cls, int position) throws Exception {
        ListView list = categories();
        // The position doubles as the item id; the click must start an activity, or
        // getNextStartedActivity returns null and the build below fails.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(cls, shadowOf(info.get()).getNextStartedActivity()).setup();
    }

    /** Closes a screen by its back arrow and returns to 消息. */
    private void back(ActivityController<?> screen) {
        ViewGroup toolbar = screen.get().findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which here is the navigation arrow; if
        // there were none, the finishing check below would fail.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.get().isFinishing());
        // The closed screen runs through its remaining lifecycle, then 消息 is restarted and resumed
        // as when it comes back to the front, so anything it reloads on return starts before the
        // caller's waits.
        screen.pause().stop().destroy();
        info.pause().stop().restart().resume();
    }

    /** Taps a tab; returns the list of the fragment the pager shows there. */
    private RecyclerView page(int tab, Class<? extends Fragment> cls) {
        ((ViewGroup) ((ViewGroup) info.get().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(tab).performClick();
        // Idling the main looper lets the pager switch pages and create the fragment before the
        // checks below run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) info.get().findViewById(R.id.view_pager)).getCurrentItem());
        // The page is found by fragment class rather than by index; if no fragment of that class
        // is attached, the method fails with "no page".
        for (Fragment fragment : info.get().getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling makes the RecyclerView lay out and bind the row; without it,
        // findViewHolderForAdapterPosition can return null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A slow upward drag over a list at its end: the gesture that loads the next page. */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Four points 50 px apart: i=0 is ACTION_DOWN at y=400, i=1 and i=2 are moves to 350 and
        // 300, and i=3 is ACTION_UP at 250, each event 500 ms after the one before, all at x=100.
        int[] ys = {400, 350, 300, 250};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, action, 100, ys[i], 0));
        }
    }

    @Test
    public void categoriesShowUnreadBadgesAndTabCounts() throws Exception {
        // The tab counts arrive with the first load, so the first title is waited for and the
        // others are then checked directly.
        waitUntil(() -> tab(0).equals("通知(9)"));
        assertEquals("公告(10)", tab(1));
        assertEquals("重要通知(4)", tab(2));
        ListView list = categories();
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals("登录日志", first.getText().toString());
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("会议通知", second.getText().toString());
        // Position 1, 会议通知, starts with four unread notices.
        assertEquals("4", badge(list, 1));
        // scrolling hands the 会议通知 row over to 登录日志, which has nothing unread
        View recycled = list.getAdapter().getView(1, null, list);
        assertEquals("", badge(list.getAdapter().getView(0, recycled, list)));
    }

    @Test
    public void aCategorysNoticesArePagedAndReadingThemClearsTheBadge() throws Exception {
        ActivityController<NoticeActivity> notices = openCategory(NoticeActivity.class, 1);
        assertEquals("会议通知", ((TextView) notices.get().findViewById(R.id.tv_tool_title)).getText().toString());
        ListView list = notices.get().findViewById(R.id.lv_notice);
        // The first page holds ten notices, with the newest at the top.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        TextView newest = list.getAdapter().getView(0, null, list).findViewById(R.id.time);
        assertEquals("2025-12-16 09:11", newest.getText().toString());
        back(notices);
        // Reading the first page drops the tab from 9 to 6 and the badge from 4 to 1, so three of
        // the four unread notices were on that page.
        waitUntil(() -> tab(0).equals("通知(6)") && "1".equals(badge((ListView) info.get().findViewById(R.id.lv_notice), 1)));

        notices = openCategory(NoticeActivity.class, 1);
        ListView again = notices.get().findViewById(R.id.lv_notice);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 10);
        // Selecting the last of the ten rows puts the list at its end, where dragUp asks for the
        // next page.
        again.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(again);
        // The second page brings three more rows, 13 in all, and among them the last unread
        // notice; afterwards the tab reads 5 and the badge is gone.
        waitUntil(() -> again.getAdapter().getCount() == 13);
        back(notices);
        waitUntil(() -> tab(0).equals("通知(5)") && "".equals(badge((ListView) info.get().findViewById(R.id.lv_notice), 1)));
    }

    @Test
    public void aCategoryShownBeforeAnEmptyReloadStillOpens() throws Exception {
        categories();
        // From here on, the category request is answered with an empty array.
        server.route("/api/Notice/GetListData", request -> StubServer.ok(new JsonArray()));
        info.pause().stop().restart().resume();
        // Waits for every request sent on resume to finish, so the empty reply has been handled
        // before the row is tapped.
        waitUntil(() -> StandIn.pendingCalls() == 0);
        // openCategory goes through categories(), which still waits for six rows, so the rows
        // shown before the empty reply must stay and row 1 must still open 会议通知.
        ActivityController<NoticeActivity> notices = openCategory(NoticeActivity.class, 1);
        assertEquals("会议通知", ((TextView) notices.get().findViewById(R.id.tv_tool_title)).getText().toString());
    }

    @Test
    public void aRefusedLoadMoreKeepsTheListAndCanBeRetried() throws Exception {
        ActivityController<NoticeActivity> notices = openCategory(NoticeActivity.class, 1);
        ListView list = notices.get().findViewById(R.id.lv_notice);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The logged-in deputy's record is renamed so the next page request finds no deputy and is
        // refused.
        JsonObject deputy = server.find("deputies", "DeputyID", "d-1001");
        // The edit is made while holding the server object's monitor, as is the restore below, so
        // server code that locks the same object sees either the old value or the new one.
        synchronized (server) {
            deputy.addProperty("DeputyID", "d-gone");
        }
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(list);
        waitUntil(() -> "未找到该代表".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the ten rows stay visible and the empty view stays hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, notices.get().findViewById(R.id.empty_view).getVisibility());
        synchronized (server) {
            deputy.addProperty("DeputyID", "d-1001");
        }
        // There is no setSelection here: the list is still at its end, so the same gesture retries
        // the page, now with the deputy restored.
        dragUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void loginLogStartsWithThisLogin() throws Exception {
        ActivityController<LoginLogActivity> log = openCategory(LoginLogActivity.class, 0);
        assertEquals("登录日志", ((TextView) log.get().findViewById(R.id.tv_tool_title)).getText().toString());
        RecyclerView list = log.get().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        JsonArray logs = server.list("loginLogs");
        // The last entry of loginLogs is taken as the login made in setUp, and the list must show
        // it at the top.
        String thisLogin = logs.get(logs.size() - 1).getAsJsonObject().get("LoginTime").getAsString();
        assertEquals(thisLogin, ((TextView) row(list, 0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) row(list, 0).findViewById(R.id.tv_version)).getText().toString());
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes to the refresh layout around the list rather than to the RecyclerView, and
        // it loads a second page of three rows.
        dragUp(log.get().findViewById(R.id.smart_refresh_layout_view));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void openingAnAnnouncementMarksItRead() throws Exception {
        RecyclerView list = page(1, AnnouncementFragment.class);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View first = row(list, 0);
        assertEquals("关于任免工作人员的公告（第12号）", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The red spot marks an unread announcement; after reading, it must be gone from the same
        // row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_red_spot).getVisibility());
        first.performClick();
        ActivityController<AnnouncementActivity> detail = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup();
        assertEquals("关于任免工作人员的公告（第12号）", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        WebView web = detail.get().findViewById(R.id.web_view);
        // The body reaches the WebView through loadDataWithBaseURL once its reply arrives, so the
        // test waits for that call before reading the HTML.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("现予公告"));
        back(detail);
        // Opening one announcement drops the tab count from 10 to 9.
        waitUntil(() -> tab(1).equals("公告(9)"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_red_spot).getVisibility());
    }

    /** Bold is kept by the native paint only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingAnImportantNoticeMarksItRead() throws Exception {
        RecyclerView list = page(2, ImportantFragment.class);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View first = row(list, 0);
        // Unread important notices draw their title in fake bold.
        assertTrue(((TextView) first.findViewById(R.id.tv_title)).getPaint().isFakeBoldText());
        first.performClick();
        ActivityController<ImportantNoticeActivity> detail = Robolectric.buildActivity(ImportantNoticeActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup();
        assertEquals("重要消息", ((TextView) detail.get().findViewById(R.id.tv_tool_title)).getText().toString());
        assertEquals("2025-12-14 10:00", ((TextView) detail.get().findViewById(R.id.tv_time)).getText().toString());
        // Waits until the server has stored the reader d-1001 on notice in-012, which is the read
        // mark made by opening it.
        waitUntil(() -> server.find("importantNotices", "ID", "in-012").toString().contains("d-1001"));
        back(detail);
        // The tab count goes from 4 to 3 once the notice is read.
        waitUntil(() -> tab(2).equals("重要通知(3)"));
        // a pull ends in the same refresh call (its release animation does not run without drawing)
        ((PullRefreshLayout) list.getParent().getParent()).autoRefresh();
        waitUntil(() -> !((TextView) row(list, 0).findViewById(R.id.tv_title)).getPaint().isFakeBoldText());
    }
}
