/*
 * Last executor task of a client: releases the camera and the Streamer, quits the camera
 * thread and shuts the executor down.
 */
package com.ralviria.recordlib.service.core;

class DestroyTask implements Runnable {
    private final SoftwareStreamer client;

    DestroyTask(SoftwareStreamer client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.stopPreview();
        if (client.streamer != null) {
            client.streamer.destroy();
        }
        client.cameraHandler.getLooper().quitSafely();
        client.executor.shutdown();
    }
}
