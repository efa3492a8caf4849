/*
 * The preview view of the broadcast screen; KSYStreamer attaches its record client to it.
 */
package com.ralviria.recordlib.service.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ralviria.recordlib.service.core.RecordClient;

public class CameraGLSurfaceView extends GLSurfaceView {
    private RecordClient client;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClient(RecordClient client) {
        this.client = client;
    }
}
