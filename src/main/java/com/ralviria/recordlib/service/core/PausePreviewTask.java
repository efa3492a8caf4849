/*
 * Executor task of onPause: stops the preview and releases the camera.
 */
package com.ralviria.recordlib.service.core;

class PausePreviewTask implements Runnable {
    private final SoftwareStreamer client;

    PausePreviewTask(SoftwareStreamer client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.stopPreview();
    }
}
