/*
 * Stand-in for the background-music player (on a device a native decoder). It decodes no
 * compressed format: it plays a file of raw 16-bit little-endian PCM, 44100 Hz mono, at the real-
 * time pace, handing each block to the listener; with loop it starts over at the end.
 */
package com.ralviria.recordlib.service.util.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class KSYBgmPlayer {
    public interface OnBgmPcmListener {
        void onBgmPcmAvailable(ByteBuffer buffer, int size, long pts);

        void onBgmPause();

        void onBgmResume();

        void onBgmStopped();

        void onBgmCompleted();
    }

    private static final int SAMPLE_RATE = 44100;
    private static final int BLOCK_BYTES = 4096;
    private volatile OnBgmPcmListener listener;
    private volatile Thread player;

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getChannelCount() {
        return 1;
    }

    public void setOnBgmPcmListener(OnBgmPcmListener listener) {
        this.listener = listener;
    }

    /**
     * Stops any earlier playback first, which sends onBgmStopped; a null or unreadable path
     * returns false and starts no thread.
     */
    public synchronized boolean start(final String path, final boolean loop) {
        stop();
        if (path == null || !new File(path).canRead()) {
            return false;
        }
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                play(path, loop);
            }
        }, "bgm_player");
        player.start();
        return true;
    }

    private void play(String path, boolean loop) {
        byte[] block = new byte[BLOCK_BYTES];
        long pts = 0;
        boolean played;
        try {
            do {
                // An interrupt landing outside sleep only sets the flag; it ends playback at the
                // next sleep or here at the start of the next pass.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                // A pass that reads no bytes ends the loop even when looping, so an empty file is
                // not reopened again and again.
                played = false;
                InputStream in = new FileInputStream(path);
                try {
                    int read;
                    while ((read = in.read(block)) > 0) {
                        played = true;
                        // Read once, so a listener swapped or cleared meanwhile is not called
                        // after the null check.
                        OnBgmPcmListener l = listener;
                        if (l != null) {
                            // Copied because block is reused for the next read.
                            l.onBgmPcmAvailable(ByteBuffer.wrap(Arrays.copyOf(block, read)), read, pts);
                        }
                        // A full block lasts 4096*1000/88200 = 46 ms (truncated); pts advances by
                        // the same rounded milliseconds.
                        long millis = read * 1000L / (SAMPLE_RATE * 2);
                        pts += millis;
                        Thread.sleep(millis);
                    }
                } finally {
                    in.close();
                }
            } while (loop && played);
        } catch (IOException e) {
            return;
        } catch (InterruptedException e) {
            return;
        }
        OnBgmPcmListener l = listener;
        if (l != null) {
            l.onBgmCompleted();
        }
    }

    /**
     * Only signals the thread and does not wait for it to end; clearing player keeps a second stop
     * from sending onBgmStopped again.
     */
    public synchronized void stop() {
        if (player != null) {
            player.interrupt();
            player = null;
            OnBgmPcmListener l = listener;
            if (l != null) {
                l.onBgmStopped();
            }
        }
    }
}
