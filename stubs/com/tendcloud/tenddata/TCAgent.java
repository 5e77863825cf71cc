/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry
 * serves: the page-session calls the app makes, kept on the device.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {
    private static String currentPage;

    public static synchronized void onResume(Activity activity) {
        currentPage = activity.getClass().getName();
    }

    public static synchronized void onPause(Activity activity) {
        if (activity.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
