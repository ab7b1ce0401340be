/*
 * Tests ImageLoader with the main looper paused: a cover decoded off the main thread is cached
 * with its size counted in pixel bytes, and its late display must not overwrite a row that was
 * reused meanwhile.
 */
package com.tornero.peopledeputies.utils.mediaselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The folder covers of the picker's folder list (no screen opens that list yet). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void aCoverCountsAllItsBytesAndALateOneLeavesAReusedRowAlone() throws Exception {
        ImageLoader loader = new ImageLoader();
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        String cover = new File("stubs/server/files/record_photo_1.png").getAbsolutePath();
        // Empties the paused main queue first, so any task pending later can only be one the
        // loader posted.
        shadowOf(Looper.getMainLooper()).idle();
        loader.loadImage(row, cover);
        // the cover is decoded and waits for the main thread to show it
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, polling every 10 ms, until the cover is cached and its display task is
        // queued but not yet run.
        while ((loader.memoryCache.get(cover) == null || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("timed out", loader.memoryCache.get(cover) != null);
        // The cover counts four bytes per pixel: 320 × 240 × 4 = 307,200.
        assertEquals(320 * 240 * 4, loader.memoryCache.size());

        // meanwhile the row is reused for a folder without a cover
        loader.loadImage(row, null);
        Drawable empty = row.getDrawable();
        // Runs the late cover task now; the row must keep the drawable that the null load left.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(empty, row.getDrawable());
    }
}
