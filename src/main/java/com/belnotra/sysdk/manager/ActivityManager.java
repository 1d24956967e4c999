/*
 * Keeps a static list of activities in the order they were added and treats the last one added as
 * current; callers must add and remove entries themselves.
 */
package com.belnotra.sysdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.LinkedList;

public class ActivityManager {
    public static LinkedList<Activity> activities = new LinkedList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    public static Activity currentActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * 根据class name关闭指定的activity
     */
    public static void finishActivity(String name) {
        for (Activity activity : activities) {
            // Compares the fully qualified class name and finishes every matching instance, not
            // just the first.
            if (TextUtils.equals(activity.getClass().getName(), name)) {
                activity.finish();
            }
        }
    }
}
