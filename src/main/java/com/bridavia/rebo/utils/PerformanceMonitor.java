/*
 * Measures this process's CPU share, PSS and virtual size on a timer thread and posts each
 * PerformanceInfo to the given Handler as message 2 every 3 seconds. start sets a baseline of CPU
 * and wall time, which each sample compares against and then replaces. stopMonitor ends the timer,
 * and a later start takes a new baseline.
 */
package com.bridavia.rebo.utils;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.StreamUtils;

/**
 * Samples this process's CPU and memory every few seconds on its own thread and hands each
 * sample to the handler as message 2 with a PerformanceInfo.
 */
public class PerformanceMonitor {

    private static final int MSG_PERFORMANCE = 2;

    private static final long PERIOD_MS = 3000;

    private final ActivityManager activityManager;
    private final Handler handler;
    private ScheduledExecutorService timer;
    private long lastCpuTime;
    private long lastWallTime;

    public PerformanceMonitor(ActivityManager activityManager, Handler handler) {
        this.activityManager = activityManager;
        this.handler = handler;
    }

    public synchronized void start() {
        // A second start while running does nothing.
        if (timer != null) {
            return;
        }
        // This baseline makes the first sample, one period later, cover the time since start.
        lastCpuTime = Process.getElapsedCpuTime();
        lastWallTime = SystemClock.elapsedRealtime();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // sample runs on the timer thread; the message is handled on the handler's thread.
                Message.obtain(handler, MSG_PERFORMANCE, sample()).sendToTarget();
            }
        }, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopMonitor() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    private PerformanceInfo sample() {
        PerformanceInfo info = new PerformanceInfo();
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        if (wall > lastWallTime) {
            // CPU milliseconds over wall milliseconds: 1500 ms of CPU in a 3000 ms period gives
            // 50, and threads on several cores can push it past 100.
            info.cpuUsage = (cpu - lastCpuTime) * 100f / (wall - lastWallTime);
        }
        lastCpuTime = cpu;
        lastWallTime = wall;
        Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        if (memory != null && memory.length > 0 && memory[0] != null) {
            // Total PSS for this pid, in KB; it stays 0 when no info comes back.
            info.memory = memory[0].getTotalPss();
        }
        info.vss = readVmSize();
        return info;
    }

    /**
     * VmSize from /proc/self/status in KB, 0 when it cannot be read.
     */
    private static long readVmSize() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    // Strips every non-digit, so "VmSize:  123456 kB" becomes 123456.
                    return Long.parseLong(line.replaceAll("\\D", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // not a Linux proc file system
        } finally {
            StreamUtils.closeQuietly(reader);
        }
        return 0;
    }
}
