/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves: the members the app calls, writing each session and event to the device log instead of
 * reporting it to the analytics service.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /**
     * The context is ignored here, while Umeng's onEvent uses it to report the event.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, eventId + ":" + params);
    }
}
