/*
 * Tests LoginActivity under Robolectric against a StubServer that setUp starts and tearDown stops,
 * with a freshly built activity for each test. Each test drives the real views: it types into the
 * phone and password fields, clicks the buttons, long-presses the logo or sends the back key.
 * Results that come back from the server arrive asynchronously, so most tests block with waitUntil
 * until one of several things shows up: the user record stored in AppPrefs, the latest toast, a
 * popup, a dialog, or the next started intent.
 */
package com.tornero.peopledeputies.ui.activitys.login;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import app.config.AppPrefs;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // setup() runs create, start and resume, so the activity's views can be filled and clicked
        // straight away.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and then clicks the login button. When input is refused the toast appears
     * at once, but a real login only finishes later, so callers that expect server work wait
     * afterwards.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /** The activity started last. */
    private Intent nextStarted() {
        // Robolectric's shadow hands back the most recent started intent and consumes it, so a
        // second call would not return the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        login("13800000001", "111111");
        // The login reply is handled asynchronously, so the test waits until a user is stored
        // before reading any of its fields.
        waitUntil(() -> AppPrefs.getUser(activity) != null);
        LoginUser user = AppPrefs.getUser(activity);
        assertEquals("d-1001", user.getDeputyID());
        assertEquals("13800000001", user.getAccount());
        assertEquals("r-city", user.getCurrentRegionID());
        // Home is expected to be launched as well as the user being stored, which makes a
        // successful login both store the record and navigate.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        login("13800000001", "000000");
        // The toast text is expected to be the message the server sends back, and no user may be
        // stored afterwards.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppPrefs.getUser(activity));
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        // No wait is used here: the refusal toast must be present right after the click, so
        // validation happens before any request. The phone field is checked first, and the second
        // call fills the phone so that the password check is reached.
        login("", "111111");
        assertEquals("请输入您的手机号码！", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deputyInTwoRegionsChoosesOne() throws Exception {
        // This account belongs to a deputy with two regions, so login is expected to stop at a
        // region-choice popup instead of storing the user at once.
        login("13800000002", "654321");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gv_region);
        assertEquals(2, grid.getAdapter().getCount());
        // The click lands on a view built directly from the adapter, not on the GridView's
        // item-click path, so the choice must be handled on the item views themselves. Index 1 is
        // expected to pick the second region, "r-district", with level type 3.
        grid.getAdapter().getView(1, null, grid).performClick();
        waitUntil(() -> AppPrefs.getUser(activity) != null);
        assertEquals("r-district", AppPrefs.getUser(activity).getCurrentRegionID());
        assertEquals(3, AppPrefs.getUser(activity).getRegionLevelType());
        assertFalse(popup.isShowing());
    }

    @Test
    public void autoLoginByDeviceId() throws Exception {
        // Reading the device ID needs READ_PHONE_STATE, so that permission is granted before the
        // shadow TelephonyManager is given an ID.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("000000000000000");
        activity.findViewById(R.id.login_auto_btn).performClick();
        // The first ID has no deputy bound to it on the server, so the auto-login button must show
        // the refusal toast and store nothing.
        waitUntil(() -> "该设备未绑定代表".equals(ShadowToast.getTextOfLatestToast()));

        // The same button is pressed again with a bound ID, and it must log in as the same deputy
        // that the phone login reaches.
        shadowOf(telephony).setDeviceId("860000000000001");
        activity.findViewById(R.id.login_auto_btn).performClick();
        waitUntil(() -> AppPrefs.getUser(activity) != null);
        assertEquals("d-1001", AppPrefs.getUser(activity).getDeputyID());
    }

    @Test
    public void longPressOnLogoSetsTheServerAddress() {
        activity.findViewById(R.id.login_log).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置url", shadowOf(dialog).getTitle().toString());
        // The URL dialog's custom view is the EditText itself, so it can be cast and filled
        // directly.
        EditText domain = (EditText) shadowOf(dialog).getView();
        domain.setText("10.0.2.2:9000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the stored
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The typed text must be saved verbatim under "pref_domain", with no scheme added.
        assertEquals("10.0.2.2:9000", AppPrefs.getString(activity, "pref_domain"));
    }

    @Test
    public void aServerNamedByOneWordAndAPortIsReached() throws Exception {
        activity.findViewById(R.id.login_log).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("localhost:" + server.getPort());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login("13800000001", "111111");
        waitUntil(() -> AppPrefs.getUser(activity) != null);
    }

    @Test
    public void offlineLongPressOffersNetworkSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same long-press show the network-lost dialog
        // instead of the URL dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.login_log).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络断开连接.", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button must open the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void backKeepsTheTypedTextAndForgetsTheUser() throws Exception {
        login("13800000001", "111111");
        waitUntil(() -> AppPrefs.getUser(activity) != null);
        ((EditText) activity.findViewById(R.id.login_pass)).setText("secret");
        // onKeyDown is called directly with a back event rather than through the window's key
        // dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must clear the stored user, save both typed fields under "username" and "password",
        // and finish the activity.
        assertNull(AppPrefs.getUser(activity));
        assertEquals("13800000001", AppPrefs.getString(activity, "username"));
        assertEquals("secret", AppPrefs.getString(activity, "password"));
        assertTrue(activity.isFinishing());
    }
}
