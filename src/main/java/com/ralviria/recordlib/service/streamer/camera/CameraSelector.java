/*
 * Finds the back and front camera ids (-1 when the device has none) and holds the one camera that
 * is open.
 */
package com.ralviria.recordlib.service.streamer.camera;

import android.hardware.Camera;

public class CameraSelector {
    private static final CameraSelector INSTANCE = new CameraSelector();
    private Camera camera;

    public static CameraSelector getInstance() {
        return INSTANCE;
    }

    public int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Scans ids from 0 upward and returns the first whose facing matches, so with the back camera
     * at 0 and the front at 1 the front id is 1; no match gives -1.
     */
    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Releases the camera held before opening the new one, so at most one is open; if Camera.open
     * throws, the field stays null.
     */
    synchronized Camera open(int cameraId) {
        release();
        camera = Camera.open(cameraId);
        return camera;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
