/*
 * Runs HZIntentService end to end under Robolectric. Each test starts the stub server, logs in
 * with the test account, and then runs the push service intents that the push SDK has started.
 * Those services are run by hand through runStartedService, because Robolectric only records
 * startService calls and does not run them.
 */
package com.tornero.peopledeputies.service;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.igexin.sdk.PushManager;
import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/** The push service: the client id reaches the server; a message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class HZIntentServiceTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        // Stopped after each test, so the next test starts its own server.
        server.stop();
    }

    /** Runs, as the system would, the push service started last by the push SDK. */
    private void runStartedService() {
        // getNextStartedService also removes the intent from the queue, so each call runs a
        // different one.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(HZIntentService.class, started).create().handleIntent();
    }

    @Test
    public void theClientIdReachesTheServer() throws Exception {
        // Runs every queued service, including any that a run itself starts, until the queue is
        // empty.
        while (shadowOf(app).peekNextStartedService() != null) {
            runStartedService();
        }
        String cid = MyApplication.getInstance().getCid();
        assertTrue(cid.length() > 0);
        // Passes once deputy d-1001, the logged-in account in the stub data, holds a PushID equal
        // to the client id.
        waitUntil(() -> server.find("deputies", "DeputyID", "d-1001").has("PushID")
                && cid.equals(server.find("deputies", "DeputyID", "d-1001").get("PushID").getAsString()));
    }

    @Test
    public void aMessageBecomesANotificationThatOpensHome() {
        while (shadowOf(app).peekNextStartedService() != null) {
            // Drops the services queued during setup without running them, so the single run below
            // handles the message.
            shadowOf(app).getNextStartedService();
        }
        assertTrue(PushManager.getInstance().deliver(app, "{\"Title\":\"会议通知\",\"Message\":\"明天上午九点开会\"}"));
        runStartedService();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification with id 1. The JSON Title and Message must have become its
        // title and text.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("会议通知", shadowOf(notification).getContentTitle().toString());
        assertEquals("明天上午九点开会", shadowOf(notification).getContentText().toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
