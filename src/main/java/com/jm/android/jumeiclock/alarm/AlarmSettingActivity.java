/*
 * Lets the user edit or create one alarm on a preference screen: the intent's "alarm_id" extra
 * selects a stored alarm from AlarmDao, or -1 for a new one, and onCreate loads it into the label,
 * time and repeat preferences. The chosen hour and minute live in fields rather than in a
 * preference; they are filled from the alarm and changed through a TimePickerDialog opened by
 * tapping the time preference. Saving and deleting are driven by listener objects, which reach the
 * private state through the static bridge methods at the end. Saving rebuilds an Alarm from the
 * screen and adds or updates it depending on whether alarmId is -1.
 */
package com.jm.android.jumeiclock.alarm;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;

import com.android.jumeicliocks.R;

import unnamed.AlarmDao;
import unnamed.DeleteClickListener;
import unnamed.DeleteDialogListener;
import unnamed.LabelChangeListener;
import unnamed.SaveClickListener;
import unnamed.SummaryUpdater;

public class AlarmSettingActivity extends PreferenceActivity implements
        TimePickerDialog.OnTimeSetListener,
        Preference.OnPreferenceChangeListener {
    private int alarmId;
    private boolean timeSetPending;

    private Alarm alarm;
    private int hour;
    private int minute;
    private EditTextPreference labelPreference;
    private Preference timePreference;

    private RepeatPreference repeatPreference;

    private static final Handler handler = new Handler();



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmsetting_activity_layout);
        addPreferencesFromResource(R.xml.alarm_prefs);

        Intent i = getIntent();
        // -1 marks a new alarm, and it later decides whether the delete button works and whether a
        // save adds or updates.
        alarmId = i.getIntExtra("alarm_id", -1);

        if (alarmId == -1) {
            alarm = new Alarm();
        } else {
            alarm = AlarmDao.getAlarm(getContentResolver(), alarmId);
            // An id with no stored alarm closes the screen, and the return keeps loadAlarm from
            // reading a null alarm.
            if (alarm == null) {
                finish();
                return;
            }
        }

        // initViews must come first because loadAlarm writes into labelPreference and
        // repeatPreference, which initViews looks up.
        initViews();
        loadAlarm(alarm);

    }

    private void initViews() {
        labelPreference = (EditTextPreference)findPreference("label");

        labelPreference.setOnPreferenceChangeListener(new LabelChangeListener(this));

        Button btnSave = (Button)findViewById(R.id.alarm_save);
        btnSave.setOnClickListener(new SaveClickListener(this));

        Button btnDelete = (Button)findViewById(R.id.alarm_delete);
        // A new alarm has nothing stored to delete, so the button is disabled and never gets a
        // listener.
        if(alarmId == -1){
            btnDelete.setEnabled(false);
        }else{
            btnDelete.setOnClickListener(new DeleteClickListener(this));
        }

        timePreference = findPreference("time");

        repeatPreference = (RepeatPreference)findPreference("setRepeat");
        // Repeat changes come back to onPreferenceChange so the time summary, which includes the
        // repeat days, can be refreshed.
        repeatPreference.setOnPreferenceChangeListener(this);

    }

    private void loadAlarm(Alarm alarm) {
        // Carries the loaded id into the -1 test that persistAlarm uses to choose between adding
        // and updating.
        alarmId = alarm.alarmId;
        labelPreference.setText(alarm.label);
        labelPreference.setSummary(alarm.label);

        hour = alarm.hour;
        minute = alarm.minute;
        repeatPreference.setRepeatDays(alarm.repeat);

        updateTimeSummary();
    }

    private void showTimePicker() {
        new TimePickerDialog(this, this, hour, minute,
                DateFormat.is24HourFormat(this)).show();
    }

    /**
     * The summary combines the time with the repeat days, so it is rebuilt after either one
     * changes.
     */
    private void updateTimeSummary() {
        timePreference.setSummary(
                AlarmDao.formatTime(this, hour, minute, repeatPreference.getRepeatDays()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        timeSetPending = false;
        hour = hourOfDay;
        this.minute = minute;
        updateTimeSummary();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Posting defers the work until this callback has returned true and the preference has
        // stored newValue, since the listener runs before the new value is applied.
        handler.post(new SummaryUpdater(this));
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference pref) {
        // Only the time preference needs extra handling here, and every click still goes to the
        // superclass.
        if (pref == timePreference) {
            showTimePicker();
        }
        return super.onPreferenceTreeClick(screen, pref);
    }


    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_alarm))
                .setMessage(getString(R.string.delete_alarm_confirm))
                .setPositiveButton(android.R.string.ok,
                        new DeleteDialogListener(this))
                .setNegativeButton(android.R.string.cancel , null)
                .show();
    }

    private long saveAlarm() {
        return persistAlarm();
    }

    private long persistAlarm() {
        // Built fresh from the screen, so every save stores the alarm vibrating and enabled (AlarmDao
        // schedules it) with the system default alarm ringtone, whatever the loaded alarm had.
        Alarm a = new Alarm();
        a.alarmId = alarmId;
        a.vibrate = true;
        a.hour = hour;
        a.minute = minute;
        a.repeat = repeatPreference.getRepeatDays();
        a.enabled = true;
        a.label = this.labelPreference.getText();
        a.alertUri = RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_ALARM);
        long ret;
        // A -1 id means the alarm was never stored, so it is added; reading a.alarmId back
        // afterwards lets a later save on this screen take the update branch if addAlarm stored
        // the new id in a.
        if (a.alarmId == -1) {
            ret = AlarmDao.addAlarm(
                    this, a);
            alarmId = a.alarmId;
        } else {
            ret = AlarmDao.updateAlarm(
                    this, a);
        }

        return ret;
    }



    /**
     * These static bridges let the listener classes in another package call private methods and
     * read private fields of a given activity instance.
     */
    public static void confirmDeleteAlarm(AlarmSettingActivity activity){
        activity.showDeleteDialog();
    }

    public static void refreshTimeSummary(AlarmSettingActivity activity){
        activity.updateTimeSummary();
    }

    public static EditTextPreference getLabelPreference(AlarmSettingActivity activity){
        return activity.labelPreference;
    }

    public static int getAlarmId(AlarmSettingActivity activity){
        return activity.alarmId;
    }

    public static long callSaveAlarm(AlarmSettingActivity activity){
        return activity.saveAlarm();
    }

    public static long callPersistAlarm(AlarmSettingActivity activity){
        return activity.persistAlarm();
    }
}
