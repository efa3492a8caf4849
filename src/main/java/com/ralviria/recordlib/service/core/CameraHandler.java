/*
 * Runs camera work on camera_setup_thread: 100 opens and configures the camera, 5 switches
 * between the front and back camera.
 */
package com.ralviria.recordlib.service.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraHandler extends Handler {
    private final SoftwareStreamer streamer;

    CameraHandler(SoftwareStreamer streamer, Looper looper) {
        super(looper);
        this.streamer = streamer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                streamer.initCamera();
                break;
            case 5:
                streamer.toggleCameraFacing();
                break;
            default:
                break;
        }
    }
}
