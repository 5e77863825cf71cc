/*
 * Exercises the home screen that names the selected god and the next alarm: its wake-up line, the
 * ranking avatars and ads it loads, where each button leads, sharing, and the back key with its
 * one-time install prompt. Tests pin the Robolectric clock to fixed December 2026 dates and add a
 * repeating 07:30 alarm, so the relative day in the wake-up text can be predicted. The
 * application's static prompt flags are reset before each test because static state outlives a
 * single test.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.ShareGoodsInfoActivity;
import com.jm.android.jumeiclock.TestSupport;
import com.jm.android.jumeiclock.app.DownloadService;
import com.jm.android.jumeiclock.app.JuMeiHlpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.AlarmDao;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.GoodsShareData;
import unnamed.RepeatDays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GodWakeYouUpTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JuMeiApplication.isInstallPromptShown = false;
        JuMeiApplication.isJumeiInstallPending = false;
    }

    /** December 2026: the 18th is a Friday. */
    private static void at(int day, int hour) {
        // Built in the default time zone with seconds and milliseconds cleared, so the clock lands
        // exactly on the hour.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, 0);
        assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
    }

    private void addWorkdayAlarm() {
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minute = 30;
        // Every test that needs an alarm uses this one repeating 07:30 alarm, stored through
        // AlarmDao before the screen reads it.
        alarm.repeat = new RepeatDays(0x1f);
        AlarmDao.addAlarm(app, alarm);
    }

    private static String text(GodWakeYouUpActivity act) {
        return ((TextView) act.findViewById(R.id.wakeup_txt)).getText().toString();
    }

    /**
     * Clicks, then returns the class of the activity that click started. getNextStartedActivity
     * also removes that intent from the queue, so consecutive calls each see only their own start.
     */
    private static String started(GodWakeYouUpActivity act, View clicked) {
        clicked.performClick();
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsGodStageAdsAndLeadsOnAndOut() throws Exception {
        TestSupport.startServer();
        GodInfo god = new GodInfo();
        god.godId = "g1";
        god.godName = "阿杰";
        // Selection completes asynchronously, so the selected id is polled until it switches to
        // g1.
        god.selectGod(app, 2);
        assertTrue(TestSupport.waitFor(() -> "g1".equals(GodAudioRepository.getSelectedGodId(app)), 10000));
        addWorkdayAlarm();
        at(18, 20);

        GodWakeYouUpActivity act = Robolectric.setupActivity(GodWakeYouUpActivity.class);
        // Friday 20:00 is past today's 07:30, so the next ring is three days on. The expected text
        // uses a full-width colon and double spaces around the time.
        assertEquals("3天后  07：30  \n阿杰 叫你起床", text(act));
        ImageView icon = act.findViewById(R.id.god_icon);
        ImageView champion = act.findViewById(R.id.god_champion_avatar);
        ImageView third = act.findViewById(R.id.god_thirdplace_avatar);
        View ads = act.findViewById(R.id.bottom_ad_layout);
        // Avatars and the bottom ad arrive asynchronously, so they are polled for up to 10 s.
        assertTrue(TestSupport.waitFor(() -> icon.getDrawable() != null && champion.getDrawable() != null
                && third.getDrawable() != null && ads.getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.ads_list_layout)).getChildCount());
        assertEquals(4, GodAudioRepository.getRankingList(app).size());

        // The champion avatar's parent, not the avatar itself, takes the click that opens the
        // ranking.
        assertEquals(GodRankingActivity.class.getName(), started(act, (View) champion.getParent()));
        assertEquals(AlarmListActivity.class.getName(), started(act, act.findViewById(R.id.selecte_clock_txt)));
        assertEquals(JuMeiHlpActivity.class.getName(), started(act, act.findViewById(R.id.help_tv)));

        act.findViewById(R.id.share_txt).performClick();
        // The share screen starts only later, so peek waits without consuming the intent, which
        // the next line then takes.
        assertTrue(TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 10000));
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareGoodsInfoActivity.class.getName(), share.getComponent().getClassName());
        GoodsShareData data = (GoodsShareData) share.getSerializableExtra("data");
        // The description must equal the god's own wake-up share text, and the goods link must
        // point at the test server.
        assertEquals(god.buildWakeUpShare().content, data.getDescription());
        assertTrue(data.getGoodsUrl().startsWith(TestSupport.SERVER + "/"));

        // Back: the install prompt first; its OK downloads the shop app; the second press leaves.
        act.findViewById(R.id.back_txt).performClick();
        // The prompt appears only because setUp cleared isInstallPromptShown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.okButton).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(app.getString(R.string.shop_apk_url), download.getStringExtra("url"));
        assertTrue(JuMeiApplication.isJumeiInstallPending);
        assertFalse(prompt.isShowing());
        assertFalse(act.isFinishing());
        act.findViewById(R.id.back_txt).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void wakeUpTextNamesTheNextRingingDay() {
        GodInfo god = new GodInfo();
        god.godId = "g2";
        god.godName = "小宇";
        // Saved directly rather than through selectGod, so nothing has to be polled.
        GodAudioRepository.saveSelectedGod(app, god);
        at(18, 6);
        ActivityController<GodWakeYouUpActivity> home =
                Robolectric.buildActivity(GodWakeYouUpActivity.class).setup();
        // With no alarms, the screen invites the user to set one instead of naming a day.
        assertEquals("想不想听见我的声音呢？\n快去设置闹钟吧~", text(home.get()));

        addWorkdayAlarm();
        String tail = "  07：30  \n小宇 叫你起床";
        // The text is rebuilt on resume, so each clock change is followed by a pause and a resume.
        home.pause().resume();
        // Friday 06:00 is before 07:30, so the alarm rings today.
        assertEquals("今天" + tail, text(home.get()));
        at(18, 20);  // Friday, today's time passed
        home.pause().resume();
        assertEquals("3天后" + tail, text(home.get()));
        at(19, 9);   // Saturday
        home.pause().resume();
        // 后天 is the day after tomorrow, which is Monday; 明天 below is tomorrow, again Monday.
        assertEquals("后天" + tail, text(home.get()));
        at(20, 9);   // Sunday
        home.pause().resume();
        assertEquals("明天" + tail, text(home.get()));
    }

    private static void pressBack(GodWakeYouUpActivity act) {
        // A whole press is sent, down then up, because the platform's back handling completes on
        // key up.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void withoutGodShareOnlyToastsAndBackKeyAsksAgain() {
        // Marking the prompt as already shown makes back skip it and go straight to the
        // press-again-to-exit toast.
        JuMeiApplication.isInstallPromptShown = true;
        GodWakeYouUpActivity act = Robolectric.setupActivity(GodWakeYouUpActivity.class);
        act.findViewById(R.id.share_txt).performClick();
        assertEquals("当前未选择男神", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());

        pressBack(act);
        assertEquals("再按一次返回键退出", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
        assertFalse(act.isFinishing());
        pressBack(act);
        assertTrue(act.isFinishing());
    }
}
