/*
 * Holds the background PCM blocks waiting to be mixed with the voice, at most one second of them
 * (16-bit mono at the given rate); older blocks are dropped first.
 */
package com.ralviria.recordlib.service.util.audio;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class AudioMixerSync {
    private final ArrayDeque<ByteBuffer> blocks = new ArrayDeque<ByteBuffer>();
    private final int maxBytes;
    private int bytes;

    public AudioMixerSync(int sampleRate) {
        maxBytes = sampleRate * 2;
    }

    public synchronized void inputVoicePcm(ByteBuffer pcm, int size, long pts) {
        blocks.addLast(pcm);
        bytes += pcm.remaining();
        while (bytes > maxBytes && blocks.size() > 1) {
            bytes -= blocks.removeFirst().remaining();
        }
    }

    public synchronized void flush() {
        blocks.clear();
        bytes = 0;
    }
}
