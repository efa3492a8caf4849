package com.bridavia.rebo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs Runnables on the UI thread; remove drops one that has not run yet.
 */
public class UiHandler {

    private static final UiHandler INSTANCE = new UiHandler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UiHandler getInstance() {
        return INSTANCE;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void remove(Runnable r) {
        handler.removeCallbacks(r);
    }
}
