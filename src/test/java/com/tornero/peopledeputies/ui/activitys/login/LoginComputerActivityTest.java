/*
 * Checks that LoginComputerActivity confirms a computer login from a scanned code. Each confirm
 * builds a new activity from an intent carrying the scanned JSON under "ResultStr" and clicks its
 * confirm button. The test then waits for the outcome toast and inspects the StubServer's
 * "qrLogins" record.
 */
package com.tornero.peopledeputies.ui.activitys.login;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Confirming a computer login from a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class LoginComputerActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // The deputy is logged in before any activity is built, because the server records that
        // deputy against the code.
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void confirm(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginComputerActivity.class)
                .putExtra("ResultStr", code);
        Robolectric.buildActivity(LoginComputerActivity.class, intent).setup().get()
                .findViewById(R.id.computer_login_btn).performClick();
    }

    @Test
    public void aFreshCodeLogsTheComputerInOnce() throws Exception {
        confirm("{\"ID\":\"qr-7f3a\"}");
        waitUntil(() -> "电脑端登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("d-1001", server.find("qrLogins", "ID", "qr-7f3a").get("DeputyID").getAsString());
        // Sending the same code a second time must be refused, so a code can log a computer in
        // only once.
        confirm("{\"ID\":\"qr-7f3a\"}");
        waitUntil(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
