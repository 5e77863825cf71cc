/*
 * Base activity that adds shared behaviour to its subclasses: slide transitions on start and
 * finish, a hidden progress overlay added in setContentView, pause and resume calls forwarded to
 * two analytics agents, and an upgrade flow. The upgrade receiver is created in onCreate but
 * registered only between onResume and onPause. checkUpgrade starts a CheckUpgradeTask thread. The
 * two upgrade dialogs are built lazily, take their text from the static upgradeInfo shared by all
 * instances, and are reused afterwards. The static call* and getHandler methods take an activity,
 * so code outside the class can reach its private upgrade methods and handler.
 */
package com.jm.android.jumeiclock.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppInstallChecker;
import unnamed.CheckUpgradeTask;
import unnamed.DisplayUtil;
import unnamed.ImmediateUpgradeListener;
import unnamed.InfoDialog;
import unnamed.NetworkStateUtils;
import unnamed.RemindLaterListener;
import unnamed.TwoButtonDialog;
import unnamed.UpgradeCancelListener;
import unnamed.UpgradeConfirmListener;
import unnamed.UpgradeHandler;
import unnamed.UpgradeInfo;
import unnamed.UpgradeReceiver;

public class ClockBaseActivity extends Activity {
    /**
     * Built once, when the class loads, from the external storage root; the three image paths
     * below all sit in this directory.
     */
    public static final String bmpDir = Environment.getExternalStorageDirectory()
            .getPath() + "/jmclock/clock/bmp/";
    public static final String ghImagePath = bmpDir + "gh.png";
    public static final String wsImagePath = bmpDir + "ws.png";
    public static final String lsImagePath = bmpDir + "ls.png";
    /**
     * Only read in this class: checkUpgrade ignores a request while this is true.
     */
    public static boolean upgradeChecking = false;
    /**
     * One instance shared by every activity. Its title and description become the text of both
     * upgrade dialogs, so it must be filled before either dialog is first built.
     */
    public static UpgradeInfo upgradeInfo = new UpgradeInfo();
    private BroadcastReceiver upgradeReceiver;
    private IntentFilter upgradeFilter;
    protected View progressView;
    private DisplayMetrics displayMetrics;
    private TwoButtonDialog upgradeDialog;
    private TwoButtonDialog laterUpgradeDialog;
    InfoDialog tipDialog;
    /**
     * startActivity sets this to true and onResume clears it. While it is true, finish() keeps the
     * transition chosen by startActivity instead of playing the back animation.
     */
    private boolean leavingActivity = false;
    private Handler handler = new UpgradeHandler(this);

    public static void callShowUpgradeDialog(ClockBaseActivity activity) {
        activity.showUpgradeDialog();
    }

    public static void callShowRemindUpgradeDialog(ClockBaseActivity activity) {
        activity.showRemindUpgradeDialog();
    }

    public static void callCheckUpgrade(ClockBaseActivity activity) {
        activity.checkUpgrade();
    }

    public static Handler getHandler(ClockBaseActivity activity) {
        return activity.handler;
    }

    public DisplayMetrics getDisplayMetrics() {
        // A new DisplayMetrics is made on every call; it is stored in the field and also returned.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    public void finish() {
        super.finish();
        if (!leavingActivity) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        leavingActivity = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call, because requestWindowFeature throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //检查升级
        upgradeReceiver = new UpgradeReceiver(this);
        upgradeFilter = new IntentFilter();
        upgradeFilter.addAction("com.jm.android.jumei.action.needupgrade");
    }

    protected void onDestroy() {
        JuMeiApplication.setPushedInFlag(-1);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);

        // Paired with registerReceiver in onResume. Unregistering a receiver that is not
        // registered throws, so this relies on the onResume-then-onPause order.
        unregisterReceiver(upgradeReceiver);

