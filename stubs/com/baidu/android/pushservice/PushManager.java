/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which no registry
 * serves and whose push service can't be had here: the one call the app makes, telling the push
 * service that an activity stopped.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void activityStoped(Context context) {
        Log.d("PushManager", "activity stopped: " + context.getClass().getName());
    }
}
