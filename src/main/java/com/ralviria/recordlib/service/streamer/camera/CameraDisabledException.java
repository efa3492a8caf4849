/*
 * The camera is disabled by device policy.
 */
package com.ralviria.recordlib.service.streamer.camera;

public class CameraDisabledException extends Exception {
}
