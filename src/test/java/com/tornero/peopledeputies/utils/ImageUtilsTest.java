/*
 * Checks that ImageUtils.decodeSampledFile returns null for a file that is not an image; native
 * graphics mode makes the decoding actually run.
 */
package com.tornero.peopledeputies.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sampled decoding (no screen decodes a file through it yet). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void aPathWithoutAnImageDecodesToNull() {
        assertNull(ImageUtils.decodeSampledFile("stubs/server/files/activity-notice.pdf", 100, 100));
    }
}
