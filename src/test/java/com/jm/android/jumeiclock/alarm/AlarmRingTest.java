/*
 * Covers what happens when an alarm goes off: the broadcast receiver, the notification, the next
 * schedule, and the ringing screen with its player, keyguard, snooze, dismiss and timeout. ring
 * builds the broadcast AlarmManager would send, with the alarm parcelled at a chosen due time, and
 * pumps the main looper so the receiver's work is done before the checks. Every media player the
 * app creates is collected through the create listener, so players.get(0) is the one the alert
 * screen opened.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmDao;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.RepeatDays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    /**
     * These fields are built per test, since JUnit makes a new instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * The default alarm ringtone, which the alert plays when no god voice is set.
     */
    private final DataSource ringtone = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Collects the shadow of every player created in the test, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The shadow player needs media info for each data source it gets; 600000 ms makes the
        // ringtone ten minutes long, so it does not end during a test.
        ShadowMediaPlayer.addMediaInfo(ringtone, new MediaInfo(600000, 0));
    }

    /* Stored at the current hour and minute, so its next time is tomorrow. */
    private Alarm store(int repeatMask) {
        Alarm alarm = new Alarm();
        alarm.repeat = new RepeatDays(repeatMask);
        AlarmDao.addAlarm(app, alarm);
        return alarm;
    }

    /* The broadcast AlarmManager delivers for the alarm due at time. */
    private void ring(Alarm alarm, long time) {
        Intent intent = new Intent("com.jumeiclock.alarm.ALARM_ALERT");
        // A null alarm sends the action without the parcel extra.
        if (alarm != null) {
            // The due time is swapped in only for the parcel, and the stored next time is put
            // back, so later checks can compare scheduled() against alarm.time.
            long next = alarm.time;
            alarm.time = time;
            Parcel p = Parcel.obtain();
            alarm.writeToParcel(p, 0);
            intent.putExtra("intent.extra.alarm_raw", p.marshall());
            alarm.time = next;
        }
        app.sendBroadcast(intent);
        // The broadcast is handled on the main looper, which has to be pumped before the checks.
        TestSupport.idle();
    }

    private long scheduled() {
        // Trigger time of the earliest scheduled alarm; with nothing scheduled this call fails on
        // a null.
        return shadowOf(am).peekNextScheduledAlarm().triggerAtTime;
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was launched.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Notification notification(Alarm alarm) {
        // Notifications are looked up by the alarm's id, so each alarm has at most one.
        return shadowOf(nm).getNotification(alarm.alarmId);
    }

    private ActivityController<AlarmAlertActivity> alert(Alarm alarm) {
        return Robolectric.buildActivity(AlarmAlertActivity.class,
                new Intent(app, AlarmAlertActivity.class).putExtra("intent.extra.alarm", alarm)).setup();
    }

    @Test
    public void dailyAlarmRingsWithGodVoiceAndGetUpEndsIt() throws Exception {
        File voice = new File(app.getFilesDir(), "voice.mp3");
        // An empty file serves because playback goes through the shadow player, which gets its own
        // media info for this path below.
        new FileOutputStream(voice).close();
        File pic = new File(app.getFilesDir(), "lock.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A real 4x4 PNG, so the lock-screen picture decodes into the background bitmap
            // checked later.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GodInfo god = new GodInfo();
        god.godId = "g1";
        god.godName = "阿杰";
        god.audioFilePath = voice.getPath();
        god.lockScreenPicPath = pic.getPath();
        GodAudioRepository.saveSelectedGod(app, god);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new MediaInfo(600000, 0));
        Alarm alarm = store(127);

        // Due now, so the alarm is on time and opens the alert.
        ring(alarm, System.currentTimeMillis());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(alarm.alarmId, ((Alarm) opened.getParcelableExtra("intent.extra.alarm")).alarmId);
        assertEquals(app.getString(R.string.alarm_notify_text_getup),
                notification(alarm).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After ringing, the daily alarm is scheduled for its next time, which store left in
        // alarm.time.
        assertEquals(alarm.time, scheduled());

        // The alert is built from the very intent the receiver launched, so it gets the parcelled
        // alarm.
        ActivityController<AlarmAlertActivity> controller = Robolectric.buildActivity(AlarmAlertActivity.class, opened).setup();
        AlarmAlertActivity act = controller.get();
        assertEquals("阿杰叫你起床", ((TextView) act.findViewById(R.id.god_name)).getText().toString());
        assertNotNull(((BitmapDrawable) act.findViewById(R.id.alarm_alert_layout).getBackground()).getBitmap());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(voice.getPath()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The screen disables the keyguard while shown; pausing re-enables it and releases the
        // player into the END state.
        assertFalse(shadowOf(km.newKeyguardLock("test")).isEnabled());
        controller.pause();
        assertEquals(State.END, player.getState());
        assertTrue(shadowOf(km.newKeyguardLock("test")).isEnabled());

        controller.resume();
        // Getting up opens the success screen, clears the alarm's notification and finishes the
        // alert.
        act.findViewById(R.id.alarm_getup_btn).performClick();
        assertEquals(WakeUpSuccActivity.class.getName(), started());
        assertNull(notification(alarm));
        assertTrue(act.isFinishing());
    }

    @Test
    public void lateParcelOpensNothingOneOffIsDisabledNoParcelReschedules() {
        Alarm daily = store(127);
        // Rung 31 minutes late: nothing opens and no notification is posted, yet the daily
        // schedule stays.
        ring(daily, System.currentTimeMillis() - 31 * 60000L);
        assertNull(started());
        assertNull(notification(daily));
        assertEquals(daily.time, scheduled());

        Alarm once = store(0);
        // Mask 0 repeats on no day, so ringing it once disables it, while the daily alarm stays
        // enabled.
        ring(once, System.currentTimeMillis());
        assertEquals(AlarmAlertActivity.class.getName(), started());
        assertFalse(AlarmDao.getAlarm(app.getContentResolver(), once.alarmId).enabled);
        assertTrue(AlarmDao.getAlarm(app.getContentResolver(), daily.alarmId).enabled);

        // Cancels the pending alarm, so the next check shows that the bare broadcast schedules it
        // again.
        am.cancel(shadowOf(am).peekNextScheduledAlarm().operation);
        // Without the parcel nothing opens, but the receiver restores the schedule for the enabled
        // daily alarm.
        ring(null, 0);
        assertNull(started());
        assertEquals(daily.time, scheduled());
    }

    @Test
    public void snoozeCancelSnoozeAndVolumeKey() throws Exception {
        Alarm alarm = store(127);
        ActivityController<AlarmAlertActivity> controller = alert(alarm);
        ShadowMediaPlayer player = players.get(0);
        // No god voice is saved in this test, so the default ringtone plays.
        assertEquals(ringtone, player.getDataSource());
        // Snooze is 5 minutes (300000 ms) from the click, so it falls between before + 300000 and
        // the current time + 300000.
        long before = System.currentTimeMillis();
        controller.get().findViewById(R.id.alarm_snooz_btn).performClick();
        assertTrue(scheduled() >= before + 300000 && scheduled() <= System.currentTimeMillis() + 300000);
        assertEquals(app.getString(R.string.alarm_alert_snooze_set, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals(State.END, player.getState());

        // Opening the snooze notification cancels the snooze and puts the schedule back to
        // tomorrow's alarm.time.
        notification(alarm).contentIntent.send();
        TestSupport.idle();
        assertEquals(alarm.time, scheduled());

        // volume up dismisses by default and snoozes with volume_button_setting "1"
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
        AlarmAlertActivity act = alert(alarm).get();
        act.dispatchKeyEvent(up);
        assertTrue(act.isFinishing());
        // Dismissing leaves the schedule at alarm.time.
        assertEquals(alarm.time, scheduled());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("volume_button_setting", "1").commit();
        act = alert(alarm).get();
        act.dispatchKeyEvent(up);
        // A snooze lands 5 minutes from now, earlier than tomorrow's alarm.time, which tells it
        // apart from a dismiss.
        assertTrue(act.isFinishing() && scheduled() < alarm.time);
    }

    @Test
    public void unansweredAlertIsSilencedAfter90Seconds() {
        Alarm alarm = store(127);
        ActivityController<AlarmAlertActivity> controller = alert(alarm);
        // Advances the main looper's clock by 90 seconds without answering, which runs the
        // screen's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(controller.get().isFinishing());
        Notification silenced = notification(alarm);
        assertEquals(app.getString(R.string.alarm_alert_alert_silenced, 2),
                silenced.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the silenced notification opens the settings screen for this alarm.
        Intent open = shadowOf(silenced.contentIntent).getSavedIntent();
        assertEquals(AlarmSettingsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(alarm.alarmId, open.getIntExtra("alarm_id", -1));
    }
}
