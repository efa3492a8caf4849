/*
 * The open camera (android.hardware.Camera) as the streamer uses it: preview frames come back
 * through callback buffers, and calls are serialised on the client's CameraLock.
 */
package com.ralviria.recordlib.service.streamer.camera.device;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ralviria.recordlib.service.streamer.camera.CameraLock;
import com.ralviria.recordlib.service.util.CameraProxy;

import java.io.IOException;

/**
 * Every call except addCallbackBuffer runs inside synchronized(lock), so calls from different
 * threads on the same lock happen one at a time.
 */
public class CameraDevice implements CameraProxy {
    private final Camera camera;
    /**
     * Starts as this object; until setCameraLock runs, calls on this device exclude only each
     * other.
     */
    private Object lock = this;

    public CameraDevice(Camera camera) {
        this.camera = camera;
    }

    /**
     * Call before the device is shared: a thread already inside a synchronized block keeps the old
     * monitor while other threads take the new one.
     */
    public void setCameraLock(CameraLock cameraLock) {
        lock = cameraLock;
    }

    public Camera.Parameters getParameters() {
        synchronized (lock) {
            return camera.getParameters();
        }
    }

    public void setParameters(Camera.Parameters parameters) {
        synchronized (lock) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Any RuntimeException from setParameters turns into false, so a caller can try a set and keep
     * the old parameters when the camera refuses.
     */
    public boolean trySetParameters(Camera.Parameters parameters) {
        try {
            setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setPreviewDisplayLegacy(SurfaceHolder holder) {
        setPreviewDisplay(holder);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        synchronized (lock) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // The checked IOException is wrapped as an unchecked one, so callers of
                // setPreviewDisplay need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    public void setDisplayOrientation(int degrees) {
        synchronized (lock) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        synchronized (lock) {
            // With the buffer variant, a frame is delivered only into a buffer queued through
            // addCallbackBuffer; each buffer carries one frame and must be queued again to be
            // reused.
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        camera.addCallbackBuffer(buffer);
    }

    public void startPreview() {
        synchronized (lock) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        synchronized (lock) {
            camera.stopPreview();
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (lock) {
            camera.autoFocus(callback);
        }
    }

    public void cancelAutoFocus() {
        synchronized (lock) {
            camera.cancelAutoFocus();
        }
    }

    public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
        synchronized (lock) {
            camera.setZoomChangeListener(listener);
        }
    }

    public void setErrorCallback(Camera.ErrorCallback callback) {
        synchronized (lock) {
            camera.setErrorCallback(callback);
        }
    }
}
