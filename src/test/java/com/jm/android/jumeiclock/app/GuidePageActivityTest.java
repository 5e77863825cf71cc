/*
 * Each test builds the guide screen, taps enter, and checks which service and screen that starts.
 * With the box checked and the shop app absent, enter starts the app's download and then the
 * ranking screen. With the shop app installed, the box is hidden, and a saved god sends the user
 * to home instead.
 */
package com.jm.android.jumeiclock.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GodAudioRepository;
import unnamed.GodInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide: the shop app's checkbox, enter, and where enter leads. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static flag reset so that an earlier test's pending download cannot decide the
        // assertions below.
        JuMeiApplication.isJumeiInstallPending = false;
    }

    @Test
    public void checkedBoxStartsShopDownloadAndEnterOpensRanking() {
        GuidePageActivity guide = Robolectric.setupActivity(GuidePageActivity.class);
        CheckBox box = (CheckBox) guide.findViewById(R.id.bind_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Without the shop app installed, the box is shown and already ticked.
        assertTrue(box.isChecked());

        guide.findViewById(R.id.enter_jumei).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getString(R.string.shop_apk_url), service.getStringExtra("url"));
        assertTrue(JuMeiApplication.isJumeiInstallPending);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GodRankingActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must carry flag_from_gdp set to true. The fallback given here is
        // false, so a missing extra fails the check.
        assertTrue(next.getBooleanExtra("flag_from_gdp", false));
    }

    @Test
    public void installedShopAppHidesBoxAndSelectedGodOpensHome() {
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.jm.android.jumei";
        // Registering a package under the shop app's name with Robolectric's package manager is
        // enough for the guide to treat the app as installed.
        shadowOf(app.getPackageManager()).installPackage(shop);
        GodInfo god = new GodInfo();
        god.godId = "g1";
        god.godName = "阿杰";
        GodAudioRepository.saveSelectedGod(app, god);

        GuidePageActivity guide = Robolectric.setupActivity(GuidePageActivity.class);
        assertEquals(View.GONE, guide.findViewById(R.id.bind_checkbox).getVisibility());
        guide.findViewById(R.id.enter_jumei).performClick();
        // No download is started, so the pending flag stays false, and the saved god leads to home
        // rather than the ranking.
        assertFalse(JuMeiApplication.isJumeiInstallPending);
        assertEquals(GodWakeYouUpActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
