/*
 * In-ear monitor: plays captured PCM (44100 Hz mono, as the Streamer captures it) on an
 * AudioTrack made on the first buffer.
 */
package com.ralviria.recordlib.service.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PcmPlayer {
    private AudioTrack track;

    public synchronized void play(short[] samples) {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(AudioUtils.getDefaultSampleRate(),
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, AudioUtils.getDefaultSampleRate(),
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            track.play();
        }
        track.write(samples, 0, samples.length);
    }

    /**
     * The track is let go, so the next buffer starts a fresh one.
     */
    public synchronized void stop() {
        release();
    }

    public synchronized void release() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
