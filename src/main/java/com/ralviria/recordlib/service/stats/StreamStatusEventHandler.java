/*
 * The status bus of the library: emitEvent may be called from any thread and delivers the event
 * to every registered listener on the main thread. A listener added twice is called once.
 */
package com.ralviria.recordlib.service.stats;

import android.os.Handler;
import android.os.Looper;

import com.ralviria.recordlib.service.streamer.FFStreamer;
import com.ralviria.recordlib.service.streamer.OnStatusListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one lazily created shared instance behind synchronized static methods. Listeners sit in a
 * copy-on-write list, so a delivery loop iterates a snapshot and is not disturbed by listeners
 * being added or removed while it runs.
 */
public class StreamStatusEventHandler {
    private static StreamStatusEventHandler instance;
    private final CopyOnWriteArrayList<OnStatusListener> listeners = new CopyOnWriteArrayList<OnStatusListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized StreamStatusEventHandler getInstance() {
        if (instance == null) {
            instance = new StreamStatusEventHandler();
        }
        return instance;
    }

    /**
     * Clears the list before dropping the instance, so events the old instance already posted
     * reach no listener; the next getInstance builds a new, empty bus.
     */
    public static synchronized void unInitInstance() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }

    public void addOnStatusListener(OnStatusListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeStatusListener(OnStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call posts one Runnable, so events from a single thread arrive in call order; the
     * listener set is read when the Runnable runs, not when the event is emitted.
     */
    public void emitEvent(final int what, final int msg1, final int msg2, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnStatusListener listener : listeners) {
                    listener.onStatus(what, msg1, msg2, message);
                    // For example, ERROR_CONNECTION_BROKEN (-1007) reaches onStatus, then onError,
                    // then onStreamStopped, while code 3002 reaches onStatus and then onNetStatus.
                    if (what < 0) {
                        listener.onError(what, msg1, msg2, false);
                    } else if (what >= 3001 && what <= 3003) {
                        listener.onNetStatus(what);
                    }
                    if (what == FFStreamer.ERROR_CONNECTION_BROKEN) {
                        listener.onStreamStopped();
                    }
                }
            }
        });
    }
}
