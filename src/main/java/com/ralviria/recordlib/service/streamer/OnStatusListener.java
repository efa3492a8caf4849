/*
 * Receives the stream's status events from StreamStatusEventHandler on the main thread.
 * onStatus gets every event; onError gets the negative codes, onNetStatus the network codes
 * 3001-3003, and onStreamStopped the drop of a connected push.
 */
package com.ralviria.recordlib.service.streamer;

public abstract class OnStatusListener {
    public void onStatus(int what, int msg1, int msg2, String message) {
    }

    public void onError(int what, int msg1, int msg2, boolean isBright) {
    }

    public void onStreamStopped() {
    }

    public void onNetStatus(int status) {
    }
}
