/*
 * Converts 16-bit little-endian PCM between sample rates and channel counts (nearest earlier
 * sample; channels are averaged to mono and copied out again).
 */
package com.ralviria.recordlib.service.util.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioResample {
    private int srcRate;
    private int srcChannels;
    private int dstRate;
    private int dstChannels;

    public void configure(int srcRate, int srcChannels, int dstRate, int dstChannels) {
        this.srcRate = srcRate;
        this.srcChannels = srcChannels;
        this.dstRate = dstRate;
        this.dstChannels = dstChannels;
    }

    public boolean needResample() {
        return srcRate != dstRate || srcChannels != dstChannels;
    }

    public ByteBuffer resample(ByteBuffer pcm) {
        ShortBuffer src = pcm.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Frames count whole samples across all channels; a trailing partial frame is ignored.
        int frames = src.remaining() / srcChannels;
        // Computed in long to avoid overflow: 1024 frames taken from 44100 to 48000 Hz give
        // 1024*48000/44100 = 1114 (truncated).
        int outFrames = (int) ((long) frames * dstRate / srcRate);
        ByteBuffer out = ByteBuffer.allocateDirect(outFrames * dstChannels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            // Each output frame takes the source frame at or just before its time; going from
            // 48000 to 44100 Hz, i = 1 maps to frame 0.
            int frame = (int) ((long) i * srcRate / dstRate);
            int sum = 0;
            for (int c = 0; c < srcChannels; c++) {
                sum += src.get(frame * srcChannels + c);
            }
            for (int c = 0; c < dstChannels; c++) {
                // The channel average (integer division) goes to every output channel; a stereo
                // frame of 100 and -50 writes 25 to each channel.
                out.putShort((short) (sum / srcChannels));
            }
        }
        out.rewind();
        return out;
    }

    public void release() {
    }
}
