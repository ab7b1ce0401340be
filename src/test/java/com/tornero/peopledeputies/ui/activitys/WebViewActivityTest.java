/*
 * Opens the web view screen through home tile 7 against a local stub server and checks its title,
 * the page it loads and that its toolbar closes it. The server is started and a deputy logged in
 * before each test, and the server is stopped after it.
 */
package com.tornero.peopledeputies.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StubServer;

/** 代表联络站 (home tile 7): the liaison station's page in a web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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
    public void stationTileShowsTheStationPage() throws Exception {
        // setup() runs create, start and resume, so the screen has asked the web view to load its
        // page before the asserts run.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, StandIn.tapHomeTile(7)).setup().get();
        assertEquals("代表联络站", ((TextView) page.findViewById(R.id.tv_tool_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        // The expected address is built from the stub server's port, so this holds only if the
        // screen takes its base address from the running server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/station.html", shadowOf(web).getLastLoadedUrl());
        ViewGroup toolbar = page.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar instead of one found by id; whichever of them
        // finishes the screen makes the last assert pass.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }
}
