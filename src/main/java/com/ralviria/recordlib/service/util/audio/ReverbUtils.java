/*
 * Stand-in for the native reverb: handles are plain numbers and process returns the samples
 * unchanged.
 */
package com.ralviria.recordlib.service.util.audio;

import java.util.concurrent.atomic.AtomicLong;

public class ReverbUtils {
    private static final AtomicLong nextHandle = new AtomicLong();

    public static long create(int sampleRate) {
        return nextHandle.incrementAndGet();
    }

    public static void setLevel(long handle, int level) {
    }

    public static short[] process(long handle, short[] samples, int count) {
        return samples;
    }

    public static void delete(long handle) {
    }
}
