/*
 * Runs the upgrade flow against the test server. A screen's upgrade check shows a dialog whose
 * upgrade button starts DownloadService, and the service fetches the APK and posts an install
 * notification. Bad downloads only toast, and a postponed reminder stays away for two days. setUp
 * gives every test a fresh static upgradeInfo because that object is shared by the screens and
 * outlives a test. Notification 0 carries download progress and notification 1 the finished
 * download.
 */
package com.jm.android.jumeiclock.app;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.TestSupport;
import com.jm.android.jumeiclock.WakeUpSuccActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.CheckUpgradeTask;
import unnamed.UpgradeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upgrade check and dialogs, DownloadService and its install notification. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        ClockBaseActivity.upgradeInfo = new UpgradeInfo();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private DownloadService runService(Intent intent) {
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // create() alone does not deliver the intent, so the work is triggered by calling
        // onHandleIntent directly.
        service.onHandleIntent(intent);
        return service;
    }

    @Test
    public void newerVersionDialogDownloadsApkAndOffersInstall() throws Exception {
        Robolectric.buildActivity(WakeUpSuccActivity.class).setup();
        // Setting up WakeUpSuccActivity triggers the check. The dialog is found by its button
        // label and polled for up to 5 s.
        assertTrue(TestSupport.waitFor(() -> TestSupport.dialogWithButton("升级") != null, 5000));
        Dialog dialog = TestSupport.dialogWithButton("升级");
        // The message starts with the title, a newline and the first numbered note.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().startsWith("发现新版本1.1\n1. "));
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        DownloadService service = runService(start);
        assertTrue(TestSupport.waitFor(() -> shadowOf(notifications()).getNotification(1) != null, 5000));
        service.handler.sendEmptyMessage(1); // the progress the service reports every second of a longer download
        TestSupport.idle();
        // With the download already complete, the forced report shows 100.
        assertEquals(100, shadowOf(notifications()).getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS));
        Notification done = shadowOf(notifications()).getNotification(1);
        assertEquals("闹钟下载成功，点击安装", done.extras.getString(Notification.EXTRA_TITLE));
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file must be exactly as long as the file the server serves, which shows the
        // whole APK was written.
        assertEquals(new File("stubs/server/data/files/apk/clock-1.1.apk").length(), apk.length());
    }

    @Test
    public void failedOrInvalidDownloadTellsAndOffersNoInstall() throws Exception {
        Intent intent = new Intent(app, DownloadService.class).putExtra("FLAG_DOWNLOAD_NOW", true);
        // The intent is reused, and putExtra replaces the url, so the second run sees only the ftp
        // address.
        runService(intent.putExtra("url", TestSupport.SERVER + "/files/apk/missing.apk"));
        assertTrue(TestSupport.waitFor(() -> "下载失败，请稍后再试".equals(toast()), 5000));
        runService(intent.putExtra("url", "ftp://127.0.0.1/shop.apk"));
        assertTrue(TestSupport.waitFor(() -> "下载地址好像不对哦".equals(toast()), 5000));
        // Neither failure posts the finished-download notification.
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    private static String toast() {
        // Returns null until a toast is shown, so the polling above keeps waiting instead of
        // throwing.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** A new clock screen gets the needupgrade broadcast; answers the reminder it shows, if any. */
    private Dialog remindOnNewScreen() {
        ActivityController<ClockBaseActivity> screen = Robolectric.buildActivity(ClockBaseActivity.class).setup();
        app.sendBroadcast(new Intent("com.jm.android.jumei.action.needupgrade"));
        TestSupport.idle();
        Dialog remind = TestSupport.dialogWithButton("立即升级");
        // Returns null when no dialog with the 立即升级 button is found, which is how a suppressed
        // reminder shows up.
        screen.pause();
        return remind;
    }

    @Test
    public void remindLaterKeepsReminderAwayForTwoDays() throws Exception {
        ClockBaseActivity.upgradeInfo.title = "发现新版本1.1";
        ClockBaseActivity.upgradeInfo.url = TestSupport.SERVER + "/files/apk/clock-1.1.apk";
        Dialog remind = remindOnNewScreen();
        assertEquals("下次再说", ((TextView) remind.findViewById(R.id.dialog_right_btn)).getText().toString());
        remind.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(remind.isShowing());
        // Right after 下次再说, a new screen shows no reminder.
        assertNull(remindOnNewScreen());

        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putLong("RemindUpgradeTimeANDROID V1.0", System.currentTimeMillis() - 49L * 3600 * 1000).commit();
        assertNotNull(remindOnNewScreen());
    }

    @Test
    public void versionComparison() {
        // Components compare as numbers, not as text, so 10 beats 9. A longer version is newer
        // only when its extra part is nonzero, so 1.0.0 counts as equal to 1.0.
        assertTrue(CheckUpgradeTask.isNewer("1.1", "1.0"));
        assertTrue(CheckUpgradeTask.isNewer("1.10", "1.9"));
        assertTrue(CheckUpgradeTask.isNewer("1.0.1", "1.0"));
        assertFalse(CheckUpgradeTask.isNewer("1.0", "1.0"));
        assertFalse(CheckUpgradeTask.isNewer("1.0", "1.0.0"));
        assertFalse(CheckUpgradeTask.isNewer("0.9", "1.0"));
    }
}
