// Stand-in for the device microphone under Robolectric: a stopped recording leaves one second of a plain tone in its output file.
// As on a device, it does not start where its output file can't be written, and a stop before any time has passed fails.
package com.tornero.peopledeputies;

import android.media.MediaRecorder;
import android.os.SystemClock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Use with @Config(shadows = MicrophoneStandIn.class). */
@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {

    /** The recorder that started last: the one holding the microphone. */
    public static MicrophoneStandIn lastStarted;

    /**
     * Uptime at the last successful start, compared in stop.
     */
    private long started;

    @Implementation
    @Override
    protected void start() {
        // Throws before any state changes, so the recorder stays unstarted and lastStarted keeps
        // the recorder that started before it.
        if (getOutputPath() != null && !new File(getOutputPath()).getParentFile().isDirectory()) {
            throw new IllegalStateException("start failed");
        }
        super.start();
        started = SystemClock.uptimeMillis();
        lastStarted = this;
    }

    @Implementation
    @Override
    protected void stop() {
        // Equal uptime readings mean no time has passed since start, and the stop then fails as it
        // does for an empty recording.
        if (SystemClock.uptimeMillis() == started) {
            throw new RuntimeException("stop failed: no audio captured");
        }
        super.stop();
        // With no output path there is nowhere to write, so only the state change happens.
        if (getOutputPath() == null) {
            return;
        }
        // 8 kHz, 16-bit mono samples of a 440 Hz tone
        byte[] sound = new byte[16000];
        // 8000 samples of 2 bytes fill the 16000-byte buffer, one second at 8 kHz. Each sample is
        // stored low byte first: i = 2 gives 8000 · sin(0.691) ≈ 5099 = 0x13EB, stored as 0xEB
        // then 0x13.
        for (int i = 0; i < sound.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            sound[2 * i] = (byte) sample;
            sound[2 * i + 1] = (byte) (sample >> 8);
        }
        // The file gets raw samples with no header and replaces anything already at the path.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(sound);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
