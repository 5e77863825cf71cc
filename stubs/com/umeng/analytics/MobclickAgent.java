/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves: the members the app calls, counting sessions and events on the device instead of
 * reporting them to the analytics service.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();
    private static int resumedPages = 0;

    public static synchronized void onResume(Context context) {
        resumedPages++;
    }

    public static synchronized void onPause(Context context) {
        resumedPages--;
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
        Log.d("MobclickAgent", eventId + ":" + label);
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(eventId + ":" + params);
        Log.d("MobclickAgent", eventId + ":" + params);
    }

    /** The events counted so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
