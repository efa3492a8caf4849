/*
 * Capture defaults: 44100 Hz, mono, 16-bit PCM.
 */
package com.ralviria.recordlib.service.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioUtils {
    private static final int DEFAULT_SAMPLE_RATE = 44100;

    public static int getDefaultSampleRate() {
        return DEFAULT_SAMPLE_RATE;
    }

    /**
     * Minimum capture buffer in bytes for the defaults.
     */
    public static int getDefaultBufferMinSize() {
        return AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }
}
