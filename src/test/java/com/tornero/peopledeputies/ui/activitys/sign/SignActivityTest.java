/*
 * Robolectric tests for the per-meeting sign-in screen and the supplementary sign-in form. Each
 * test logs in against a freshly started StubServer and reaches SignActivity by tapping a row of
 * the meetings list that SignHomeActivityTest builds. It then checks the screen's text and the
 * records the server stored. A click only queues a start intent, so started() pulls the matching
 * Intent from the shadow's queue and the test builds the next activity from it by hand. pick()
 * drives SingleMutiChooseActivity the same way and feeds its result back into the form with
 * receiveResult.
 */
package com.tornero.peopledeputies.ui.activitys.sign;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivityTest.count;
import static com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivityTest.meetings;
import static com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivityTest.putLocation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Signing in on the spot (J19) and asking for a supplementary sign-in (J21). */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so sign records never carry over
     * between tests; the tests query it with find to check what the app actually wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server comes up first and logIn runs after it, so every test starts as this
        // logged-in account.
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is always stopped before the next
        // test's startServer.
        server.stop();
    }

    /** Taps the first meeting of the list and opens the sign-in screen it starts, with its event shown. */
    private static SignActivity openFirstMeeting() throws Exception {
        // meetings() builds a new SignHomeActivity on every call and waits until the first page
        // has loaded, so row 0 exists.
        RecyclerView list = meetings();
        // The click only queues a start intent, because Robolectric does not launch SignActivity;
        // the activity is built by hand from the intent that started() returns.
        SignHomeActivityTest.row(list, 0).performClick();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                started((Activity) list.getContext(), SignActivity.class)).setup().get();
        // setup() returns before the meeting's data arrives from the server, so the test waits for
        // a non-empty state text before asserting on the screen.
        waitUntil(() -> text(sign, R.id.tv_sign_state).length() > 0);
        return sign;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent that started this screen (passing over the permission requests and screens started before it). */
    public static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // getNextStartedActivity removes each intent it returns, so every drained intent is kept
        // here; without this list, an intent seen on an early poll would be lost.
        List<Intent> started = new ArrayList<>();
        // Intents without a component, such as permission or settings actions, never match;
        // matching compares the full class name.
        Predicate<Intent> wanted = i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName());
        waitUntil(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(wanted);
        });
        // Returns the first match, so if the screen was started twice the earlier intent wins;
        // get() finds it whenever waitUntil returned because a match had been drained.
        return started.stream().filter(wanted).findFirst().get();
    }

    /**
     * Searches depth-first, checking the view itself before its children in order, and returns the
     * first TextView whose whole text equals the argument, or null. For example, a dialog's decor
     * view holding a button with that text yields the button.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Putting the instanceof test in the loop condition lets leaf views skip the loop and
        // return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void signingInOnTheSpotStoresTheAddressAndCountsOnce() throws Exception {
        // The location is stored before the screen opens so that signing has an address and
        // coordinates to send; the next test leaves it out to reach the no-location path.
        putLocation("市民中心");
        SignActivity sign = openFirstMeeting();
        assertEquals("市人大常委会第10次会议", text(sign, R.id.tv_title));
        assertEquals("未签到", text(sign, R.id.tv_sign_state));
        sign.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> "已签到：市民中心".equals(text(sign, R.id.tv_sign_state)));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Checks that the address reached the server record for the meeting's first channel, not
        // only the screen.
        assertEquals("市民中心", server.find("signRecords", "ChannelID", "ch-m01-1").get("Address").getAsString());
        // A second tap must be refused with the duplicate toast, and the count must stay at one.
        // The count is read from a newly built home screen, so it reflects the server's data.
        sign.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> "您已签到，请勿重复签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到1次", count(meetings(), 0));
    }

    @Test
    public void withoutALocationItOffersTheLocationSettings() throws Exception {
        SignActivity sign = openFirstMeeting();
        sign.findViewById(R.id.btn_sign).performClick();
        // The dialog is posted to the main looper, which is drained before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启定位服务").performClick();
        // The dialog's button must start the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(sign).getNextStartedActivity().getAction());
        // Nothing may be stored for this registration when no location was set.
        assertNull(server.find("signRecords", "RegID", "reg-1001-m01"));
    }

    /** Opens the picker this field starts; taps its first row, or backs out, and hands the result back. */
    private static void pick(SignatureApplicationActivity form, int field, boolean first) throws Exception {
        // The field click queues a picker intent. The same intent is later passed to
        // receiveResult, so the form can match the result to its request.
        form.findViewById(field).performClick();
        Intent intent = started(form, SingleMutiChooseActivity.class);
        SingleMutiChooseActivity picker = Robolectric.buildActivity(SingleMutiChooseActivity.class, intent).setup().get();
        if (first) {
            ListView rows = picker.findViewById(R.id.lv_choose);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            // The picker may finish as soon as a row is clicked; the confirm item is pressed only
            // if it has not.
            if (!picker.isFinishing()) {
                shadowOf(picker).clickMenuItem(R.id.action_confirm);
            }
        } else {
            // Backing out clicks every ImageButton in the toolbar, which includes its navigation
            // button; the picker must then finish with RESULT_CANCELED.
            Toolbar toolbar = picker.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
        }
        assertTrue(picker.isFinishing());
        ShadowActivity result = shadowOf(picker);
        assertEquals(first ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result.getResultCode());
        // Hands the picker's code and data to the form as onActivityResult would, keyed by the
        // original request intent.
        shadowOf(form).receiveResult(intent, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void aSupplementarySignInNeedsAChannelAndAWitnessAndAwaitsTheirProof() throws Exception {
        SignActivity sign = openFirstMeeting();
        sign.findViewById(R.id.btn_supply).performClick();
        SignatureApplicationActivity form = Robolectric.buildActivity(SignatureApplicationActivity.class,
                started(sign, SignatureApplicationActivity.class)).setup().get();
        assertEquals("市人大常委会第10次会议", text(form, R.id.tv_title));
        // Submitting with nothing chosen must stop at the channel check first and at the witness
        // check second; these assertions fix that order.
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals("请选择补签通道", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.tv_supply_channel, true);
        assertEquals("第1次签到（开始时）", text(form, R.id.tv_supply_channel));
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals("请先选择证明人", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.tv_prove_people, true);
        assertEquals("李秀英", text(form, R.id.tv_prove_people));
        // Cancelling a second witness pick must leave the earlier choice unchanged.
        pick(form, R.id.tv_prove_people, false);
        assertEquals("李秀英", text(form, R.id.tv_prove_people));

        shadowOf(form).clickMenuItem(R.id.action_submit);
        waitUntil(() -> "补签申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // The supply record points to a check through CheckID. The check stores the owner type,
        // status, channel and the chosen witnesses' IDs as a JSON array, and each of these is
        // asserted as stored.
        JsonObject supply = server.find("supplySignIns", "RegID", "reg-1001-m01");
        JsonObject check = server.find("checks", "CheckID", supply.get("CheckID").getAsString());
        assertEquals(2, check.get("OwnerType").getAsInt());
        assertEquals(201, check.get("Status").getAsInt());
        assertEquals("ch-m01-1", check.get("ChannelID").getAsString());
        assertEquals("[\"d-1002\"]", check.get("ProverIDs").toString());
    }
}
