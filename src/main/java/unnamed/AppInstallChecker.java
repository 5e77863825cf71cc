/*
 * Checks for installed packages and asks the launcher to add home-screen shortcuts. Both
 * addShortcut forms build the target intent, either an activity launch or a view of the shop
 * download address. They hand it to sendShortcut, which wraps name, icon and target in the
 * install-shortcut broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;

import com.android.jumeicliocks.R;

/**
 * Whether a package is installed, and launcher shortcuts through the launcher's install-shortcut
 * broadcast.
 */
public class AppInstallChecker {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so that
            // exception is the "not installed" answer; flags 0 request no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** A shortcut that starts the given activity of this app. */
    public static void addShortcut(Context context, Class<?> target, String name, int iconRes) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // setClassName with the context names an activity in this app's own package by its class
        // name.
        launch.setClassName(context, target.getName());
        sendShortcut(context, launch, name, iconRes);
    }

    /** A shortcut to the shop app's download address, for a shop app that is not installed yet. */
    public static void addShortcut(Context context, String name, int iconRes) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.shop_apk_url)));
        sendShortcut(context, view, name, iconRes);
    }

    private static void sendShortcut(Context context, Intent target, String name, int iconRes) {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        // With duplicate false, the launcher is asked not to add a second shortcut with the same
        // name and intent.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        // The icon goes as a resource of this package, for the launcher to load, rather than as a
        // bitmap.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(shortcut);
    }
}
