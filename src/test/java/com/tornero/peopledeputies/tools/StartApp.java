/*
 * Boots the app's launcher activity under Robolectric, prints its visible view tree and saves a
 * screenshot of it, then, when a login is given, signs in and does the same for the screen that
 * opens. main hands the class to JUnitCore so that the runner named in RunWith builds the Android
 * environment before start runs. start finds the launcher activity through the package manager and
 * passes it to show. show builds the activity, idles the main looper, walks the decor view with
 * dump and draws it into a PNG. The login value is split on its colon into the two login fields
 * before the button is clicked.
 */
package com.tornero.peopledeputies.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.config.AppPrefs;
import com.tornero.peopledeputies.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app headless: runs the manifest's launcher activity under Robolectric, prints the
 * first screen's views (class, id, text, bounds) and writes target/screenshots/NAME.png.
 * With {@code -Dlogin=PHONE:PASSWORD} it then logs in against the server at {@code -Dserver}
 * (default 127.0.0.1:8082) and shows the screen that opens.
 * Robolectric's class loader is set up only by its JUnit runner, so main() runs this class
 * through JUnitCore: {@code mvn -q test-compile exec:exec@start}. Not a test (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run passed, so a calling script can test it; every
        // failure's trace is printed to stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent's component names the activity class, which is loaded by name so
        // that it can be built through Robolectric like any other activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        System.out.println("application: " + context.getClass().getName());
        Activity activity = show(activityClass, launch);
        // With no login property the run ends after the first screen.
        String login = System.getProperty("login", "");
        if (login.isEmpty()) {
            return;
        }
        AppPrefs.putString(context, "pref_domain", System.getProperty("server", "127.0.0.1:8082"));
        ((EditText) activity.findViewById(R.id.login_user)).setText(login.split(":")[0]);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(login.split(":")[1]);
        activity.findViewById(R.id.login_btn).performClick();
        // Waits up to ten seconds for an activity with a component to be started, idling the main
        // looper every 10 ms so that posted work gets to run; peeking leaves the intent queued.
        long end = System.currentTimeMillis() + 10000;
        Intent next = shadowOf(activity).peekNextStartedActivity();
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(activity).peekNextStartedActivity();
        }
        // Printed whether or not a screen opened, so a login that started nothing still leaves the
        // app's last message in the output.
        System.out.println("toast:       " + ShadowToast.getTextOfLatestToast());
        // If the deadline passed with nothing started, the run ends after the toast line.
        if (next != null && next.getComponent() != null) {
            show((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
    }

    /** Starts the activity, prints its views and saves a PNG of it. */
    private static Activity show(Class<? extends Activity> activityClass, Intent intent) throws Exception {
        // setup drives the activity through create, start, resume and visible, so the decor view
        // is measured and laid out before its size is read.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // Runs work the activity posted while starting, so the dump shows the screen after it
        // settles.
        shadowOf(Looper.getMainLooper()).idle();
        View root = controller.get().getWindow().getDecorView();
        System.out.println("activity:    " + activityClass.getName());
        dump(root, "  ");
        // Named after the activity's simple name, so showing the same activity twice overwrites
        // the earlier PNG.
        File png = new File("target/screenshots/" + activityClass.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size; at the 360x640dp xhdpi qualifiers, a
        // window that fills the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:  " + png.getAbsolutePath());
        // Returned so that start can fill in the login fields of this activity.
        return controller.get();
    }

    /**
     * Prints one line per visible view, indented two more spaces per level; a view that is
     * invisible or gone is skipped together with its whole subtree.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry makes getResourceEntryName throw, and the line is then
            // printed without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException generatedId) {
                // no resource name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is shown when there is some, else the hint; a TextView with empty text and
            // no hint adds nothing.
            if (text.getText().length() > 0) {
                line.append(" \"").append(text.getText()).append('"');
            } else if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        // Bounds are left and top within the parent, then width x height, for example [0,0
        // 720x1280].
        line.append("  [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
