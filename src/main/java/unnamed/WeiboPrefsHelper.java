/*
 * A thin wrapper over the private "weibo" SharedPreferences. getInstance returns a new wrapper on
 * every call, yet all wrappers for one app share the same stored values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "weibo" preferences, which hold the Sina and QQ logins (SINA_ACCESS_TOKEN, QQ_ACCESS_TOKEN,
 * QQ_OPENID).
 */
public class WeiboPrefsHelper {
    private final SharedPreferences prefs;

    private WeiboPrefsHelper(Context context) {
        // Uses the given context directly, unlike UserManager, which goes through the application
        // context.
        prefs = context.getSharedPreferences("weibo", Context.MODE_PRIVATE);
    }

    public static WeiboPrefsHelper getInstance(Context context) {
        return new WeiboPrefsHelper(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously before returning.
        prefs.edit().putString(key, value).commit();
    }
}
