/*
 * Drives the activity detail screen under Robolectric against a local server that each test starts
 * and logs into, and stops afterwards. openScreen reaches the screen the way a user would: from
 * the home tile's activity list, through a tapped row. tab then switches among the screen's pages,
 * and AttendancePersonListActivityTest reuses both helpers. documents opens the first activity and
 * waits for its details, and its five document rows reach each kind of handling in turn: a missing
 * path, an unsupported type, the audio player, the picture viewer and a PDF download. The
 * remaining tests cover a PDF already on storage, a download that outlives the screen, and the
 * progress tab's filled and empty states.
 */
package com.tornero.peopledeputies.ui.activitys.avtive;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.PdfActivity;
import com.tornero.peopledeputies.ui.activitys.PlayerActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.ui.fragment.active.ActiveSituationFragment;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** An activity's details, its QR code and documents, and its progress. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDetailActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown. Tests read its port to build expected file URLs
     * and copy its files onto storage.
     */
    private StubServer server;
    /**
     * Set by documents or directly by a test, so started can read the activities this screen
     * launched.
     */
    private ActiveDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // Logs in once the server is up, so every screen a test opens acts for this account.
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only the built activity; tests that must drive the lifecycle later call openScreen
     * and keep the controller.
     */
    static ActiveDetailActivity openActivity(int position) throws InterruptedException {
        return openScreen(position).get();
    }

    /** From the home tile, taps this row of the activity list and opens the detail screen. */
    static ActivityController<ActiveDetailActivity> openScreen(int position) throws InterruptedException {
        // Home tile 1 yields the intent that opens the activity list, and setup takes the list
        // through create, start and resume.
        ResumptionActiveActivity list = Robolectric.buildActivity(ResumptionActiveActivity.class, StandIn.tapHomeTile(1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The first page holds ten rows; a tap before it arrives would find no view holder.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        // A RecyclerView binds no children until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null. The tall 5000-pixel viewport lets rows
        // further down be bound too.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row's click only records the next started intent; building a new activity from that
        // intent is what actually opens the detail screen.
        return Robolectric.buildActivity(ActiveDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Taps this tab of the tab strip and returns the page's fragment. */
    static <T extends Fragment> T tab(ActiveDetailActivity detail, int index, Class<T> page) {
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(index).performClick();
        // The tab strip is the first child of the ctl view and its children are the tabs. Idling
        // the main looper lets the fragment change the tap posted take effect before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first attached fragment of the requested class; if the tap attached none,
        // the test fails naming that class.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static String text(ActiveDetailActivity detail, int id) {
        // A view that is not a TextView fails here with ClassCastException.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static File downloaded() {
        // This is where the notice PDF lands on external storage. Tests delete it to force a
        // download, or copy it there to skip one.
        return new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/download/activity-notice.pdf");
    }

    /** The documents of the first activity, once its details have arrived. */
    private ListView documents() throws Exception {
        // Marks external storage as mounted before the screen opens, for the document handling
        // that uses it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail = openActivity(0);
        // Details arrive asynchronously, so the tests treat the first activity's title as the sign
        // that the details and document list have arrived.
        waitUntil(() -> "视察城市道路建设".equals(text(detail, R.id.tv_apply_active_title)));
        return detail.findViewById(R.id.list_view_doc);
    }

    private Intent started() {
        // Pops the next started intent, so each call consumes one launch and returns null once
        // none is left.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsTheDetailsTheQrCodeAndEachKindOfDocument() throws Exception {
        // Deleted so that the first document must be downloaded, which brings up the permission
        // request and the confirm dialog further down.
        downloaded().delete();
        ListView docs = documents();
        // Header counts come from the server's first activity: five local deputies, two superior
        // and five subordinate.
        assertEquals("本级代表（5人）", text(detail, R.id.tv_level_number));
        assertEquals("王建国,李秀英,陈静,杨帆,赵磊", text(detail, R.id.tv_level_people));
        assertEquals("上级代表（2人）", text(detail, R.id.tv_superior_number));
        assertEquals("下级代表（5人）", text(detail, R.id.tv_subordinate_number));
        // The QR icon opens a dialog holding an image view; it is dismissed before any document is
        // tapped.
        detail.findViewById(R.id.iv_me_QR_code).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.image));
        ShadowDialog.getLatestDialog().dismiss();

        // Rows are tapped from last to first, and each position is served a different kind of
        // document.
        assertEquals(5, docs.getAdapter().getCount());
        // Row 4 has no download path, so only a toast appears.
        docs.performItemClick(null, 4, 4);
        assertEquals("文件下载路径为空", ShadowToast.getTextOfLatestToast());
        // Row 3 has a type the app can't open.
        docs.performItemClick(null, 3, 3);
        assertEquals("不支持文档类型", ShadowToast.getTextOfLatestToast());

        // Row 2 is audio: the player is given its URL under the server's port rather than a local
        // file.
        docs.performItemClick(null, 2, 2);
        Intent play = started();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/activity-audio.wav", play.getStringExtra("Url"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // Pressing back in the player finishes it.
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // Row 1 is a picture, shown in a dialog fragment once the idled looper runs the posted
        // transaction.
        docs.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("PhotoDisplayDialogFragment"));

        // the first tap asks for the storage permission; the grant goes on to the download
        docs.performItemClick(null, 0, 0);
        // Robolectric records the permission request instead of showing a system prompt, so the
        // test grants the permission and replays the result itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granting at application level as well makes later permission checks pass, not just this
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant, a confirm dialog asks before downloading; its positive button starts
        // the download.
        SecondConfirmDialog confirm = (SecondConfirmDialog) detail.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes off the main thread. Peeking leaves the intent queued for started,
        // and the Path check waits for the launch that carries the local file.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null
                && shadowOf(detail).peekNextStartedActivity().hasExtra("Path"));
        Intent pdf = started();
        // The reader is given the downloaded file's path, and the PDF it opens has two pages.
        assertEquals(downloaded().getPath(), pdf.getStringExtra("Path"));
        PdfActivity reader = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get();
        assertEquals(2, ((PDFView) reader.findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void aPdfAlreadyDownloadedOpensWithoutAsking() throws Exception {
        // Puts the server's copy of the notice where a download would place it, so the tap finds
        // the file already there.
        downloaded().getParentFile().mkdirs();
        Files.copy(server.file("activity-notice.pdf").toPath(), downloaded().toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // With the permission granted up front, no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ListView docs = documents();
        docs.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // No confirm dialog appears, because the existing file opens straight away.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog"));
        assertEquals(downloaded().getPath(), started().getStringExtra("Path"));
    }

    @Test
    public void aDownloadEndingAfterTheScreenIsLeftOpensNothing() throws Exception {
        // The file is removed and the permission granted, so the tap goes directly to the confirm
        // dialog.
        downloaded().delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The controller is kept so the screen can be paused, stopped and destroyed while the
        // download is still running.
        ActivityController<ActiveDetailActivity> screen = openScreen(0);
        detail = screen.get();
        waitUntil(() -> "视察城市道路建设".equals(text(detail, R.id.tv_apply_active_title)));
        ((ListView) detail.findViewById(R.id.list_view_doc)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SecondConfirmDialog confirm = (SecondConfirmDialog) detail.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the confirm shows the download's progress and starts it; its answer is run only later
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            // Runs main-looper tasks one at a time and stops as soon as the progress dialog is up,
            // so the download is underway but its completion has not yet run.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Leaves and destroys the screen before the download ends.
        screen.pause().stop().destroy();
        // Waits until no calls are pending, so the download has had its chance to finish and call
        // back.
        waitUntil(() -> StandIn.pendingCalls() == 0);
        // The file is still written, yet no PDF launch follows: either no intent was started, or
        // the last one has no Path extra.
        assertTrue(downloaded().length() > 0);
        Intent last = started();
        assertTrue(last == null || !last.hasExtra("Path"));
    }

    @Test
    public void progressListsTheStepsOrSaysThereAreNone() throws Exception {
        // Tab 2 is the progress page; the first activity has three steps.
        ActiveSituationFragment progress = tab(openActivity(0), 2, ActiveSituationFragment.class);
        ListView steps = progress.getView().findViewById(R.id.lv_active_situation);
        waitUntil(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 3);

        // Row 3's activity has no steps, so the empty view shows its message and the list is
        // hidden.
        ActiveSituationFragment none = tab(openActivity(3), 2, ActiveSituationFragment.class);
        TextView empty = none.getView().findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无活动情况", empty.getText().toString());
        assertEquals(View.GONE, none.getView().findViewById(R.id.lv_active_situation).getVisibility());
    }
}
