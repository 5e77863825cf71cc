/*
 * Lists the stored alarms from a database cursor and shows the chosen god's name. Tapping an item
 * opens AlarmSettingsActivity with that row's id, while the back, add and select-god views use
 * separate listeners. The cursor is opened in onCreate and stays open until onDestroy.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.app.ClockBaseActivity;

import unnamed.AddAlarmClickListener;
import unnamed.AlarmDao;
import unnamed.AlarmListAdapter;
import unnamed.Analytics;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.GoBackClickListener;
import unnamed.SelectGodClickListener;

public class AlarmListActivity extends ClockBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView alarmsList;

	private LayoutInflater inflater;

	private TextView currentGodName;

	private Cursor alarmsCursor;
	
	/**
	 * Returns the inflater set in initViews; it is null until onCreate has run.
	 */
	public static LayoutInflater getInflater(AlarmListActivity activity) {
		return activity.inflater;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlist_activity_layout);

		// Must run first, because bindAlarmList uses alarmsList, which is set here.
		initViews();
		bindAlarmList();
		Analytics.logPageView(this, "贴心男神", "闹钟列表页PV");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is opened in bindAlarmList and closed only here.
		alarmsCursor.close();
	}
	
	private TextView goBackButton;
	private void initViews() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the required views from the Xml
		alarmsList = (ListView) findViewById(R.id.alarms_list);
		goBackButton = (TextView) findViewById(R.id.goback);
		goBackButton.setOnClickListener(new GoBackClickListener(this));

		findViewById(R.id.add_alarm).setOnClickListener(
				new AddAlarmClickListener(this));
		findViewById(R.id.select_god_rl).setOnClickListener(
				new SelectGodClickListener(this));

		currentGodName = (TextView) findViewById(R.id.current_god_name_tv);
		GodInfo selectedGod = GodAudioRepository.getSelectedGod(this);

		if (selectedGod != null && !TextUtils.isEmpty(selectedGod.godName)) {
			currentGodName.setText(selectedGod.godName);
		} else {
			// This placeholder shows when no god is selected or its name is blank.
			currentGodName.setText("未选择");
		}

	}

	
	private void bindAlarmList() {

		// The adapter reads rows straight from this cursor, so the cursor must stay open while the
		// list is shown.
		alarmsCursor = AlarmDao.getAlarmsCursor(getContentResolver());
		// Create the list adapter and set it on the ListView object
		AlarmListAdapter alarmsAdapter = new AlarmListAdapter(this, this,
				alarmsCursor);
		alarmsList.setAdapter(alarmsAdapter);
		alarmsList.setVerticalScrollBarEnabled(true);
		// The activity itself handles item taps, in onItemClick.
		alarmsList.setOnItemClickListener(this);
	}

	// 点击listview进入编辑
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		Intent intent = new Intent(this, AlarmSettingsActivity.class);
		// The row id is cast to int to match the int alarm_id extra; a long beyond int range would
		// be truncated.
		intent.putExtra("alarm_id", (int) id);
		startActivity(intent);
	}

}
