/*
 * Home screen of the wake-up feature: it shows when the next alarm rings and which god will wake
 * the user, plus a large image of that god, an ads area and a stage of three top-ranked avatars.
 * onCreate binds the views, builds the stage, starts WakeUpDataLoader, fills the avatars from
 * cached rankings and then starts TopThreeFetcher. onResume reloads the selected god, rebuilds the
 * wake-up text and starts GodImageLoader. Worker threads report back through ClockMessageHandler,
 * and the static getters and delegates give helper classes access to private fields and methods.
 * Back handling is shared by onKeyDown, handleBackPress and dispatchTouchEvent through
 * lastBackPressTime, exitPromptShown and application-wide flags.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.app.ClockBaseActivity;
import com.jm.android.jumeiclock.app.JuMeiHlpActivity;
import com.jm.android.jumeiclock.widget.AdsLinearLayout;
import com.jm.android.jumeiclock.widget.RoundIconImgV;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AlarmDao;
import unnamed.Analytics;
import unnamed.AppInstallChecker;
import unnamed.ClockMessageHandler;
import unnamed.DelayedWakeUpTask;
import unnamed.DisplayUtil;
import unnamed.GodAudioRepository;
import unnamed.GodImageLoader;
import unnamed.GodInfo;
import unnamed.ImageDownloader;
import unnamed.ImageInfo;
import unnamed.NetworkStateUtils;
import unnamed.StageClickListener;
import unnamed.TimeUtil;
import unnamed.ToastUtil;
import unnamed.TopThreeAvatarLoader;
import unnamed.TopThreeFetcher;
import unnamed.WakeUpDataLoader;

public class GodWakeYouUpActivity extends ClockBaseActivity implements
        View.OnClickListener {
    /**
     * Created at field initialisation so that it exists before onCreate posts DelayedWakeUpTask;
     * helpers reach it through getHandler.
     */
    private Handler handler = new ClockMessageHandler(this);

    /**
     * 是否可退出
     */
    private boolean exitPromptShown = false;
    /**
     * Only compared against zero. The first intercepted back press sets it, and each touch-down in
     * dispatchTouchEvent resets it.
     */
    private long lastBackPressTime = 0;

    /**
     * Refreshed on every onResume and null when no god matches the stored selected id. Helpers
     * read it through getCurrentGod.
     */
    private GodInfo currentGod = null;
    /**
     * 广告控件
     */
    private AdsLinearLayout adsLayout;

    private TextView wakeupText;
    private ImageView godIcon;

    private View top3Stage;
    /**
     * Slot 0 holds first place, slot 1 second and slot 2 third, filled in the order that
     * getTopGods returns in loadTop3Avatars.
     */
    private RoundIconImgV[] top3Avatars = new RoundIconImgV[3];

    public static AdsLinearLayout getAdsLayout(GodWakeYouUpActivity activity) {
        return activity.adsLayout;
    }

    /**
     * With no next alarm it returns a prompt to set one. Otherwise it returns a day label, the
     * alarm time as two-digit hour and minute joined by a full-width colon, and then the god's
     * name on a new line.
     */
    private String buildWakeupText(GodInfo selectedGod) {
        String text = "";

        Alarm activeAlarm = AlarmDao.getNextAlarm(getContentResolver());

        if (activeAlarm == null) {
            text += "想不想听见我的声音呢？\n快去设置闹钟吧~";
        } else {
            // Maps Calendar's Sunday-first constants to a Monday-first index 0..6 used into
            // getDayFlags.
            int currentDayIndex = 0;
            int currentDayOfWeek = TimeUtil.getDayOfWeek();
            switch (currentDayOfWeek) {
            case Calendar.MONDAY:
                currentDayIndex = 0;
                break;
            case Calendar.TUESDAY:
                currentDayIndex = 1;
                break;
            case Calendar.WEDNESDAY:
                currentDayIndex = 2;
                break;
            case Calendar.THURSDAY:
                currentDayIndex = 3;
                break;
            case Calendar.FRIDAY:
                currentDayIndex = 4;
                break;
            case Calendar.SATURDAY:
                currentDayIndex = 5;
                break;
            case Calendar.SUNDAY:
                currentDayIndex = 6;
                break;
            }

            // Flags are read at indices 0 to 6, and a value of 1 means the alarm repeats on that
            // day.
            int days[] = activeAlarm.repeat.getDayFlags();
            String dayMsg = "";

            // 检测当天，由于部分情况不算今天响（比如设置了上午9点响，现在已经下午1点），这种情况下设置的是明天的
            if (days[currentDayIndex] == 1) {
                int alarmHour = activeAlarm.hour;
                int alarmMinute = activeAlarm.minute;
                int curHour = TimeUtil.getCurrentHour();
                int curMinute = TimeUtil.getCurrentMinute();

                // The alarm counts as today only if it is strictly later than now, e.g. an alarm
                // at 09:00 checked at 13:00 does not. An alarm at exactly the current minute also
                // moves on to later days.
                if (alarmHour > curHour
                        || (alarmHour == curHour && alarmMinute > curMinute)) {
                    dayMsg = "今天";
                }

            }

            // 检测明天是否醒
            if (!"今天".equals(dayMsg)) {
                // Wraps around the week, e.g. Sunday (6) gives index 0, Monday.
                int tomorrowDayIndex = (currentDayIndex + 1) % 7;
                if (days[tomorrowDayIndex] == 1) {
                    dayMsg = "明天";
                }
            }

            // 检测后天是否醒
            if (!"今天".equals(dayMsg) && !"明天".equals(dayMsg)) {
                int afterTomorrowDayIndex = (currentDayIndex + 2) % 7;
                if (days[afterTomorrowDayIndex] == 1) {
                    dayMsg = "后天";
                }
            }
            // 寻找从后天往下一直到一周后那天，是否设置了闹钟还会再响
            if (!"今天".equals(dayMsg) && !"明天".equals(dayMsg)
                    && !"后天".equals(dayMsg)) {
                // Checks offsets 3 to 6. E.g. today Friday (4) with only Tuesday set: offset 3
                // gives index 0, which is not set, and offset 4 gives index 1, so the label
                // becomes 4天后. If today is the only set day and its time has passed, no offset
                // matches and the label stays empty.
                for (int i = 3; i < 7; i++) {
                    int nextDayIndex = (currentDayIndex + i) % 7;
                    if (days[nextDayIndex] == 1) {
                        dayMsg = i + "天后";
                        break;
                    }
                }
            }

            // formatTwoDigits pads each part, so e.g. 7 and 5 produce 07：05.
            text += dayMsg + "  "
                    + TimeUtil.formatTwoDigits(activeAlarm.hour) + "："
                    + TimeUtil.formatTwoDigits(activeAlarm.minute) + "  " + "\n";

            text += selectedGod.godName + " 叫你起床";
        }

        return text;
    }

    /**
     * 分享
     */
    private void shareGod(Activity context) {
        // Shares through the share screen. With no god selected, only a toast appears.
        GodInfo god = GodAudioRepository.getSelectedGod(context);

        if (god != null) {
            // The share content comes from buildWakeUpShare and goes through startImageDownload,
            // which needs a network and a non-null image.
            ImageInfo shareInfo = god.buildWakeUpShare();
            startImageDownload(shareInfo);
        } else {
            ToastUtil.makeToast(context, "当前未选择男神", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadAvatar(RoundIconImgV avatar, String url) {
        avatar.setImageUrl(url);
    }

    public static ImageView getGodIcon(GodWakeYouUpActivity activity) {
        return activity.godIcon;
    }

    public static void delegateLoadTop3(GodWakeYouUpActivity activity) {
        activity.loadTop3Avatars();
    }

    private void createTop3Stage() {
        // Inflated without a parent, so its placement comes entirely from the layout params built
        // below.
        top3Stage = getLayoutInflater().inflate(R.layout.top3_rank_stage_layout,
                null);
        top3Stage.setClickable(true);
        top3Avatars[0] = (RoundIconImgV) top3Stage
                .findViewById(R.id.god_champion_avatar);
        top3Avatars[1] = (RoundIconImgV) top3Stage
                .findViewById(R.id.god_secondplace_avatar);
        top3Avatars[2] = (RoundIconImgV) top3Stage
                .findViewById(R.id.god_thirdplace_avatar);

        top3Stage.setOnClickListener(new StageClickListener(this));

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the stage 74 dp above the bottom of content_layout, horizontally centred, e.g. a
        // 148 px margin at density 2.
        lp.bottomMargin = (int) (74 * DisplayUtil.density);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        rl.addView(top3Stage, lp);
    }

    public static void delegateSendTop3(GodWakeYouUpActivity activity) {
        activity.sendTop3Message();
    }

    /*
     * 启动数据加载线程
     */
    private void startWakeUpDataLoad() {
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            NetworkStateUtils.showNetworkTip(this);
        }

        Thread dataLoader = new Thread(new WakeUpDataLoader(this));
        dataLoader.start();
    }

    public static void delegateShowRanking(GodWakeYouUpActivity activity) {
        activity.openRankingActivity();
    }

    public static Handler getHandler(GodWakeYouUpActivity activity) {
        return activity.handler;
    }

    private void openAlarmList() {
        Analytics.trackEvent(this, "贴心男神", "闹钟首页-设置点击量");

        Intent intent = new Intent(this, AlarmListActivity.class);
        startActivity(intent);
    }

    private void openRankingActivity() {
        Analytics.trackEvent(this, "贴心男神", "闹钟首页-人气排行榜点击量");

        Intent intent = new Intent(this, GodRankingActivity.class);
        // REORDER_TO_FRONT brings an existing ranking activity forward instead of creating a new
        // one, so that activity's onCreate and its loads do not run again.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 显示提示语句
     */
    public void showMessage(String msg) {
        showTipDialog(msg);
    }

    public static GodInfo getCurrentGod(GodWakeYouUpActivity activity) {
        return activity.currentGod;
    }

    private void startTop3Load() {
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            NetworkStateUtils.showNetworkTip(this);
        }

        Thread thread = new Thread(new TopThreeFetcher(this));
        thread.start();
    }

    /**
     * what 8 carries the non-empty ranking list in obj, and what 9 reports that nothing was
     * cached.
     */
    private void sendTop3Message() {
        Message msg = new Message();
        ArrayList gods = GodAudioRepository.getRankingList(this);

        if (gods != null && !gods.isEmpty()) {
            msg.what = 8;
            msg.obj = gods;
        } else {
            msg.what = 9;
        }

        handler.sendMessage(msg);
    }

    private void loadTop3Avatars() {
        // Fills as many avatars as there are cached top gods, up to three. Slots beyond the end of
        // the list keep whatever image they already had.
        ArrayList gods = GodAudioRepository.getTopGods(this, 3);

        if (gods != null) {
            for (int i = 0; i < gods.size() && i < top3Avatars.length; i++) {
                // Uses audioTitle when it is a valid URL; otherwise it falls back to photoUrl.
                String url = !URLUtil.isValidUrl(((GodInfo) gods.get(i)).audioTitle) ? ((GodInfo) gods
                        .get(i)).photoUrl : ((GodInfo) gods.get(i)).audioTitle;

                loadAvatar(top3Avatars[i], url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.selecte_clock_txt:
            openAlarmList();
            break;
        case R.id.share_txt:
            shareGod(this);
            break;
        case R.id.back_txt:
            handleBackPress();
            break;
        case R.id.help_tv:
            Intent intent = new Intent(this,
                    JuMeiHlpActivity.class);
            // The label extra tells JuMeiHlpActivity which content to show.
            intent.putExtra("label", "mobile_app_user_terms");
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.god_wake_you_up_layout);
        // Overwrites the shared static application context each time this screen is created.
        JuMeiApplication.appContext = getApplicationContext();

        wakeupText = (TextView) findViewById(R.id.wakeup_txt);
        // Caps the density at 2 before multiplying by 10, so density 1.5 gives size 15 and density
        // 3 gives 20.
        float textSize = DisplayUtil.displayMetrics.density > 2 ? 2f
                : DisplayUtil.displayMetrics.density;
        wakeupText.setTextSize(textSize * 10);

        godIcon = (ImageView) findViewById(R.id.god_icon);

        findViewById(R.id.selecte_clock_txt).setOnClickListener(this);
        findViewById(R.id.share_txt).setOnClickListener(this);
        findViewById(R.id.back_txt).setOnClickListener(this);
        findViewById(R.id.help_tv).setOnClickListener(this);

        adsLayout = (AdsLinearLayout) findViewById(R.id.ads_list_layout);

        createTop3Stage();

        startWakeUpDataLoad();

        // Cached rankings fill the avatars at once, before TopThreeFetcher is started.
        loadTop3Avatars();
        startTop3Load();

        // DelayedWakeUpTask runs on the handler's thread one second after creation.
        handler.postDelayed(new DelayedWakeUpTask(this), 1000L);
    }

    @Override
    protected void onDestroy() {
        // The application-wide flags are reset only when this is the top activity, so the install
        // prompt can appear in a later session.
        if (JuMeiApplication.isTopActivity(this)) {
            JuMeiApplication.isPushEnabled = false;
            JuMeiApplication.isInstallPromptShown = false;
            JuMeiApplication.isJumeiInstallPending = false;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts only the first back press since the last touch. The second press falls
        // through to the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && lastBackPressTime == 0L) {

            lastBackPressTime = System.currentTimeMillis();

            // The install prompt is offered only once per application session, tracked by
            // isInstallPromptShown.
            if (!JuMeiApplication.isInstallPromptShown
                    && JuMeiApplication.isTopActivity(this)) {
                if (!AppInstallChecker.isInstalled(this,
                        "com.jm.android.jumei")
                        && DisplayUtil.isInstallPromptAllowed(this)) {
                    showMessage("退出闹钟页面时的安装聚美App弹窗");
                } else {
                    ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT)
                            .show();
                }
                JuMeiApplication.isInstallPromptShown = true;
            } else if (JuMeiApplication.isTopActivity(this)) {
                ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
            } else {
                // When this is not the top activity, even the first back press gets the default
                // handling.
                return super.onKeyDown(keyCode, event);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on each resume so that a god selected on another screen shows up here. If no
        // god is found, the previous text and image stay.
        currentGod = GodAudioRepository.getGodById(this,
                GodAudioRepository.getSelectedGodId(this));
        if (currentGod != null) {
            wakeupText.setText(buildWakeupText(currentGod));

            // 加载大图
            godIcon.setImageBitmap(null);
            Thread thread = new Thread(new GodImageLoader(this));
            thread.start();
        }

        Analytics.trackEvent(this, "贴心男神", "闹钟首页PV");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) lastBackPressTime = 0;
        return super.dispatchTouchEvent(ev);
    }

    public void startImageDownload(ImageInfo image) {
        // A null image also leads to the network tip, even when a network is available.
        if (NetworkStateUtils.isNetworkAvailable(this) && image != null) {
            Thread imageLoader = new Thread(new ImageDownloader(this, image));
            imageLoader.start();
        } else {
            NetworkStateUtils.showNetworkTip(this);
        }
    }

    public void startAvatarLoad(ArrayList gods) {
        // A null or empty list starts no thread.
        if (gods != null && !gods.isEmpty()) {
            Thread avatarLoader = new Thread(new TopThreeAvatarLoader(this,
                    gods));
            avatarLoader.start();
        }
    }

    /**
     * 处理返回键.
     */
    private void handleBackPress() {
        // The second tap finishes. The first tap sets exitPromptShown and then behaves like
        // onKeyDown: the install dialog or a toast for the top activity.
        if (exitPromptShown) {
            this.finish();
        } else {

            exitPromptShown = true;
            if (!JuMeiApplication.isInstallPromptShown
                    && JuMeiApplication.isTopActivity(this)) {
                if (!AppInstallChecker.isInstalled(this,
                        "com.jm.android.jumei")
                        && DisplayUtil.isInstallPromptAllowed(this)) {
                    showMessage("退出闹钟页面时的安装聚美App弹窗");
                } else {
                    ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT)
                            .show();
                }
                JuMeiApplication.isInstallPromptShown = true;
            } else if (JuMeiApplication.isTopActivity(this)) {
                ToastUtil.makeToast(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
            } else {
                // When this is not the top activity it finishes on the first tap, with no prompt.
                this.finish();
            }
        }
    }
}
