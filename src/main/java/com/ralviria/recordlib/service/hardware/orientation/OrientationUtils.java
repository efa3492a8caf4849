/*
 * Camera orientation arithmetic: the display orientation that shows the preview upright for a
 * display rotation, and the rotation the preview frames need to stand upright in the stream.
 */
package com.ralviria.recordlib.service.hardware.orientation;

import android.hardware.Camera;

public class OrientationUtils {
    public static int getDisplayOrientation(int rotation, int cameraId) {
        Camera.CameraInfo info = cameraInfo(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + rotation) % 360) % 360;
        }
        return (info.orientation - rotation + 360) % 360;
    }

    /**
     * The front camera's preview is mirrored, so its frames turn the other way round.
     */
    public static int getPreviewDegrees(int displayOrientation, int cameraId) {
        if (cameraInfo(cameraId).facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - displayOrientation) % 360;
        }
        return displayOrientation;
    }

    private static Camera.CameraInfo cameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }
}
