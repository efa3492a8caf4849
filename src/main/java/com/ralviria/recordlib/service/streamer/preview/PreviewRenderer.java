/*
 * Stand-in for the GL preview renderer (on a device it draws the camera texture through the
 * beauty filters and watermarks). It draws no picture: each frame clears the view, and the
 * watermark calls only ask for a redraw.
 */
package com.ralviria.recordlib.service.streamer.preview;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.core.SoftwareStreamer;
import com.ralviria.recordlib.service.streamer.PreviewSource;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PreviewRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView surfaceView;

    public PreviewRenderer(SoftwareStreamer client) {
    }

    public void setSurfaceView(GLSurfaceView view) {
        surfaceView = view;
    }

    public void setPreviewSource(PreviewSource source) {
    }

    public PreviewRenderer getWaterMarkRenderer() {
        return this;
    }

    public void setWaterMarkLogo(Bitmap bitmap, float x, float y, float width, float height, float alpha) {
        surfaceView.requestRender();
    }

    public void setWaterMarkTime(Bitmap bitmap, float x, float y, float width, float alpha) {
        surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
