/*
 * Checks the home screen against a StubServer, logged in with the same account in each test. The
 * tests cover the ten module tiles, the dashboard's notice, approval badge, unread count and
 * appraisal reminder, the important-notice popup and the read mark it leaves, and the scan that
 * turns a camera photo of a QR code into a computer login. The dashboard, popup and scan tests
 * build HomeActivity themselves, while the tile test goes through StandIn.tapHomeTile. qrCode
 * renders a ZXing bit matrix into the bitmap that the scan test returns as the camera's result.
 */
package com.tornero.peopledeputies.ui.activitys;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.Topic.TopicActivity;
import com.tornero.peopledeputies.ui.activitys.approve.ApproveActivity;
import com.tornero.peopledeputies.ui.activitys.avtive.ResumptionActiveActivity;
import com.tornero.peopledeputies.ui.activitys.conclusion.ResumptionConclusionActivity;
import com.tornero.peopledeputies.ui.activitys.leave.LeaveActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginComputerActivity;
import com.tornero.peopledeputies.ui.activitys.proposal.ProposalActivity;
import com.tornero.peopledeputies.ui.activitys.record.ResumptionCodeActivity;
import com.tornero.peopledeputies.ui.activitys.resumption.AppraisalActivity;
import com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivity;
import com.tornero.peopledeputies.ui.dialog.ImportantNoticeDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import q.rorbin.badgeview.QBadgeView;
import server.StubServer;

/** The home screen: module tiles, badge, notices, reminders, the important notice and the scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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

    @Test
    public void eachTileOpensItsModule() throws Exception {
        // Tiles are numbered from 1 in the order of this array, so tile i+1 must open screens[i];
        // tile 10 opens BookStoreActivity.
        Class<?>[] screens = {ResumptionActiveActivity.class, ResumptionCodeActivity.class, SignHomeActivity.class,
                ProposalActivity.class, TopicActivity.class, LeaveActivity.class, WebViewActivity.class,
                ResumptionConclusionActivity.class, ApproveActivity.class, BookStoreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), StandIn.tapHomeTile(i + 1).getComponent().getClassName());
        }
    }

    @Test
    public void dashboardShowsBadgeNoticesUnreadCountAndTheAppraisalReminder() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gv_home);
        waitUntil(() -> ((TextView) home.findViewById(R.id.tv_notice)).getText().length() > 0);
        assertTrue(((TextView) home.findViewById(R.id.tv_notice)).getText().toString().contains("关于任免工作人员的公告"));
        // Position 8 is the ninth tile, the one that opens ApproveActivity; passing a null
        // convertView makes the adapter build a fresh cell.
        View approvals = grid.getAdapter().getView(8, null, grid);
        FrameLayout badgeContainer = approvals.findViewById(R.id.fl);
        // The cell keeps its QBadgeView in the FrameLayout's tag, so the test reaches the badge
        // without searching the view tree.
        QBadgeView badge = (QBadgeView) badgeContainer.getTag();
        assertEquals(12, badge.getBadgeNumber());
        // the cell, recycled for another tile while the grid scrolls, hides the count
        grid.getAdapter().getView(0, approvals, grid);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The appraisal reminder is a framework AlertDialog that appears only after the dashboard
        // data arrives, hence the wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppraisalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The unread count of 23 must reach the title of the message item in the options menu.
        waitUntil(() -> "消息(23)".equals(shadowOf(home).getOptionsMenu().findItem(R.id.action_message).getTitle().toString()));
    }

    @Test
    public void importantNoticePopsUpAndOpeningItMarksItRead() throws Exception {
        // the notice's colour in its short form
        server.find("importantNotices", "ID", "in-012").addProperty("Color", "#F00");
        // Built after the notice is edited, so the first load already carries #F00, which the
        // popup's button must show as Color.RED.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The popup is a dialog fragment added only once the notices load, so the test waits for
        // its tag.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ImportantNoticeDialogFragment") != null);
        ImportantNoticeDialogFragment popup = (ImportantNoticeDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("ImportantNoticeDialogFragment");
        TextView title = popup.getDialog().findViewById(R.id.tv_title);
        String noticeTitle = title.getText().toString();
        String content = ((TextView) popup.getDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content, content.startsWith("各位代表：") && content.contains("请按要求于本月内完成相关事项"));
        assertEquals(Color.RED, ((ColorDrawable) popup.getDialog().findViewById(R.id.button).getBackground()).getColor());
        // Tapping the title opens ImportantNoticeActivity; the notice is then looked up on the
        // server by the title read from the popup until d-1001 appears in its ReadBy array.
        title.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ImportantNoticeActivity.class.getName(), opened.getComponent().getClassName());
        waitUntil(() -> server.find("importantNotices", "Title", noticeTitle).getAsJsonArray("ReadBy").toString().contains("d-1001"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachScannedComputerLoginCodeIsRecognisedOnLongPress() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two different codes in turn check that each scan is recognised, not only the first.
        for (String code : new String[]{"{\"ID\":\"qr-7f3a\"}", "{\"ID\":\"qr-9b2c\"}"}) {
            // The scan item starts an image-capture intent for a result, and the camera's answer
            // is fed back with the bitmap in the data extra.
            shadowOf(home).clickMenuItem(R.id.action_scan);
            Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qrCode(code)));
            // The photo is shown in a dialog whose image may not be set yet, hence the wait before
            // the long press.
            ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
            waitUntil(() -> image.getDrawable() != null);
            image.performLongClick();
            // The long press must start LoginComputerActivity with the decoded JSON text,
            // unchanged, as ResultStr.
            Intent confirm = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginComputerActivity.class.getName(), confirm.getComponent().getClassName());
            assertEquals(code, confirm.getStringExtra("ResultStr"));
        }
    }

    /** What a camera returns when it photographs this QR code. */
    private static Bitmap qrCode(String text) throws Exception {
        // QRCodeWriter scales the code and its margin to fill 240 by 240, giving one matrix cell
        // per pixel of the bitmap below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // setPixel keeps real pixel data here because the scan test runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
