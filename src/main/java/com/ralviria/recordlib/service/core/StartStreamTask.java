/*
 * Executor task of startStream: hands the camera size to the new Streamer, starts capture,
 * encoding and the push, then marks the client as streaming.
 */
package com.ralviria.recordlib.service.core;

import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;

class StartStreamTask implements Runnable {
    private final SoftwareStreamer client;

    StartStreamTask(SoftwareStreamer client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.streamer.setCameraSize(CameraSharedData.previewWidth, CameraSharedData.previewHeight);
        client.streamer.startStreaming();
        client.streaming = true;
    }
}
