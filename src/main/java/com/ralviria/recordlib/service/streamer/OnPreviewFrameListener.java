/*
 * Sees every camera preview frame (NV21), streaming or not.
 */
package com.ralviria.recordlib.service.streamer;

public interface OnPreviewFrameListener {
    void onPreviewFrame(byte[] data, int width, int height, boolean isRecording);
}
