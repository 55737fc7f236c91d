/*
 * Keeps a process-wide list of open activities so they can be finished one at a time, by class, or
 * all at once. Each finish method takes an activity out of the list before finishing it, and calls
 * finish only on activities that are not already finishing.
 */
package com.galvaza.wisdom.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 创建时入栈、销毁时出栈。
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除并结束指定的 Activity（已在结束中的只移除）
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes items from activityStack during the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matches the exact class only, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
