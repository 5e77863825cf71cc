/*
 * Opens the help screen from home and checks that it loads the bundled terms into its web view and
 * closes from the left button. It also checks that the terms still load when the external copy
 * cannot be written. The last test checks that the tab bar reflects the selected tab, the cart
 * count and the update flag kept in shared preferences.
 */
package com.jm.android.jumeiclock.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.TestSupport;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's help button opens the user terms; the tab bar of the web screens' base. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void helpFromHomeShowsTheTermsAndLeftButtonCloses() throws Exception {
        TestSupport.startServer();
        GodWakeYouUpActivity home = Robolectric.setupActivity(GodWakeYouUpActivity.class);
        home.findViewById(R.id.help_tv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(JuMeiHlpActivity.class.getName(), intent.getComponent().getClassName());

        // Built with the very intent home started, so any extras home put on it reach the help
        // screen.
        JuMeiHlpActivity help = Robolectric.buildActivity(JuMeiHlpActivity.class, intent).setup().get();
        assertEquals("用户使用协议", ((TextView) help.findViewById(R.id.jumeihelpTitle)).getText().toString());
        InputStream in = help.getAssets().open("mzsm_uft8.xml");
        // The \A delimiter matches only at the start of input, so next() returns the whole asset.
        // Newlines are stripped because the screen hands the text to the web view without them.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\n", "");
        WebView web = (WebView) help.findViewById(R.id.jumeihelpwebView);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        help.findViewById(R.id.left_bt).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void termsLoadWithoutWritableExternalStorage() throws Exception {
        // A plain file where the copy's folder would go, so the copy cannot be created.
        new File(Environment.getExternalStorageDirectory(), "jmclock").createNewFile();
        JuMeiHlpActivity help = Robolectric.setupActivity(JuMeiHlpActivity.class);
        WebView web = (WebView) help.findViewById(R.id.jumeihelpwebView);
        // The web view must still receive data containing the terms heading.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>用户使用协议</h3>"));
    }

    @Test
    public void tabBarFollowsTheScreenTheCartCountAndTheUpdateFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the values are in place
        // before the screen is created.
        app.getSharedPreferences("user", 0).edit().putInt("KEY_SHOPCARTNUM", 12).commit();
        app.getSharedPreferences("app", 0).edit().putInt("KEY_HAS_UPDATE", 1).commit();
        ActivityController<JuMeiHlpActivity> controller = Robolectric.buildActivity(JuMeiHlpActivity.class).setup();
        JuMeiHlpActivity help = controller.get();
        assertTrue(help.findViewById(R.id.more).isSelected());
        assertFalse(help.findViewById(R.id.index).isSelected());
        // getCurrent() returns the state-list member for the view's current state: a plain color
        // for the selected tab and something else for the unselected one.
        assertTrue(help.findViewById(R.id.more).getBackground().getCurrent() instanceof ColorDrawable);
        assertFalse(help.findViewById(R.id.index).getBackground().getCurrent() instanceof ColorDrawable);
        View cart = help.findViewById(R.id.shopcar_num);
        assertEquals(View.VISIBLE, cart.getVisibility());
        // A cart count of 12 shows the badge, and an update flag of 1 shows the new-version
        // marker.
        assertEquals(View.VISIBLE, help.findViewById(R.id.more_upgrade_new).getVisibility());

        app.getSharedPreferences("user", 0).edit().putInt("KEY_SHOPCARTNUM", 0).commit();
        app.getSharedPreferences("app", 0).edit().putInt("KEY_HAS_UPDATE", 2).commit();
        // The same view objects are checked again after a restart, so the screen must refresh both
        // indicators on its way back to the front. A count of 0 and a flag of 2 hide them.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, cart.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.more_upgrade_new).getVisibility());
    }
}
