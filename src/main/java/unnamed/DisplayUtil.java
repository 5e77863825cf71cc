/*
 * Static screen metrics with usable defaults until they are set, plus three shop-offer checks. All
 * three reduce to NetworkStateUtils.isNetworkAvailable, so they always agree at any moment.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's metrics, set when the application starts, and the gate for offering the shop app
 * (the checkbox on the guide, its shortcut and the install prompt). The offer leads to a download,
 * so it is made only while the network is up.
 */
public class DisplayUtil {
    /**
     * A density of 1 means one pixel per dp, so conversions still work before startup fills in the
     * real value.
     */
    public static float density = 1f;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static boolean isSupported(Context context) {
        return NetworkStateUtils.isNetworkAvailable(context);
    }

    public static boolean isEnabled(Context context) {
        return isSupported(context);
    }

    public static boolean isInstallPromptAllowed(Context context) {
        return isSupported(context);
    }
}
