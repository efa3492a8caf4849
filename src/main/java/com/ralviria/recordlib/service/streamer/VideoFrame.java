/*
 * One captured preview frame on its way to the publisher. The frame keeps its own copy of the
 * camera buffer, because the camera reuses that buffer for the next frame.
 */
package com.ralviria.recordlib.service.streamer;

public class VideoFrame {
    byte[] data;
    int imgWidth;
    int imgHeight;
    long timestamp;

    public void copyImage(byte[] image, long ts, int width, int height, int pixelFormat, int orientation) {
        data = image.clone();
        timestamp = ts;
        imgWidth = width;
        imgHeight = height;
    }

    public void releaseNativeAllocation() {
        data = null;
    }
}