        // Only dismissed, not cleared, so showTipDialog can reuse the same dialog object later.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void onResume() {
        super.onResume();
        // Back on screen: a later finish() plays the closing transition again.
        leavingActivity = false;
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);

        registerReceiver(upgradeReceiver, upgradeFilter);
    }

    protected void showProgressView() {
        if (progressView != null && !progressView.isShown()) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressView() {
        if (progressView != null && progressView.isShown()) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The overlay is added as the last child of android.R.id.content, so it draws above the
        // layout. Only the int overload of setContentView is overridden here, so the other
        // overloads leave progressView null and the show and hide methods then do nothing.
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(
                android.R.id.content);
        progressView = LayoutInflater.from(this).inflate(R.layout.jumeicustomprogressdlg, null);
        progressView.setVisibility(View.GONE);
        content.addView(progressView);
    }

    private void checkUpgrade() {
        if (upgradeChecking) {
            Log.i("MWP-upg", "已在检查升级，忽略此次请求");
            return;
        }

        // With no network, only a tip is shown through the application context. Otherwise the task
        // runs on a new thread, off the main thread.
        if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
            NetworkStateUtils.showNoNetworkTip(getApplicationContext());
        } else {
            new Thread(new CheckUpgradeTask(this)).start();
        }
    }

    protected void showTipDialog(String content) {
        // The dialog appears only when no install is pending, the package is absent and
        // DisplayUtil.isSupported is true; in every other case the call does nothing. A dialog
        // that already exists gets the new message and is shown again.
        if (!JuMeiApplication.isJumeiInstallPending) {
            if (!AppInstallChecker.isAppInstalled(this, "com.jm.android.jumei")) {
                if (DisplayUtil.isSupported(this)) {
                    if (tipDialog != null) {
                        tipDialog.setMessage(content);
                        tipDialog.show();
                    } else {
                        tipDialog = new InfoDialog(this, content);
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }
                }
            }
        }
    }

    private void showUpgradeDialog() {
        // The message is fixed when the dialog is built, so later changes to upgradeInfo do not
        // reach a reused dialog.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }

        if (upgradeDialog != null) {
            upgradeDialog.show();
            return;
        }

        upgradeDialog = new TwoButtonDialog(this, "小美提示", upgradeInfo.title +
                "\n" + upgradeInfo.description,
                "升级", new UpgradeConfirmListener(this),
                "取消", new UpgradeCancelListener(this));
        // Cannot be cancelled, so the back key does not dismiss it; the user must press one of the
        // two buttons.
        upgradeDialog.setCancelable(false);
        upgradeDialog.show();
    }

    private void showRemindUpgradeDialog() {
        if (laterUpgradeDialog != null && laterUpgradeDialog.isShowing()) {
            return;
        }

        if (laterUpgradeDialog != null) {
            laterUpgradeDialog.show();
            return;
        }

        // The preference check runs only while laterUpgradeDialog is null; once the dialog exists,
        // the branches above reshow it without consulting the preferences.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        String remindLater = preferences.getString("RemindUpgradeAfterANDROID V1.0",
                "");
        if ("true".equalsIgnoreCase(remindLater)) {
            long lastRemindTime = preferences.getLong("RemindUpgradeTimeANDROID V1.0", 0);
            Date now = Calendar.getInstance().getTime();

            // Example: the stored time is T and the dialog is requested at T+36h. That gives
            // 129600 s, which is under 172800, so the method returns. At T+50h it gives 180000 s
            // and the dialog is shown. If the flag is "true" but no time is stored, the default of
            // 0 makes the span huge, so the dialog is shown.
            long spanSeconds = (now.getTime() - lastRemindTime) / 1000;

            // 两天内不重复提醒
            if (spanSeconds < 172800) {
                return;
            }
        }

        laterUpgradeDialog = new TwoButtonDialog(this, "小美提示",
                upgradeInfo.title + "\n" + upgradeInfo.description,
                "立即升级", new ImmediateUpgradeListener(this),
                "下次再说", new RemindLaterListener(this));
        laterUpgradeDialog.setCancelable(false);
        laterUpgradeDialog.show();
    }
}
