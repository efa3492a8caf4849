/*
 * Result of the one autofocus pass the back camera runs in "auto" focus mode; the pass needs
 * no follow-up.
 */
package com.ralviria.recordlib.service.core;

import android.hardware.Camera;

class AutoFocusCallback implements Camera.AutoFocusCallback {
    AutoFocusCallback(SoftwareStreamer streamer) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
