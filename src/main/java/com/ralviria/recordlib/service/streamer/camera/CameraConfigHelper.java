/*
 * Camera setup for the stream settings: opens a camera, sets NV21 preview, picks the preview size
 * nearest the configured resolution and the widest frame-rate range, and reads the display
 * rotation.
 */
package com.ralviria.recordlib.service.streamer.camera;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.streamer.camera.device.CameraDevice;

import java.util.List;

public class CameraConfigHelper {
    /** Preview heights (landscape sensor sizes) for resolution indexes 0..3. */
    private static final int[] TARGET_HEIGHTS = {360, 480, 540, 720};

    /**
     * Nothing is kept: every choice below reads the config it is given.
     */
    public static void applyConfig(KSYStreamerConfig config) {
    }

    public static void configureParameters(Camera.Parameters parameters) {
        parameters.setPreviewFormat(ImageFormat.NV21);
    }

    /**
     * Sets and returns the supported preview size whose height is nearest the configured
     * resolution; the current size when the camera lists none.
     */
    public static Camera.Size choosePreviewSize(KSYStreamerConfig config, Camera.Parameters parameters) {
        int index = Math.max(0, Math.min(TARGET_HEIGHTS.length - 1, config.getVideoResolution()));
        int target = TARGET_HEIGHTS[index];
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = parameters.getPreviewSize();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.height - target) < Math.abs(best.height - target)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        return best;
    }

    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static CameraDevice openCamera(Context context, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policy != null && policy.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        if (cameraId < 0) {
            throw new CameraHardwareException();
        }
        try {
            return new CameraDevice(CameraSelector.getInstance().open(cameraId));
        } catch (RuntimeException e) {
            throw new CameraHardwareException(e);
        }
    }

    /**
     * The range with the highest maximum, the wider one on a tie; null when there is none.
     */
    public static int[] chooseFpsRange(List<int[]> ranges) {
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                if (best == null || range[1] > best[1] || (range[1] == best[1] && range[0] < best[0])) {
                    best = range;
                }
            }
        }
        return best;
    }
}
