/*
 * Holds app-wide state in static fields. onCreate stores the application context and the display
 * metrics into DisplayUtil before any activity runs, then registers itself for activity lifecycle
 * callbacks. Of those callbacks only onActivityResumed acts: it records the class name of the
 * activity that last came to the front, and isTopActivity compares against that name.
 */
package com.jm.android.jumeiclock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import unnamed.DisplayUtil;

/**
 * The application: app-wide flags of the prompts, the screen metrics, and the activity in front.
 */
public class JuMeiApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; null until the application has been created.
     */
    public static Context appContext;
    public static boolean isJumeiInstallPending = false;
    public static boolean isPushEnabled = false;
    public static boolean isInstallPromptShown = false;
    private static int pushedInFlag = -1;
    private static String topActivityName;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DisplayUtil.displayMetrics = getResources().getDisplayMetrics();
        DisplayUtil.density = DisplayUtil.displayMetrics.density;
        registerActivityLifecycleCallbacks(this);
    }

    public static void setPushedInFlag(int flag) {
        pushedInFlag = flag;
    }

    /** Whether the activity is the one the user saw last in front. */
    public static boolean isTopActivity(Activity activity) {
        // Compares by class name, so any instance of the last resumed class counts. Before any
        // activity has resumed the stored name is null and the result is false.
        return activity.getClass().getName().equals(topActivityName);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
