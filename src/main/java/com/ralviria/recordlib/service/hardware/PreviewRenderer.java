/*
 * Renders camera preview frames on the GL thread on top of PreviewRendererBase and adds overlay,
 * logo and size filters. Each onDrawFrame runs the base draw first. Once the CameraEncoder reports
 * ready, it draws the enabled filters, draws either the filtered or the raw camera texture with
 * the SurfaceTexture transform, applies the preview filter and latches the next camera image.
 * Failures in the base draw or the filter stage are caught and reported as status events instead
 * of ending the frame.
 */
package com.ralviria.recordlib.service.hardware;

import android.graphics.Bitmap;

import com.ralviria.recordlib.service.hardware.ksyfilter.PreviewSizeFilter;
import com.ralviria.recordlib.service.hardware.ksyfilter.WatermarkFilter;
import com.ralviria.recordlib.service.stats.StreamStatusEventHandler;
import com.ralviria.recordlib.service.streamer.preview.PreviewRendererBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PreviewRenderer extends PreviewRendererBase {

    private CameraEncoder encoder;
    /**
     * Setting this true again through setFirstFrame makes the next ready frame emit event 1000
     * once more.
     */
    private boolean firstFrame = true;

    public PreviewRenderer(CameraEncoder cameraEncoder) {
        encoder = cameraEncoder;
        setSource(encoder.getSource());
    }

    /**
     * Only the overlay filter is released here; the logo and size filters are released inside
     * onDrawFrame when disabled.
     */
    public void release() {
        if (overlayFilter != null) {
            overlayFilter.release();
            overlayFilter = null;
        }
    }

    public void initSize(int width, int height) {
        sizeFilter = new PreviewSizeFilter();
        sizeFilter.setSize(width, height);
    }

    public void setLogo(Bitmap logo) {
        logoFilter = new WatermarkFilter(logo);
    }

    public void setFirstFrame(boolean isFirstFrame) {
        firstFrame = isFirstFrame;
    }

    public void setOverlay(Bitmap Overlay) {
        overlayFilter = new WatermarkFilter(Overlay, true);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            super.onDrawFrame(gl);
        } catch (Exception e) {
            e.printStackTrace();
            StreamStatusEventHandler.getInstance().emitEvent(5002, 0, 0, null);
        }

        if (encoder.isReady()) {
            if (firstFrame) {
                StreamStatusEventHandler.getInstance().emitEvent(1000, 0, 0, null);
                firstFrame = false;
            }

            try {
                if (overlayFilter != null) {
                    overlayFilter.draw();
                }

                // The logo and size filters are released and dropped as soon as their enable flag
                // is off, so turning them back on needs a new filter from setLogo or initSize.
                if (logoEnabled && logoFilter != null) {
                    logoFilter.draw();
                } else if (!logoEnabled && logoFilter != null) {
                    logoFilter.release();
                    logoFilter = null;
                }

                if (sizeFilterEnabled && sizeFilter != null) {
                    try {
                        sizeFilter.draw();
                    } catch (Exception e) {
                        sizeFilter.release();
                        sizeFilter = null;
                    }
                } else if (!sizeFilterEnabled && sizeFilter != null) {
                    sizeFilter.release();
                    sizeFilter = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                StreamStatusEventHandler.getInstance().emitEvent(5001, 0, 0, null);
            }

            // The matrix comes from the encoder's SurfaceTexture so the drawn texture follows that
            // texture's orientation and crop.
            encoder.getSurfaceTexture().getTransformMatrix(transformMatrix);
            if (useFilterTexture()) {
                frameDrawer.draw(filterTextureId, matrixTransform.apply(transformMatrix));
            } else {
                frameDrawer.draw(textureId, matrixTransform.apply(transformMatrix));
            }

            try {
                if (previewFilter != null) {
                    previewFilter.draw();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // updateTexImage runs after drawing, so each frame draws the image latched at the
                // end of the previous frame.
                encoder.getSurfaceTexture().updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	super.onSurfaceChanged(gl, width, height);
    	if (encoder!=null)
    		encoder.onPreviewSurfaceChanged();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // The texture id is handed to the encoder only after the base class has done its surface
        // setup.
        encoder.setTextureId(textureId);
    }
}
