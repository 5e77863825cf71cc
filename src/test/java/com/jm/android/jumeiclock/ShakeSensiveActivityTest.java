/*
 * A Robolectric test of the shake page. An accelerometer is registered with the shadow sensor
 * manager before the activity starts, and sensor events then check what the web view loads and how
 * the phone vibrates. The second half drives the custom web view's control bar through a two-entry
 * history. The end checks that pausing removes the sensor listener and that back finishes the
 * screen.
 */
package com.jm.android.jumeiclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.webkit.WebView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.widget.JuMeiCustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ControlBarHolder;

@RunWith(RobolectricTestRunner.class)
public class ShakeSensiveActivityTest {

    @Test
    public void shakePageFollowsSensorAndControlBar() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before setup(), so any sensor lookup the activity makes while starting finds it.
        sensors.addSensor(accelerometer);
        ActivityController<ShakeSensiveActivity> controller = Robolectric.buildActivity(ShakeSensiveActivity.class).setup();
        ShakeSensiveActivity act = controller.get();

        WebView web = JuMeiCustomWebView.getWebView(act.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        // The web view sits two levels below contentLayout, inside the custom web view's own
        // layout.
        assertSame(act.contentLayout, web.getParent().getParent());
        assertEquals(ShakeSensiveActivity.shakeAssetUrl, shadowWeb.getLastLoadedUrl());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // These values have a magnitude of about 9.9, gravity alone. They must reach the page as
        // receiveXYZ with each axis as text and cause no vibration.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0.3f, -1.2f, 9.8f}).build());
        assertEquals("javascript:receiveXYZ('0.3','-1.2','9.8')", shadowWeb.getLastLoadedUrl());
        assertNull(shadowOf(vibrator).getPattern());
        // Raising x to 15 lifts the magnitude to about 17.9. The activity must treat that as a
        // shake, calling shake() and vibrating.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {15f, 0f, 9.8f}).build());
        assertEquals("javascript:shake()", shadowWeb.getLastLoadedUrl());
        // The pattern alternates waiting and buzzing times in ms, starting with a wait, and repeat
        // -1 plays it once.
        assertArrayEquals(new long[] {50, 300, 50, 300, 300, 300, 50, 300}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        // Two pages in the history: the control bar follows it and acts on the web view.
        ControlBarHolder bar = JuMeiCustomWebView.getControlBar(act.webView);
        // With two pushed entries the current page is the second one, so back is possible and
        // forward is not.
        shadowWeb.pushEntryToHistory("http://127.0.0.1:18080/a");
        shadowWeb.pushEntryToHistory("http://127.0.0.1:18080/b");
        // While a page loads, the refresh button shows the cancel icon. Once loading finishes it
        // shows the reload icon again, and the back and forward states follow the history.
        shadowWeb.getWebViewClient().onPageStarted(web, "http://127.0.0.1:18080/b", null);
        assertSame(bar.reloadCancelIcon, bar.refreshButton.getDrawable());
        shadowWeb.getWebViewClient().onPageFinished(web, "http://127.0.0.1:18080/b");
        assertSame(bar.reloadIcon, bar.refreshButton.getDrawable());
        assertTrue(bar.backButton.isEnabled());
        assertFalse(bar.forwardButton.isEnabled());
        // Back and then forward move between the two pushed entries, checked through
        // getOriginalUrl.
        bar.backButton.performClick();
        assertEquals("http://127.0.0.1:18080/a", web.getOriginalUrl());
        bar.forwardButton.performClick();
        assertEquals("http://127.0.0.1:18080/b", web.getOriginalUrl());
        bar.refreshButton.performClick();
        // The click comes after onPageFinished, while the reload icon is shown, and must trigger
        // exactly one reload.
        assertEquals(1, shadowWeb.getReloadInvocations());

        controller.pause();
        // Pausing must unregister the activity itself as a sensor listener.
        assertFalse(sensors.hasListener(act));
        act.findViewById(R.id.back).performClick();
        assertTrue(act.isFinishing());
    }
}
