/*
 * Executor task of stopStream: ends capture, tears the push down and marks the client as not
 * streaming.
 */
package com.ralviria.recordlib.service.core;

class StopStreamTask implements Runnable {
    private final SoftwareStreamer client;

    StopStreamTask(SoftwareStreamer client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.streamer != null) {
            client.streamer.stopStreaming();
            client.streamer.release();
        }
        client.streaming = false;
    }
}
