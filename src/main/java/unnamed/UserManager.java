/*
 * A thin wrapper over the private "user" SharedPreferences. Each getInstance call builds a new
 * wrapper, but every wrapper reads and writes the same stored values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored details in the "user" preferences: the user name, and the version of the guide
 * already shown ("1.0" once the guide was seen, so it shows only on the first start).
 */
public class UserManager {
    public static final String GUIDE_VERSION = "1.0";
    private final SharedPreferences prefs;

    private UserManager(Context context) {
        // Going through the application context means the wrapper holds no reference to the
        // calling activity.
        prefs = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** A light view of the preferences of the given context's application; it keeps no state of its own. */
    public static UserManager getInstance(Context context) {
        return new UserManager(context);
    }

    public String getUserName() {
        // Null when no name has been stored.
        return prefs.getString("user_name", null);
    }

    public void markGuideShown() {
        // commit blocks until the write is on disk and returns whether it worked; that result is
        // not used here.
        prefs.edit().putString("guide_version", GUIDE_VERSION).commit();
    }

    public String getGuideVersion() {
        // Null until markGuideShown has run once.
        return prefs.getString("guide_version", null);
    }
}
