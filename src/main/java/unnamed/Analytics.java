/*
 * Thin wrappers over MobclickAgent. Every form ends in one of two calls: onEvent with a category
 * and the event as its label, or the parameter form with a one-entry map. Page views are sent as
 * ordinary events, with the page as the label.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Event and page-view counting, handed on to the analytics agent. The forms differ only in name:
 * a category and an event, optionally with one named parameter.
 */
public class Analytics {

    public static void onEvent(Context context, String category, String event) {
        MobclickAgent.onEvent(context, category, event);
    }

    public static void logEvent(Context context, String category, String event) {
        onEvent(context, category, event);
    }

    public static void trackEvent(Context context, String category, String event) {
        onEvent(context, category, event);
    }

    public static void trackEvent(Context context, String category, String event, String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        // Category and event are joined into one event id, so "alarm" and "open" become
        // "alarm_open", and the single key/value pair travels as its parameters.
        MobclickAgent.onEvent(context, category + "_" + event, params);
    }

    public static void logEventWithParam(Context context, String category, String event, String key, String value) {
        trackEvent(context, category, event, key, value);
    }

    public static void logPageView(Context context, String category, String page) {
        onEvent(context, category, page);
    }

    public static void trackPageView(Context context, String category, String page) {
        onEvent(context, category, page);
    }
}
