/*
 * Keeps a static list of activities in the order they were added, so the most recently added one
 * still listed can be found.
 */
package com.privinex.parking.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录正在运行的Activity，最后加入的在栈顶
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes only the first matching entry, so an activity added twice needs two removals.
        activities.remove(activity);
    }

    public static Activity getTopActivity() {
        // Returns null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
