/*
 * Shows gods ranked by popularity in a list, with an ads view as the list header. onCreate wires
 * the back button and starts RankingDataFetcher on a worker thread behind a progress view. It then
 * posts DelayedRankingTask to the handler after one second. startListLoad, startAdsLoad and
 * sendRankingMessage are private, and other classes reach them only through the static delegate
 * methods; sendRankingMessage reports the cached list to the handler as message 3 or 4. Back
 * handling is split across onKeyDown, handleBackPress and dispatchTouchEvent, which share
 * lastBackPressTime, exitPromptShown and the application-wide install-prompt flags.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.app.ClockBaseActivity;
import com.jm.android.jumeiclock.widget.AdsLinearLayout;

import java.util.ArrayList;

import unnamed.AppInstallChecker;
import unnamed.RankingAdsLoader;
import unnamed.DelayedRankingTask;
import unnamed.DisplayUtil;
import unnamed.DownloadManager;
import unnamed.Analytics;
import unnamed.GodAudioRepository;
import unnamed.GodListAdapter;
import unnamed.GodRankingHandler;
import unnamed.Logger;
import unnamed.NetworkStateUtils;
import unnamed.RankingAvatarLoader;
import unnamed.RankingDataFetcher;
import unnamed.RankingListLoader;
import unnamed.ToastUtil;

/**
 * Screen listing the gods by popularity. Data loads on worker threads, and results come back
 * through handler. The static helpers at the bottom expose private members to those helper
 * classes.
 */
