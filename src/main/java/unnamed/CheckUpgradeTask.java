/*
 * Background version check. It reads the installed versionName, asks the server for the latest
 * one, and publishes it only when isNewer says the latest is ahead. The result passes through the
 * static ClockBaseActivity.upgradeInfo, and MSG_NEW_VERSION on the activity's handler tells the UI
 * thread to read it. upgradeInfo must therefore be set before the message is sent.
 */
package unnamed;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the server for the latest version (GET /app/version?current=...). When it is newer than
 * the app's own version, it becomes ClockBaseActivity.upgradeInfo and the screen's handler shows
 * the upgrade dialog. upgradeChecking is set while the check runs.
 */
public class CheckUpgradeTask implements Runnable {
    public static final int MSG_NEW_VERSION = 1;
    private final ClockBaseActivity act;

    public CheckUpgradeTask(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void run() {
        ClockBaseActivity.upgradeChecking = true;
        try {
            String current = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
            String body = ServerApi.get(ServerApi.url(act,
                    "/app/version?current=" + URLEncoder.encode(String.valueOf(current), "UTF-8")));
            // A null body ends the check with no message and no upgradeInfo.
            if (body == null) {
                return;
            }
            JSONObject json = new JSONObject(body);
            UpgradeInfo info = new UpgradeInfo();
            info.version = json.optString("version");
            // The other fields are read only after the version is known to be newer, so an older
            // or equal answer leaves upgradeInfo as it was.
            if (!isNewer(info.version, current)) {
                return;
            }
            info.title = json.optString("title");
            info.description = json.optString("description");
            info.url = json.optString("url");
            info.appName = json.optString("appName");
            ClockBaseActivity.upgradeInfo = info;
            ClockBaseActivity.getHandler(act).sendEmptyMessage(MSG_NEW_VERSION);
        } catch (Exception e) {
            Logger.getInstance().error("MWP-upg", "检查升级失败: " + e);
        } finally {
            // Cleared in finally, so an exception or an early return never leaves the flag raised.
            ClockBaseActivity.upgradeChecking = false;
        }
    }

    /**
     * Compares dotted numeric versions part by part; a missing part counts as 0.
     */
    public static boolean isNewer(String latest, String current) {
        String[] a = String.valueOf(latest).split("\\.");
        String[] b = String.valueOf(current).split("\\.");
        // For example, "1.10" against "1.9" gives 1=1 and then 10>9, so it is newer. "2.0" against
        // "2" gives 2=2 and then 0=0, and ends false, because equal is not newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A non-numeric part such as "beta" counts as 0.
            return 0;
        }
    }
}
