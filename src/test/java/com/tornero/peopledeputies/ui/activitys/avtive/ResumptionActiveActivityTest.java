/*
 * Tests the activity list opened from home tile 1 against the local server. The first page holds
 * ten activities; scrolling to the end loads a second page of three more, after which no further
 * page is requested. A refresh goes back to ten rows and paging works again. A refusal from
 * GetPage shows its message and the empty view in place of the waiting view.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.bean.Active;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import refresh.PullRefreshLayout;
import server.StubServer;

/** The activity list: its rows, paging, refresh and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ResumptionActiveActivityTest {

    private StubServer server;
    /**
     * Set by open; the scrolling and row helpers act on rows.
     */
    private ResumptionActiveActivity list;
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

    private void open() throws InterruptedException {
        list = Robolectric.buildActivity(ResumptionActiveActivity.class, StandIn.tapHomeTile(1)).setup().get();
        rows = list.findViewById(R.id.recycler_view);
    }

    /** From the top of the list to its end. */
    private void scrollDown() {
        rows.scrollToPosition(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1800);
        // Scrolls far past the end so the last row is reached. Idling then runs any load-more the
        // scroll posted.
        rows.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position, int id) {
        // Scrolls and lays out again so the holder at this position exists before its text is
        // read.
        rows.scrollToPosition(position);
        rows.layout(0, 0, 1080, 1800);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheActivitiesPageByPageAndOpensOne() throws Exception {
        open();
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        scrollDown();
        assertEquals("视察城市道路建设", row(0, R.id.active_title));
        // Status labels differ by state, and rows 0, 1, 2 and 6 each show a different one.
        assertEquals("进行中", row(0, R.id.tv_status));
        assertEquals("未开始", row(1, R.id.tv_status));
        assertEquals("已结束", row(2, R.id.tv_status));
        assertEquals("已取消", row(6, R.id.tv_status));
        scrollDown();
        // The second page adds three rows, making thirteen.
        waitUntil(() -> rows.getAdapter().getItemCount() == 13);
        assertEquals("年度代表述职", row(12, R.id.active_title));

        // past the last page nothing more is asked for
        AtomicInteger asked = new AtomicInteger();
        // From here every page request is counted and refused, so any further request would show
        // up in asked.
        server.route("/api/Activity/GetPage", request -> {
            asked.incrementAndGet();
            return StubServer.fail(StubServer.CODE_DENIED, "no");
        });
        scrollDown();
        // Gives any request that might have started time to reach the server before the count is
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked.get());
        assertEquals(13, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        rows.layout(0, 0, 1080, 1800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the tapped activity as a serializable Active extra.
        assertEquals("a-01", ((Active) next.getSerializableExtra("Active")).getId());
    }

    @Test
    public void refreshingStartsAgainFromTheFirstPageAndPagingWorksAgain() throws Exception {
        open();
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        scrollDown();
        waitUntil(() -> rows.getAdapter().getItemCount() == 13);
        PullRefreshLayout refresh = list.findViewById(R.id.smart_refresh_layout_view);
        // Refreshes as a pull would. The list must shrink back to the first page's ten rows and
        // stop refreshing before paging is tried again.
        refresh.autoRefresh();
        waitUntil(() -> rows.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        scrollDown();
        waitUntil(() -> rows.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aRefusalShowsItsMessageAndTheEmptyView() throws Exception {
        // The route is set before open, so the very first page request is refused.
        server.route("/api/Activity/GetPage", request -> StubServer.fail(StubServer.CODE_DENIED, "无权查看活动"));
        open();
        waitUntil(() -> "无权查看活动".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.wait_view).getVisibility());
    }
}