public class GodRankingActivity extends ClockBaseActivity implements
        View.OnClickListener {

    /**
     * 列表
     */
    private ListView rankingList;

    /**
     * 适配器
     */
    private GodListAdapter adapter = null;

    /**
     * Built at field initialisation, so it already exists when onCreate posts the delayed task.
     * Worker threads reach it through getHandler to hand results back.
     */
    private Handler handler = new GodRankingHandler(this);

    /**
     * Used as a flag rather than a timer: onKeyDown only tests it against zero and sets it on the
     * first intercepted back press. Any touch-down in dispatchTouchEvent resets it to zero, so the
     * back key must again be pressed twice.
     */
    private long lastBackPressTime = 0;
    /**
     * Set by the first tap on back_txt for a flagged launch and never cleared, so every later tap
     * finishes the activity.
     */
    private boolean exitPromptShown = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_txt:
            handleBackPress();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.god_grid_layout);

        Logger.getInstance().log("MWP",
                "GodRankingActivity onCreate,taskid=" + getTaskId());

        // Overwrites the shared static application context each time this screen is created.
        JuMeiApplication.appContext = getApplicationContext();

        rankingList = (ListView) findViewById(R.id.god_Listview);
        findViewById(R.id.back_txt).setOnClickListener(this);

        // 广告区
        adsLayout = new AdsLinearLayout(this);
        // Bottom padding of 5 dp converted to pixels, e.g. 10 px at density 2.
        adsLayout.setPadding(0, 0, 0,
                (int) (5 * getDisplayMetrics().density));
        // Added before showRanking calls setAdapter; on older Android versions ListView rejects
        // header views added after an adapter is set.
        rankingList.addHeaderView(adsLayout);

        // 加载男神数据
        startDataLoad();

        findViewById(R.id.top_empty).setOnClickListener(this);

        // DelayedRankingTask runs on the handler's thread one second after creation.
        handler.postDelayed(new DelayedRankingTask(this), 1000L);

    }

    @Override
    protected void onDestroy() {
        GodAudioRepository.clearCache(this);

        // The three application-wide flags are reset only when this is the top activity, so the
        // install prompt can appear again in a later session.
        if (JuMeiApplication.isTopActivity(this)) {
            JuMeiApplication.isPushEnabled = false;
            JuMeiApplication.isInstallPromptShown = false;
            JuMeiApplication.isJumeiInstallPending = false;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back only when the intent carries flag_from_gdp or flag_from_stp and no back
        // press has been recorded since the last touch. In every other case the default handling
        // runs, which finishes the activity on the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (getIntent().getBooleanExtra("flag_from_gdp", false) || getIntent()
                        .getBooleanExtra("flag_from_stp", false))
                && lastBackPressTime == 0L) {

            lastBackPressTime = System.currentTimeMillis();

            // isInstallPromptShown is application-wide, so the install prompt appears at most once
            // until a top activity's onDestroy clears it.
            if (JuMeiApplication.isInstallPromptShown) {
                ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
            } else {
                if (!AppInstallChecker.isInstalled(this,"com.jm.android.jumei")
                        && DisplayUtil.isInstallPromptAllowed(this)) {
                    showMessage("退出闹钟页面时的安装聚美App弹窗");
                } else {
                    ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
                }
                JuMeiApplication.isInstallPromptShown = true;
            }

            // Consuming the event keeps the activity open. The now non-zero lastBackPressTime lets
            // the next back press fall through to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        DownloadManager downloadMgr = DownloadManager.getInstance(this);
        // Cancels every pending download whenever the screen leaves the foreground.
        downloadMgr.cancelAll();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackEvent(this, "贴心男神", "选择男神页面PV");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) lastBackPressTime = 0;
        return super.dispatchTouchEvent(ev);
    }

    public void showMessage(String msg) {
        showTipDialog(msg);
    }

    /*
     * 启动数据加载线程
     */
    private void startDataLoad() {
        // The tip only informs the user; the progress view and fetch thread start whether or not a
        // network is available.
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            NetworkStateUtils.showNetworkTip(this);
        }
        showProgressView();
        Thread dataLoader = new Thread(new RankingDataFetcher(this));
        dataLoader.start();
    }

    private AdsLinearLayout adsLayout;

    /*
     * 展示排行.
     */
    public void showRanking(ArrayList gods) {
        // A null or empty list leaves any previous adapter in place and only shows a toast.
        if (gods != null && !gods.isEmpty()) {
            adapter = new GodListAdapter(this, gods);
            rankingList.setAdapter(adapter);
            adapter.setSelectedPosition(R.drawable.mianzeshengming);
        } else {
            ToastUtil.makeToast(this, "未找到男神数据，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty list starts no thread.
     */
    public void startAvatarLoad(ArrayList gods) {
        if (gods != null && !gods.isEmpty()) {
            Thread avatarLoader = new Thread(new RankingAvatarLoader(this, gods));
            avatarLoader.start();
        }
    }

    private void startListLoad() {
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            NetworkStateUtils.showNetworkTip(this);
        }

        Thread thread = new Thread(new RankingListLoader(this));
        thread.start();
    }

    private void startAdsLoad() {
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            NetworkStateUtils.showNetworkTip(this);
        }

        Thread thread = new Thread(new RankingAdsLoader(this));
        thread.start();
    }

    /**
     * Reads the cached ranking list and hands it to handler. Handler.sendMessage may be called
     * from any thread.
     */
    private void sendRankingMessage() {
        Message msg = new Message();

        ArrayList gods = GodAudioRepository.getRankingList(this);

        if (gods != null && !gods.isEmpty()) {
            // what 3 carries the non-empty list in obj, and what 4 signals that nothing was
            // cached, leaving obj null.
            msg.what = 3;
            msg.obj = gods;
        } else {
            msg.what = 4;
        }

        handler.sendMessage(msg);
    }

    private void handleBackPress() {
        // A launch without either flag finishes on the first tap. A flagged launch needs a second
        // tap, because the first one only shows the install dialog or the exit toast.
        if (exitPromptShown
                || (!getIntent().getBooleanExtra("flag_from_gdp", false)
                && !getIntent().getBooleanExtra("flag_from_stp", false))) {

            this.finish();

        } else {
            exitPromptShown = true;
            if (JuMeiApplication.isInstallPromptShown) {
                ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
            } else {
                if (!AppInstallChecker.isInstalled(this, "com.jm.android.jumei")
                        && DisplayUtil.isInstallPromptAllowed(this)) {
                    showMessage("退出闹钟页面时的安装聚美App弹窗");
                } else {
                    ToastUtil.makeToast(this, "再按一次返回键退出",
                            Toast.LENGTH_SHORT).show();
                }
                JuMeiApplication.isInstallPromptShown = true;
            }
        }
    }

    public static AdsLinearLayout getAdsLayout(GodRankingActivity activity) {
        return activity.adsLayout;
    }

    public static Handler getHandler(GodRankingActivity activity) {
        return activity.handler;
    }

    public static void delegateStartListLoad(GodRankingActivity activity) {
        activity.startListLoad();
    }

    public static void delegateStartAdsLoad(GodRankingActivity activity) {
        activity.startAdsLoad();
    }

    public static void delegateSendRanking(GodRankingActivity activity) {
        activity.sendRankingMessage();
    }

    public static GodListAdapter getAdapter(GodRankingActivity activity) {
        return activity.adapter;
    }

    /**
     * Lets a helper hide the progress view that startDataLoad shows.
     */
    public static void delegateHideProgress(GodRankingActivity activity) {
        activity.hideProgressView();
    }
}
