package com.bridavia.rebo.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs background jobs off the UI thread. A registered Runnable runs once on a worker thread;
 * unregister cancels it (interrupting it when it has started). Registering it again while it is
 * pending replaces the pending run.
 */
public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final Map<Object, Future<?>> pending = new ConcurrentHashMap<>();
    private ExecutorService executor;

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public void register(final Runnable task) {
        init();
        unregister(task);
        FutureTask<Void> run = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                pending.remove(task, this);
            }
        };
        pending.put(task, run);
        executor.execute(run);
    }

    /**
     * Cancels what was registered under this object; nothing happens when nothing was.
     */
    public void unregister(Object task) {
        Future<?> future = pending.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }
}
