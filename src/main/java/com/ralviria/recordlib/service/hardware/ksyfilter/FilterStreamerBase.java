/*
 * Base of the Streamer for the GL filter stage. The filter stand-in has no GL surface, so the
 * display size and the resume of the surface need no work.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

public class FilterStreamerBase {
    public void setDisplaySize(int width, int height) {
    }

    public void onResume() {
    }
}
