/*
 * Client for ENCODE_METHOD.HARDWARE. The MediaCodec path is not carried in this build, so the
 * hardware choice streams through the software client.
 */
package com.ralviria.recordlib.service.core;

import android.content.Context;

public class KSYHardwareStreamer extends SoftwareStreamer {
    public KSYHardwareStreamer(Context context) {
        super(context);
    }
}
