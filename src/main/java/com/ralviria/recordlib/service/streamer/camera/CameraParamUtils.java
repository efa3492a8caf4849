/*
 * Picks focus, white balance and antibanding modes among those the camera supports. focusMode
 * keeps the focus mode chosen last ("auto" needs an explicit autofocus pass).
 */
package com.ralviria.recordlib.service.streamer.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraParamUtils {
    /**
     * Written only when a supported mode is picked; if a later camera offers neither mode, the
     * field keeps the mode chosen for an earlier one.
     */
    public static String focusMode;

    public static void applyFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        // Continuous video is checked first, so auto is used only when continuous video is absent;
        // a camera listing both gets continuous video.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else {
            // Neither mode is listed, so the parameters are left untouched and the camera keeps
            // its own focus mode.
            return;
        }
        parameters.setFocusMode(focusMode);
    }

    /**
     * Sets auto white balance only when the camera lists it; a null list or one without auto
     * leaves the current value.
     */
    public static void applyWhiteBalance(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedWhiteBalance();
        if (modes != null && modes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
    }

    public static void applyAntibanding(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedAntibanding();
        if (modes != null && modes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }
}
