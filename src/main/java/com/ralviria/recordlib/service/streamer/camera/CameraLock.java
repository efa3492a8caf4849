/*
 * Monitor that serialises the calls on one camera device; they come from the camera thread, the
 * executor and the UI thread.
 */
package com.ralviria.recordlib.service.streamer.camera;

public class CameraLock {
}
