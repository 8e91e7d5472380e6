/*
 * Provides one lazily created AppManager that keeps a stack of activities, with calls to add and
 * remove entries.
 */
package com.privinex.parking.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * The method is synchronized, so two threads calling it together cannot each create an
     * instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry only; removing an activity that is not in the stack
        // does nothing.
        activityStack.remove(activity);
    }
}
