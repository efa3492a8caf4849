package com.bridavia.rebo.utils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs work off the UI thread. execute runs a Runnable once. register keeps it as a listener: it
 * runs now and again on every runRegistered (a new chat message arrives), until unregister drops
 * it and cancels a run that has not finished.
 */
public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final Set<Runnable> listeners = new CopyOnWriteArraySet<>();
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

    public void execute(Runnable task) {
        run(task);
    }

    public void register(Runnable listener) {
        listeners.add(listener);
        run(listener);
    }

    public void runRegistered() {
        for (Runnable listener : listeners) {
            run(listener);
        }
    }

    /**
     * Drops what was registered under this object; nothing happens when nothing was.
     */
    public void unregister(Object listener) {
        listeners.remove(listener);
        Future<?> future = pending.remove(listener);
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * A run still waiting for a thread is replaced by the new one.
     */
    private void run(final Runnable task) {
        init();
        FutureTask<Void> run = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                pending.remove(task, this);
            }
        };
        Future<?> previous = pending.put(task, run);
        if (previous != null) {
            previous.cancel(false);
        }
        executor.execute(run);
    }
}
