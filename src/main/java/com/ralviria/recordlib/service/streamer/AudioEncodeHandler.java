/*
 * Drains AudioFrameBuffer on the audio encode thread: each MSG_ENCODE_AUDIO takes at most one
 * packet and sends it to the FFStreamer.
 */
package com.ralviria.recordlib.service.streamer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ShortBuffer;

class AudioEncodeHandler extends Handler {
    static final int MSG_ENCODE_AUDIO = 1;
    final Streamer streamer;

    AudioEncodeHandler(Streamer streamer, Looper looper) {
        super(looper);
        this.streamer = streamer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ENCODE_AUDIO:
                try {
                    AudioPacket audioPacket = streamer.audioFrameBuffer.pollFrame();
                    // A packet polled while no streamer exists is dropped.
                    if (audioPacket != null && streamer.ffStreamer != null) {
                        ShortBuffer shortBuffer = ShortBuffer.wrap(audioPacket.data, 0, audioPacket.length);
                        try {
                            // Size is passed in bytes at two per 16-bit sample, so 1024 samples
                            // give 2048.
                            streamer.ffStreamer.sendAudio(shortBuffer, 1, shortBuffer.limit() * 2, audioPacket.timestamp);
                        } catch (StreamerException e) {
                            e.printStackTrace();
                        }
                        shortBuffer.clear();
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
