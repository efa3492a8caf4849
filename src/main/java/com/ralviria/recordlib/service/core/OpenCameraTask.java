/*
 * Queued right after a camera is opened: from then on the preview counts as running for the
 * executor's later tasks.
 */
package com.ralviria.recordlib.service.core;

class OpenCameraTask implements Runnable {
    private final SoftwareStreamer client;

    OpenCameraTask(SoftwareStreamer client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.previewRunning = true;
    }
}
