/*
 * Binds an Android Surface to a SurfaceHost as an output target, can move it to another host with
 * setEncoder, and releases both the binding and the Surface.
 */
package com.ralviria.recordlib.service.hardware;

import android.view.Surface;

public class SurfaceOutput extends SurfaceEncoderBase {
    private Surface surface;

    public SurfaceOutput(SurfaceHost upStream, Surface surface) {
        super(upStream);
        setSurface(surface);
        this.surface = surface;
    }

    public void setEncoder(SurfaceHost encoder) {
        // After release the surface is null, so rebinding throws.
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }

        this.host = encoder;
        setSurface(surface);
    }

    public void release() {
        releaseSurface();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
