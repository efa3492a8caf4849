/*
 * Background-music mixing: the mixed audio and voice frames come back through onAudioByFrame and
 * onVoiceByFrame; onBgmMixer gets each captured voice buffer and returns the buffer to stream
 * (unchanged unless overridden).
 */
package com.ralviria.recordlib.service.util.audio;

import java.nio.ByteBuffer;

public interface OnBgmMixerListener {
    void onAudioByFrame(ByteBuffer buffer, int size, long pts);

    void onVoiceByFrame(ByteBuffer buffer, int size, long pts);

    default short[] onBgmMixer(short[] samples, int count) {
        return samples;
    }
}
