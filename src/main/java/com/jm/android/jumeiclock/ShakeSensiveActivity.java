/*
 * Shows a local asset page in a custom web view and streams accelerometer readings into it.
 * onCreate fetches the sensor and vibrator services, initViews builds the web view and turns on
 * shake handling, and the listener is registered only between onResume and onPause. Each reading
 * is passed to the page's receiveXYZ function. When any axis exceeds 14 in magnitude, the device
 * vibrates and the page's shake function is called.
 */
package com.jm.android.jumeiclock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.widget.JuMeiCustomWebView;

public class ShakeSensiveActivity extends JuMeiBaseActivity implements
		SensorEventListener {
	protected JuMeiCustomWebView webView;
	protected SensorManager sensorManager;
	protected Vibrator vibrator;
	protected LinearLayout contentLayout;
	/**
	 * After the first accepted reading this refers to the event's own values array, not to a copy.
	 */
	protected float[] lastValues = new float[] { 0, 0, 0 };
	/**
	 * Stays false until initViews has created the web view, so any reading that arrives earlier is
	 * dropped and never reaches a null webView.
	 */
	protected boolean shakeEnabled = false;

	public static String shakeAssetUrl = "file:///android_asset/take_a_shake.xml";
	public static String homeUrl = "http://m.shop.example";
	public static String secondaryHomeUrl = "http://m.shop-dev.example/";
	public TextView titleView;
	protected TextView statusView;

	@Override
	public int getLayoutId() {
		return R.layout.active_img_url;
	}

	@Override
	public void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		statusView = (TextView) findViewById(R.id.shake_status);
		contentLayout = (LinearLayout) findViewById(R.id.shake_content);
		webView = new JuMeiCustomWebView(this);
		webView.homeUrl = homeUrl;
		webView.initView(this, shakeAssetUrl, contentLayout, null);
		webView.loadUrl(shakeAssetUrl);
		shakeEnabled = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here stops readings while the screen is not in the foreground; onResume
		// registers the listener again.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!shakeEnabled) {
			return;
		}

		float[] values = event.values;
		lastValues = values;
		// Floats are concatenated as quoted strings; a reading of 0.5, -9.8, 1.2 gives
		// javascript:receiveXYZ('0.5','-9.8','1.2').
		final String url = "javascript:receiveXYZ('" + lastValues[0] + "','"
				+ lastValues[1] + "','" + lastValues[2] + "')";
		webView.loadUrl(url);
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// Android reports acceleration in m/s², including gravity. A phone lying still reads about
		// 9.8 on one axis and does not trigger this, while x = 15.2 does.
		if (Math.abs(x) > 14 || Math.abs(y) > 14 || Math.abs(z) > 14) {
			// Durations are in milliseconds and alternate between off and on, starting with a
			// wait. The -1 means the pattern does not repeat, but every later reading above the
			// threshold starts it again.
			long[] pattern = { 50, 300, 50, 300, 300, 300, 50, 300 };
			vibrator.vibrate(pattern, -1);
			webView.loadUrl("javascript:shake()");
		}
	}

	private void closeScreen() {
		finish();
	}

	@Override
	protected void onTabChanged(int id) {
		switch (id) {
		case R.id.back:
			closeScreen();
			break;
		default:
			break;
		}
	}

}
