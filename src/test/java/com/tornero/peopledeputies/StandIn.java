/*
 * Helpers shared by the Robolectric tests. startServer brings up StubServer with the stub data and
 * points the app's pref_domain preference at its port, and logIn and tapHomeTile drive the real
 * screens. waitUntil pumps the main looper until a condition holds, and pendingCalls reads the
 * app's OkHttp dispatcher so a test can wait until every request has been answered. The usual
 * order is startServer, then logIn, then the screen under test.
 */
package com.tornero.peopledeputies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import app.config.AppPrefs;
import com.tornero.okhttputils.request.RequestCall;
import com.tornero.peopledeputies.ui.activitys.HomeActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginActivity;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import server.StubServer;

/** Test support: the server stand-in on a free port, with the app pointed at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0, new File("stubs/server/data.json")).start();
        AppPrefs.putString(RuntimeEnvironment.getApplication(), "pref_domain", "127.0.0.1:" + server.getPort());
        return server;
    }

    /** Logs in through the login screen, as a deputy does; returns when the user is stored. */
    public static void logIn(String account, String password) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(account);
        ((EditText) login.findViewById(R.id.login_pass)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Fails with "timed out" if no user is stored within 10 s.
        waitUntil(() -> AppPrefs.getUser(login) != null);
    }

    /**
     * Opens the home screen and taps the module tile with this index (1 履职活动 .. 10 学习交流, the
     * order of AppHelper.getHomeModules); returns the intent of the screen the tile starts.
     */
    public static Intent tapHomeTile(int index) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home screen's own answers (the appraisal reminder among them) land now, not on the next screen
        waitUntil(() -> pendingCalls() == 0);
        GridView grid = home.findViewById(R.id.gv_home);
        // Tiles are numbered from 1 but grid positions from 0, so index 3 clicks position 2.
        grid.performItemClick(null, index - 1, index - 1);
        // Null when the tap started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The app's calls not yet answered, or whose answer is not yet posted to the main looper. */
    public static int pendingCalls() {
        try {
            // Reads the private static CLIENT field by reflection. A missing field becomes an
            // AssertionError, which fails the test.
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            // Queued calls count as well, so a request still waiting for a connection counts as
            // pending.
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps the shared storage at one root for the whole run, as on a device: paths built once
     * (AppStoragePaths, FileProvider's roots) stay valid where Robolectric moves the root per test.
     */
    public static File fixedStorage() {
        // The root is three folders above attachZipFilePath: /r/a/b/c gives /r.
        File root = new File(AppStoragePaths.attachZipFilePath).getParentFile().getParentFile().getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    /** Runs the main looper until the condition holds (replies arrive there), for 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the work posted to the main looper, then sleeps 10 ms so that replies
        // from other threads can arrive.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs work posted just as the condition turned true or the 10 s ran out. The
        // assertion then fails with "timed out" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
