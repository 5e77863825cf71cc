package com.jm.android.jumeiclock.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.WakeUpSuccActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

import unnamed.AlarmDao;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.RepeatDays;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new MediaInfo(1000, 0));
    }

    /* An alarm stored at the current hour and minute, so its next time is tomorrow. */
    private Alarm store(int repeatMask) {
        Alarm alarm = new Alarm();
        alarm.repeat = new RepeatDays(repeatMask);
        AlarmDao.addAlarm(app, alarm);
        return alarm;
    }

    /* The ALARM_ALERT broadcast that AlarmManager delivers, for the alarm due at time. */
    private void ring(Alarm alarm, long time) {
        alarm.time = time;
        Parcel p = Parcel.obtain();
        alarm.writeToParcel(p, 0);
        app.sendBroadcast(new Intent("com.jumeiclock.alarm.ALARM_ALERT").putExtra("intent.extra.alarm_raw", p.marshall()));
        p.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long scheduled() {
        return shadowOf(am).peekNextScheduledAlarm().triggerAtTime;
    }

    private String text(int notificationId) {
        return shadowOf(nm).getNotification(notificationId).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private ActivityController<AlarmAlertActivity> alert(Alarm alarm) {
        return Robolectric.buildActivity(AlarmAlertActivity.class,
                new Intent(app, AlarmAlertActivity.class).putExtra("intent.extra.alarm", alarm)).setup();
    }

    @Test
    public void dailyAlarmRingsWithGodVoiceAndGetUpEndsIt() throws Exception {
        File voice = new File(app.getFilesDir(), "voice.mp3");
        new FileOutputStream(voice).close();
        File pic = new File(app.getFilesDir(), "lock.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        GodInfo god = new GodInfo();
        god.godId = "g1";
        god.godName = "阿杰";
        god.audioFilePath = voice.getPath();
        god.lockScreenPicPath = pic.getPath();
        GodAudioRepository.saveSelectedGod(app, god);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new MediaInfo(1000, 0));
        Alarm alarm = store(127);
        long tomorrow = alarm.time;

        ring(alarm, System.currentTimeMillis());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.alarmId, ((Alarm) started.getParcelableExtra("intent.extra.alarm")).alarmId);
        assertEquals(app.getString(R.string.alarm_notify_text_getup), text(alarm.alarmId));
        assertEquals(tomorrow, scheduled());

        ActivityController<AlarmAlertActivity> controller = Robolectric.buildActivity(AlarmAlertActivity.class, started).setup();
        AlarmAlertActivity act = controller.get();
        assertEquals("阿杰叫你起床", ((TextView) act.findViewById(R.id.god_name)).getText().toString());
        assertTrue(((BitmapDrawable) act.findViewById(R.id.alarm_alert_layout).getBackground()).getBitmap() != null);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(voice.getPath()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        controller.pause();
        assertEquals(State.END, player.getState());

        controller.resume();
        act.findViewById(R.id.alarm_getup_btn).performClick();
        assertEquals(WakeUpSuccActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(alarm.alarmId));
        assertTrue(act.isFinishing());
    }

    @Test
    public void lateParcelOpensNothingOneOffIsDisabledNoParcelReschedules() {
        Alarm daily = store(127);
        ring(daily, System.currentTimeMillis() - 31 * 60000L);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(nm).getNotification(daily.alarmId));
        assertEquals(daily.time, scheduled());

        Alarm once = store(0);
        ring(once, System.currentTimeMillis());
        assertEquals(AlarmAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AlarmDao.getAlarm(app.getContentResolver(), once.alarmId).enabled);
        assertTrue(AlarmDao.getAlarm(app.getContentResolver(), daily.alarmId).enabled);

        am.cancel(shadowOf(am).peekNextScheduledAlarm().operation);
        app.sendBroadcast(new Intent("com.jumeiclock.alarm.ALARM_ALERT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(daily.time, scheduled());
    }

    @Test
    public void snoozeRingsAgainIn5MinutesUntilCancelled() throws Exception {
        Alarm alarm = store(127);
        ActivityController<AlarmAlertActivity> controller = alert(alarm);
        ShadowMediaPlayer ringtone = players.get(players.size() - 1);
        assertEquals(State.STARTED, ringtone.getState());
        long before = System.currentTimeMillis();
        controller.get().findViewById(R.id.alarm_snooz_btn).performClick();
        assertTrue(scheduled() >= before + 300000 && scheduled() <= System.currentTimeMillis() + 300000);
        assertEquals(app.getString(R.string.alarm_alert_snooze_set, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals(State.END, ringtone.getState());

        shadowOf(nm).getNotification(alarm.alarmId).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alarm.time, scheduled());
    }

    @Test
    public void unansweredAlertIsSilencedAfter90Seconds() {
        Alarm alarm = store(127);
        ActivityController<AlarmAlertActivity> controller = alert(alarm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.alarm_alert_alert_silenced, 2), text(alarm.alarmId));
        Intent open = shadowOf(shadowOf(nm).getNotification(alarm.alarmId).contentIntent).getSavedIntent();
        assertEquals(AlarmSettingsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(alarm.alarmId, open.getIntExtra("alarm_id", -1));
    }
}
