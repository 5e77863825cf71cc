/*
 * Process-wide singleton list of activities that register themselves; all methods synchronize on
 * the instance. finishAll finishes every listed activity that is not already finishing, then
 * empties the list.
 */
package com.jm.android.jumeiclock.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities that add themselves, so that they can all be finished at once.
 */
public class ActivityManagerTool {
    private static final ActivityManagerTool instance = new ActivityManagerTool();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManagerTool getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        // Iterates a copy, so a removeActivity reached from within the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
