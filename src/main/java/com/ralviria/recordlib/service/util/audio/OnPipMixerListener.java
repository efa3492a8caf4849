/*
 * Picture-in-picture audio mixing, shaped like OnBgmMixerListener.
 */
package com.ralviria.recordlib.service.util.audio;

import java.nio.ByteBuffer;

public interface OnPipMixerListener {
    void onAudioByFrame(ByteBuffer buffer, int size, long pts);

    void onVoiceByFrame(ByteBuffer buffer, int size, long pts);

    /**
     * The default hands back the captured buffer itself, so implementers that mix only through the
     * frame callbacks need not override it.
     */
    default short[] onPipMixer(short[] samples, int count) {
        return samples;
    }
}
