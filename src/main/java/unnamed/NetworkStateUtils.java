/*
 * Static connectivity helpers. The check, tip and settings names are aliases that forward to one
 * implementation each, so changing that implementation changes every caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * One network check under the names its callers use, a tip toast, and the way to the system's
 * network settings.
 */
public class NetworkStateUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than an error.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network counts; a network that is still connecting gives false.
        return ni != null && ni.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOpenNet(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showNetworkTip(Context context) {
        // Every tip alias ends here, showing one short toast.
        ToastUtil.makeToast(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetworkTip(Context context) {
        showNetworkTip(context);
    }

    public static void showNetworkError(Context context) {
        showNetworkTip(context);
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this start from a context that isn't an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setNetworkMethod(Context context) {
        openNetworkSettings(context);
    }
}
