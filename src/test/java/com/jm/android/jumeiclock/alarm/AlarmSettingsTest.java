/*
 * Tests the wheel-based alarm editor. drag turns a wheel with a slow touch gesture, and repeat
 * works the weekday dialog. One test adds a new alarm; the other edits a stored one, saves it in
 * place and deletes it. Saving writes to AlarmDao and schedules the alarm, which scheduled reads
 * back from AlarmManager.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlarmDao;

import static com.jm.android.jumeiclock.alarm.AlarmListTest.ctx;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.scheduled;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.started;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.store;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    /** Drags the wheel slowly (no fling) by the given number of items; positive moves the finger up. */
    static int drag(Activity act, int id, int items) {
        WheelView w = (WheelView) act.findViewById(id);
        // One item is taken as a fifth of the wheel height, and the finger starts mid-wheel; e.g.
        // items = 2 on a 500 px wheel moves from y 250 to 50.
        float y = w.getHeight() / 2f, to = y - items * w.getHeight() / 5f;
        // A second between events keeps the speed low enough for the wheel to settle on the
        // counted item.
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, to, 0));
        // Returns the item the wheel settled on, read right after the up event.
        return w.getCurrentItem();
    }

    /** Opens the repeat dialog, taps the weekday rows (0 = Monday), then ensure or cancel. */
    static void repeat(Activity act, int button, int... days) {
        act.findViewById(R.id.alarm_repeat_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.repeat_listview);
        for (int day : days) {
            // Each tap toggles the day at that row.
            lv.performItemClick(lv.getAdapter().getView(day, null, lv), day, day);
        }
        // button is either repeat_ensure or repeat_cancel.
        d.findViewById(button).performClick();
    }

    @Test
    public void newAlarmIsSavedEnabledAndScheduled() {
        AlarmSettingsActivity act = Robolectric.setupActivity(AlarmSettingsActivity.class);
        // A new alarm starts at 07:30, repeating every day.
        assertEquals("07:30 每天", String.format("%02d:%02d ", ((WheelView) act.findViewById(R.id.hour)).getCurrentItem(),
                ((WheelView) act.findViewById(R.id.mins)).getCurrentItem()) + text(act, R.id.repeat2_txt));
        assertEquals(View.GONE, act.findViewById(R.id.delete_txt).getVisibility());
        // Dragging down one item turns hour 7 into 6, and dragging up 15 turns minute 30 into 45.
        assertEquals(6, drag(act, R.id.hour, -1));
        assertEquals(45, drag(act, R.id.mins, 15));
        // Starting from every day, unticking rows 1, 3, 4, 5 and 6 leaves Monday and Wednesday,
        // which are bits 0 and 2, so mask 5.
        repeat(act, R.id.repeat_ensure, 1, 3, 4, 5, 6);
        assertEquals("一、三", text(act, R.id.repeat2_txt));
        ((EditText) act.findViewById(R.id.remark2_EditText)).setText("晨跑");
        act.findViewById(R.id.alarm_save).performClick();

        Alarm a = scheduled();
        assertEquals("6:45 5 晨跑 true", a.hour + ":" + a.minute + " " + a.repeat.getMask() + " " + a.label + " " + a.enabled);
        assertEquals(a.label, AlarmDao.getAlarm(act.getContentResolver(), a.alarmId).label);
        // Saving a new alarm moves on to GodWakeYouUpActivity and shows a custom toast view.
        assertEquals(GodWakeYouUpActivity.class.getName(), started(act));
        assertEquals("闹钟设置成功", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }

    @Test
    public void repeatCancelKeepsItAndEditSavesInPlaceAndDeletes() {
        // Mask 0x60 is 96, the value the saved alarm has to keep after the cancelled repeat
        // dialog.
        Alarm stored = store(23, 10, 0x60, "周末");
        Intent i = new Intent(ctx(), AlarmSettingsActivity.class).putExtra("alarm_id", stored.alarmId);
        AlarmSettingsActivity act = Robolectric.buildActivity(AlarmSettingsActivity.class, i).setup().get();
        assertEquals(10, ((WheelView) act.findViewById(R.id.mins)).getCurrentItem());
        assertEquals("周末 周末", text(act, R.id.repeat2_txt) + " " + text(act, R.id.remark2_EditText));
        // Hour 23 dragged up one item wraps to 0.
        assertEquals(0, drag(act, R.id.hour, 1));
        // Cancelling drops the tapped change.
        repeat(act, R.id.repeat_cancel, 0);
        assertEquals("周末", text(act, R.id.repeat2_txt));
        act.findViewById(R.id.alarm_save).performClick();
        Alarm a = AlarmDao.getAlarm(act.getContentResolver(), stored.alarmId);
        assertEquals("0 96", a.hour + " " + a.repeat.getMask());
        // Saving updates the stored alarm instead of adding one, so no alarm exists with the next
        // id.
        assertNull(AlarmDao.getAlarm(act.getContentResolver(), stored.alarmId + 1));

        act = Robolectric.buildActivity(AlarmSettingsActivity.class, i).setup().get();
        act.findViewById(R.id.delete_txt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(AlarmDao.hasAlarms(act.getContentResolver()));
        assertNull(scheduled());
        assertTrue(act.isFinishing());
        // Opened with an id that no longer exists, the screen finishes during create.
        assertTrue(Robolectric.buildActivity(AlarmSettingsActivity.class, i).create().get().isFinishing());
    }
}
