/*
 * Drives the study library screen, opened from home tile 10, against a StubServer. The tests check
 * how each kind of list item opens, how a PDF is fetched and reused, what a refused permission or
 * a failed download leaves behind, and how dragging up loads more rows. setUp starts the server,
 * logs in, builds the activity from the tile's intent and waits for the first 10 rows; tearDown
 * stops the server after each test. tap scrolls a position into view, idles the main looper so
 * that its view holder exists, clicks the row and idles again so that the click's effects are in
 * place before the assertions.
 */
package com.tornero.peopledeputies.ui.activitys;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import refresh.PullRefreshLayout;
import server.StubServer;

/** 学习交流 (home tile 10): the study library; each kind of item opens its own way. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

    /**
     * A new server is started for each test; its port goes into the expected file URLs.
     */
    private StubServer server;
    private BookStoreActivity store;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        Intent intent = StandIn.tapHomeTile(10);
        store = Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
        list = store.findViewById(R.id.recycler_view);
        // The first page holds 10 items, and the tests tap positions 0 to 4 and scroll to 9 of
        // that page, so the list must be filled before any test runs.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tap(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition is null for a row that is not laid out, which is why
        // the looper is idled after scrolling.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String url(String file) {
        return "http://127.0.0.1:" + server.getPort() + "/files/" + file;
    }

    @Test
    public void eachKindOfItemOpensItsOwnWay() {
        // Items 4 and 3 are refused with a toast only: one for an empty download path, one for an
        // unsupported document type.
        tap(4);
        assertEquals("文件下载路径为空", ShadowToast.getTextOfLatestToast());
        tap(3);
        assertEquals("不支持文档类型", ShadowToast.getTextOfLatestToast());
        tap(1);
        // A picture opens in place as a dialog fragment whose Url argument points at the server's
        // file; it is dismissed so that the next tap reaches the list.
        DialogFragment photo = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("PhotoDisplayDialogFragment");
        assertEquals(url("study_picture.png"), photo.getArguments().getString("Url"));
        photo.dismiss();
        tap(2);
        // A video instead starts PlayerActivity with its URL in the Url extra.
        Intent player = shadowOf(store).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(url("study_video.mp4"), player.getStringExtra("Url"));
    }

    @Test
    public void aPdfIsDownloadedOnceAfterPermissionAndConfirmation() throws Exception {
        // External storage is reported as mounted before the tap, as the download writes to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(0);
        // The tap asks for READ_EXTERNAL_STORAGE; the grant is recorded on the application and the
        // answer is delivered by hand with request code 1002, so both agree that it was granted.
        String[] asked = shadowOf(store).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        store.onRequestPermissionsResult(1002, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        assertEquals("确定下载该文档？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cleared so that the wait below sees only an activity started after the confirmation.
        shadowOf(store).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pdf = new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/download/study_1.pdf");
        // The viewer intent is waited for rather than checked at once, since it appears only when
        // the download has finished.
        waitUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(store).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getPath(), viewer.getStringExtra("Path"));
        // Equal lengths show that the whole file from the server was written to
        // HZPeopleDeputies/download under external storage.
        assertEquals(server.file("study_1.pdf").length(), pdf.length());

        confirm.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on the same item asks nothing: no confirm dialog appears, and the viewer
        // opens with the path of the cached file.
        tap(0);
        assertNull(store.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog"));
        assertEquals(pdf.getPath(), shadowOf(store).getNextStartedActivity().getStringExtra("Path"));
    }

    @Test
    public void aFailedDownloadOpensNothingAndLeavesNothingCached() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first document is pointed at a file the server does not have; the change is made
        // while holding the server's lock.
        synchronized (server) {
            server.list("documents").get(0).getAsJsonObject().addProperty("File", "missing.pdf");
        }
        PullRefreshLayout layout = store.findViewById(R.id.smart_refresh_layout_view);
        // A refresh reloads the list, so that row 0 carries the changed file name before it is
        // tapped.
        layout.autoRefresh();
        waitUntil(() -> !layout.isRefreshing());
        tap(0);
        shadowOf(store).clearNextStartedActivities();
        DialogFragment confirm = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The network_error toast marks the end of the failed download; after it, no viewer was
        // started and no file named missing.pdf is left.
        waitUntil(() -> store.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(store).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/download/missing.pdf").exists());
    }

    @Test
    public void refusingStoragePermanentlyDownloadsNothingAndOffersTheSettings() {
        // Storage is not granted in this test, so the tap asks for it, and the answer given is
        // PERMISSION_DENIED.
        tap(0);
        String[] asked = shadowOf(store).getLastRequestedPermission().requestedPermissions;
        shadowOf(store).clearNextStartedActivities();
        store.onRequestPermissionsResult(1002, asked, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(store.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog"));
        // The settings offer is a framework AlertDialog, found through ShadowAlertDialog rather
        // than through the fragment manager.
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the app-details settings screen, and the confirm dialog was
        // never shown.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(store).getNextStartedActivity().getAction());
    }

    @Test
    public void draggingUpAtTheEndLoadsTheRest() throws Exception {
        // Row 9 is the last of the first page, so the drag starts with the end of the list in
        // view.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = store.findViewById(R.id.smart_refresh_layout_view);
        long t = SystemClock.uptimeMillis();
        // Four events 500 ms apart at x=100: DOWN at y=400, MOVE at 350 and 300, UP at 250, which
        // is a 150 px drag upwards.
        int[] ys = {400, 350, 300, 250};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, action, 100, ys[i], 0));
        }
        // The next page brings 3 more rows, 13 in all, and row 12, the last, carries the expected
        // title.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("《代表联络站工作规范》", ((TextView) list.findViewHolderForAdapterPosition(12).itemView
                .findViewById(R.id.tv_title)).getText().toString());
    }
}
