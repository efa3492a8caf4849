/*
 * The microphone recorder: an AudioRecord whose reads keep the real-time pace of capture. A
 * device's read blocks until the samples exist; a recorder that answers at once (an emulated one)
 * is slowed to the same pace, so the capture loop does not spin.
 */
package com.ralviria.recordlib.service.proxy;

import android.media.AudioRecord;

public class KSYAudioRecorder extends AudioRecord {
    private long startNanos;
    private long samplesRead;

    public KSYAudioRecorder(int source, int sampleRate, int channelConfig, int format, int bufferBytes) {
        super(source, sampleRate, channelConfig, format, bufferBytes);
    }

    @Override
    public int read(short[] data, int offset, int size) {
        int read = super.read(data, offset, size);
        if (read > 0) {
            if (startNanos == 0) {
                startNanos = System.nanoTime();
            }
            samplesRead += read;
            long due = startNanos + samplesRead * 1000000000L / ((long) getSampleRate() * getChannelCount());
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return read;
    }
}
