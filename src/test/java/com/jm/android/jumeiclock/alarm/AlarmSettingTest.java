/*
 * Tests the preference-based alarm editor. The helpers tap list rows, fetch the latest dialog and
 * press its positive button, and the single test builds a new alarm, saves it, reopens it by id
 * and deletes it. Rows and dialog items are tapped through the adapter's own views, so the list
 * runs its normal click handling. Every confirm pumps the main looper, so changes are applied
 * before the checks.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.ListView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlarmDao;

import static com.jm.android.jumeiclock.alarm.AlarmListTest.ctx;
import static com.jm.android.jumeiclock.alarm.AlarmListTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

    /** Taps a row of the list (preferences in alarm_prefs order, or a dialog's items). */
    static void tap(ListView list, int... rows) {
        for (int pos : rows) {
            // A fresh row view from the adapter, with the position also used as the item id.
            list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the next step.
        TestSupport.idle();
    }

    @Test
    public void editsSavesAndDeletes() {
        Settings.System.putString(ctx().getContentResolver(), Settings.System.TIME_12_24, "24");
        // alarm_id -1 opens the editor for a new alarm.
        Intent i = new Intent(ctx(), AlarmSettingActivity.class).putExtra("alarm_id", -1);
        CharSequence before = DateFormat.format(" kk:mm", System.currentTimeMillis());
        AlarmSettingActivity act = Robolectric.buildActivity(AlarmSettingActivity.class, i).setup().get();
        String now = act.findPreference("time").getSummary().toString();
        // The minute can roll over while the screen is built, so the summary may end with the time
        // read before or the time just after.
        assertTrue(now.endsWith(before.toString()) || now.endsWith(DateFormat.format(" kk:mm", System.currentTimeMillis()).toString()));
        assertFalse(act.findViewById(R.id.alarm_delete).isEnabled());

        tap(act.getListView(), 1);
        ((TimePickerDialog) dialog()).updateTime(8, 15);
        ok();
        assertTrue(act.findPreference("time").getSummary().toString().endsWith(" 08:15"));
        tap(act.getListView(), 2);
        // After tapping the first five repeat items, the mask is 96 (bits 5 and 6), shown as the
        // weekend text.
        tap(dialog().getListView(), 0, 1, 2, 3, 4);
        ok();
        assertEquals("周末", act.findPreference("setRepeat").getSummary());
        tap(act.getListView(), 0);
        ((EditTextPreference) act.findPreference("label")).getEditText().setText("跑步");
        ok();
        assertEquals("跑步", act.findPreference("label").getSummary());

        act.findViewById(R.id.alarm_save).performClick();
        // The second save must not add another row: the check below finds no alarm 2.
        act.findViewById(R.id.alarm_save).performClick();
        Alarm a = scheduled();
        assertEquals("8:15 96 跑步 true", a.hour + ":" + a.minute + " " + a.repeat.getMask() + " " + a.label + " " + a.enabled);
        assertNull(AlarmDao.getAlarm(act.getContentResolver(), 2));

        // The first alarm in the fresh database has id 1, so this reopens the one just saved.
        act = Robolectric.buildActivity(AlarmSettingActivity.class, i.putExtra("alarm_id", 1)).setup().get();
        assertEquals("跑步 周末", act.findPreference("label").getSummary() + " " + act.findPreference("setRepeat").getSummary());
        act.findViewById(R.id.alarm_delete).performClick();
        // Deleting needs the confirm dialog; after it no alarms remain and the screen finishes.
        ok();
        assertFalse(AlarmDao.hasAlarms(act.getContentResolver()));
        assertTrue(act.isFinishing());
    }
}
