/*
 * Static helpers that read the most recent running task from the system ActivityManager, plus a
 * process-wide throttle that reports whether a click came too soon after the last accepted one.
 */
package com.bridavia.rebo.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bridavia.rebo.app.AppContext;

import java.util.List;

public class AppSettings {

    public static int getRunningActivityCount() {
        //获取activity栈中activity数量
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the most recent one; a null or empty list yields a
        // count of 0 here and an empty name in the two methods below.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() != 0)
            return taskInfo.get(0).numActivities;
        else
            return 0;
    }

    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.size() == 0)
            return "";
        // This is the class of the task's base activity, the one at the bottom of its stack.
        return taskInfo.get(0).baseActivity.getClassName();
    }

    public static String getTopActivityShortName() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.size() == 0)
            return "";
        return taskInfo.get(0).baseActivity.getShortClassName();
    }

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: a click accepted at 1000 ms and the next at 1300 gives 300 < 500, so it counts
        // as fast and lastClickTime stays 1000; a click at 1600 is then accepted. Rejected clicks
        // never move the window.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
