/*
 * Camera state shared by the client, the Streamer and the renderer. The preview geometry and the
 * facing are static, since there is one camera at a time.
 */
package com.ralviria.recordlib.service.streamer.camera;

public class CameraSharedData {
    public static int previewWidth;
    public static int previewHeight;
    public static int previewDegrees;
    public static int targetWidth;
    public static int targetHeight;
    public static boolean isFrontCamera;
    public int cameraId = -1;
    public int displayOrientationForCamera;
    public int displayWidth;
    public int displayHeight;
}
