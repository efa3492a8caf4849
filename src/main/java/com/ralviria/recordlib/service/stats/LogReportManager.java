/*
 * Stand-in for the SDK's stats and log upload, which reported to the SDK vendor: it sends and
 * keeps nothing.
 */
package com.ralviria.recordlib.service.stats;

import android.content.Context;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.core.RecordClient;

public class LogReportManager {
    public LogReportManager(Context context, RecordClient client) {
    }

    public void setConfig(KSYStreamerConfig config) {
    }

    public void init(KSYStreamerConfig config, OnLogEventListener listener, String actionId, String uuid) {
    }

    public void reportStop(boolean internal, int code) {
    }

    public void setUploadEnabled(boolean enabled) {
    }

    public void setActive(boolean active) {
    }

    public void release() {
    }
}
