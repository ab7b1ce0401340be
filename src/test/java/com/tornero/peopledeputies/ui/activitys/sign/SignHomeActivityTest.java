/*
 * Robolectric tests for the sign-in home list and for signing in from a scanned code, each run
 * against a fresh StubServer with a logged-in user. meetings() reaches the list by tapping a home
 * tile, building SignHomeActivity from the resulting intent and waiting for the first page. row(),
 * count() and pullUp() then read the list and page through it. putLocation() writes the location
 * preferences that signing needs. qrCode() renders text into a Bitmap, which the scan tests return
 * as a camera result.
 */
package com.tornero.peopledeputies.ui.activitys.sign;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import adapter.FragmentAdapter;
import app.config.AppPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.ui.view.WaitDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The sign-in list (J18) and signing in with a scanned QR code (J20). */
@RunWith(RobolectricTestRunner.class)
public class SignHomeActivityTest {

    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The meetings tab of the screen the 签到 tile opens, once its first page is shown. */
    static RecyclerView meetings() throws InterruptedException {
        // The tile at index 3 must start SignHomeActivity; the assertion fails if the home grid
        // order changes.
        Intent intent = StandIn.tapHomeTile(3);
        assertEquals(SignHomeActivity.class.getName(), intent.getComponent().getClassName());
        SignHomeActivity home = Robolectric.buildActivity(SignHomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.ask_viewPager);
        // The pager's first fragment holds the meetings list; its view exists only after setup()
        // has created the fragments.
        RecyclerView list = ((FragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        // The first page arrives from the server asynchronously.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Row of a paged list, scrolled into view (the leave tests use it too). */
    public static View row(RecyclerView list, int position) {
        // RecyclerView binds only rows on screen. Scrolling and then idling the main looper lays
        // the row out, so findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String count(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_sign_times)).getText().toString();
    }

    /**
     * commit() writes synchronously, so the values are in place before any screen reads them;
     * latitude and longitude are always the same fixed pair.
     */
    static void putLocation(String address) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_location_address", address)
                .putString("pref_location_latitude", "22.54")
                .putString("pref_location_longitude", "114.06").commit();
    }

    /** An upward drag at the end of the list. */
    public static void pullUp(RecyclerView list) {
        // Scrolls the last row into view first, so the drag happens with the list at its end.
        row(list, list.getAdapter().getItemCount() - 1);
        // The gesture goes to the list's grandparent view and moves upward by 300 pixels, from y
        // 400 to 100, over 100 ms.
        View layout = (View) list.getParent().getParent();
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void theTileListsMeetingsTenAtATimeWithTheirSignInCounts() throws Exception {
        RecyclerView list = meetings();
        // A page holds 10 rows, and the first pull brings the total to 12. The second pull must
        // add nothing; with no change to wait for, the test sleeps briefly and idles the looper
        // before checking.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("已签到2次", count(list, 1));
        // Row 0 has no sign-ins yet, so its count text is hidden rather than showing zero.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_sign_times).getVisibility());
        pullUp(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        pullUp(list);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes into a 300 by 300 matrix. Each cell becomes an opaque black or white ARGB pixel
        // at index y * 300 + x, in row-major order.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
    }

    /**
     * NATIVE graphics mode gives real bitmap pixels, so the app can read the code back from the
     * image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedSignCodeSignsInToItsMeeting() throws Exception {
        putLocation("市民中心");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_scan);
        // The scan item starts image capture; the test answers it with a bitmap in the data extra.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", qrCode("{\"ChannelID\":\"ch-m03-1\"}")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.image);
        // The dialog's image is filled and laid out asynchronously; a long click before it has a
        // drawable and a width would have nothing to read.
        waitUntil(() -> image.getDrawable() != null && image.getWidth() > 0);
        image.performLongClick();
        waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("市民中心", server.find("signRecords", "ChannelID", "ch-m03-1").get("Address").getAsString());
        // The meeting at index 2 owns channel ch-m03-1, so its count becomes one.
        assertEquals("已签到1次", count(meetings(), 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSignCodeScannedWithNoStoredUserLeavesNoWaitDialog() throws Exception {
        putLocation("市民中心");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The stored user is cleared before scanning. The test then checks that no WaitDialog is
        // left showing and that nothing reached the server.
        AppPrefs.setUser(home, null);
        shadowOf(home).clickMenuItem(R.id.action_scan);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", qrCode("{\"ChannelID\":\"ch-m03-1\"}")));
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        waitUntil(() -> image.getDrawable() != null && image.getWidth() > 0);
        image.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog shown during the test is checked, not only the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof WaitDialog && dialog.isShowing());
        }
        assertNull(server.find("signRecords", "ChannelID", "ch-m03-1"));
    }
}
