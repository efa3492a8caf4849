/*
 * Sees each captured PCM buffer before the effects; returns the buffer to go on with.
 */
package com.ralviria.recordlib.service.util.audio;

public interface OnAudioRawDataListener {
    short[] OnAudioRawData(short[] samples, int count);
}
