/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry
 * serves: the page-session calls the app makes, written to the device log.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TCAgent {
    public static void onResume(Activity activity) {
        Log.d("TCAgent", "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d("TCAgent", "pause " + activity.getClass().getSimpleName());
    }
}
