/*
 * Tests the alarm list screen and hosts helpers that the other alarm tests import. store writes an
 * alarm through AlarmDao, scheduled reads back the single alarm AlarmManager holds, and text,
 * checked and started read views and the next launched screen. The list test runs the screen in
 * 24-hour mode, toggles rows and checks what gets scheduled. It then builds a second screen in
 * 12-hour mode with a god selected, to see the same rows and the saved on/off states.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import unnamed.AlarmDao;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.RepeatDays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes to storage without scheduling; the tests later match screens and schedules against
     * the alarmId this call leaves on the object.
     */
    public static Alarm store(int hour, int minute, int mask, String label) {
        Alarm a = new Alarm();
        a.hour = hour;
        a.minute = minute;
        a.repeat = new RepeatDays(mask);
        a.label = label;
        AlarmDao.addAlarm(ctx(), a);
        return a;
    }

    /** The one alarm AlarmManager holds, from its raw parcel, time = trigger time; null if none. */
    public static Alarm scheduled() {
        List<ScheduledAlarm> l = shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        if (l.isEmpty()) return null;
        // More than one scheduled alarm fails the test, so callers can treat the result as the one
        // next alarm.
        assertEquals(1, l.size());
        Intent i = shadowOf(l.get(0).operation).getSavedIntent();
        assertEquals("com.jumeiclock.alarm.ALARM_ALERT", i.getAction());
        byte[] raw = i.getByteArrayExtra("intent.extra.alarm_raw");
        // The extra holds the alarm as marshalled parcel bytes, rebuilt by unmarshalling and
        // rewinding to position 0 before reading.
        Parcel p = Parcel.obtain();
        p.unmarshall(raw, 0, raw.length);
        p.setDataPosition(0);
        Alarm a = (Alarm) Alarm.CREATOR.createFromParcel(p);
        // The parcelled time has to equal the trigger time, so callers can check the schedule
        // through a.time alone.
        assertEquals(l.get(0).triggerAtTime, a.time);
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.clock_onoff)).isChecked();
    }

    static String started(Activity act) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // launch in turn; tests peek first when they need extras.
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsTogglesAndOpensScreens() {
        // 24-hour mode makes the rows read 07:30 and 22:05 and hides the AM/PM view.
        Settings.System.putString(ctx().getContentResolver(), Settings.System.TIME_12_24, "24");
        // Mask 0x7f sets all seven day bits; 0x60 sets only the two top bits, which the settings
        // tests show as the weekend text.
        Alarm daily = store(7, 30, 0x7f, "起床");
        Alarm weekend = store(22, 5, 0x60, null);
        AlarmListActivity act = Robolectric.setupActivity(AlarmListActivity.class);
        ListView list = (ListView) act.findViewById(R.id.alarms_list);
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
        assertEquals(2, list.getChildCount());
        assertEquals("07:30 起床 22:05", text(row0, R.id.timeDisplay) + " " + text(row0, R.id.alarm_label)
                + " " + text(row1, R.id.timeDisplay));
        // A null label hides the label view rather than showing it empty.
        assertEquals(View.GONE, row1.findViewById(R.id.alarm_label).getVisibility());
        assertEquals(View.GONE, row1.findViewById(R.id.am_pm).getVisibility());
        // No god has been saved yet, so the name view shows the not-selected text.
        assertEquals("未选择", text(act, R.id.current_god_name_tv));

        // both off: AlarmManager holds nothing; 07:30 on again: its next occurrence
        row1.findViewById(R.id.clock_onoff_layout).performClick();
        // With the 22:05 row turned off first and then 07:30, nothing is enabled, so scheduled
        // returns null.
        row0.findViewById(R.id.clock_onoff_layout).performClick();
        assertFalse(checked(row0));
        assertNull(scheduled());
        row0.findViewById(R.id.clock_onoff_layout).performClick();
        assertTrue(checked(row0));
        Alarm next = scheduled();
        assertEquals(daily.alarmId, next.alarmId);
        long now = System.currentTimeMillis();
        // Re-enabling schedules the next 07:30 within one day (86400000 ms) from now.
        assertTrue(next.time > now && next.time <= now + 86400000L);
        assertEquals("07:30", android.text.format.DateFormat.format("kk:mm", next.time).toString());

        // Clicking a row passes that alarm's id, while the add button passes none, so the settings
        // screen can tell editing from adding.
        list.performItemClick(row1, 1, list.getItemIdAtPosition(1));
        assertEquals(weekend.alarmId, shadowOf(act).peekNextStartedActivity().getIntExtra("alarm_id", -1));
        assertEquals(AlarmSettingsActivity.class.getName(), started(act));
        act.findViewById(R.id.add_alarm).performClick();
        assertFalse(shadowOf(act).peekNextStartedActivity().hasExtra("alarm_id"));
        assertEquals(AlarmSettingsActivity.class.getName(), started(act));
        act.findViewById(R.id.select_god_rl).performClick();
        assertEquals(GodRankingActivity.class.getName(), started(act));
        act.findViewById(R.id.goback).performClick();
        assertTrue(act.isFinishing());

        // a new activity, 12-hour, a god selected: same rows and states, the god's name
        Settings.System.putString(ctx().getContentResolver(), Settings.System.TIME_12_24, "12");
        GodInfo god = new GodInfo();
        god.godId = "g1";
        god.godName = "阿杰";
        GodAudioRepository.saveSelectedGod(ctx(), god);
        // The second screen reads the same stored alarms, so the on/off states set above remain:
        // row 0 on, row 1 off.
        act = Robolectric.setupActivity(AlarmListActivity.class);
        assertEquals("阿杰", text(act, R.id.current_god_name_tv));
        list = (ListView) act.findViewById(R.id.alarms_list);
        // In 12-hour mode 22:05 shows as 10:05, with the AM/PM view visible.
        assertEquals("10:05", text(list.getChildAt(1), R.id.timeDisplay));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.am_pm).getVisibility());
        assertTrue(checked(list.getChildAt(0)) && !checked(list.getChildAt(1)));
    }
}
