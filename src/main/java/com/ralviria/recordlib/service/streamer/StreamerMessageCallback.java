/*
 * Handler callback for the capture thread; it returns false for every message, so the Handler
 * falls back to its own handleMessage.
 */
package com.ralviria.recordlib.service.streamer;

import android.os.Handler;
import android.os.Message;

class StreamerMessageCallback implements Handler.Callback {
    final Streamer streamer;

    StreamerMessageCallback(Streamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public boolean handleMessage(Message what) {
        return false;
    }
}
