/*
 * The camera could not be opened.
 */
package com.ralviria.recordlib.service.streamer.camera;

public class CameraHardwareException extends Exception {
    public CameraHardwareException() {
    }

    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
