/*
 * A Robolectric test that starts the launcher activity twice, after TestSupport has started its
 * server. The first start must send two shortcut-install broadcasts and route to the guide. The
 * second must route to the ranking screen and send no further shortcuts. openNext lets the main
 * looper run past the splash, checks which activity was started, then builds it and polls its
 * visible texts. shortcuts picks the install broadcasts out of all the broadcasts the application
 * has recorded.
 */
package com.jm.android.jumeiclock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;
import com.jm.android.jumeiclock.app.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInstallChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher intent, first-start shortcuts, the guide, and a later start. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class JuMeiProjectStartTest {

    @Test
    public void firstStartAddsShortcutsAndOpensGuideLaterStartGoesOn() throws Exception {
        // Runs before the first setup(), since the screens may contact the server as soon as they
        // are created.
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The package's own launcher intent, so the test starts whichever activity the manifest
        // marks as the entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<JuMeiProject> first = Robolectric.buildActivity(JuMeiProject.class, launcher).setup();
        // Polled with a 5000 limit, because the broadcasts need not have been sent by the time
        // setup() returns.
        assertTrue(TestSupport.waitFor(() -> shortcuts(app).size() == 2, 5000));
        List<Intent> shortcuts = shortcuts(app);
        // The first broadcast is the app's own shortcut, named by R.string.app_name and pointing
        // back at JuMeiProject; the second must carry the fixed name 示例商城.
        assertEquals(app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(JuMeiProject.class.getName(), target.getComponent().getClassName());
        assertEquals("示例商城", shortcuts.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        System.out.println("shortcuts: " + shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
                + ", " + shortcuts.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Robolectric gives each test fresh preferences, so this start counts as the very first
        // one and must open the guide.
        openNext(first.get(), GuidePageActivity.class, "开始使用");
        first.destroy();

        // The second start in the same test keeps the preferences written during the first, so it
        // must route to GodRankingActivity instead of the guide.
        ActivityController<JuMeiProject> second = Robolectric.buildActivity(JuMeiProject.class, launcher).setup();
        openNext(second.get(), GodRankingActivity.class, "阿杰");
        // Still two: the later start must not install the shortcuts again.
        assertEquals(2, shortcuts(app).size());
    }

    /** Lets the splash pass, checks the next screen, starts it, prints its visible texts once they hold shows. */
    private static void openNext(Activity from, Class<? extends Activity> expected, String shows) throws Exception {
        // Runs main-looper tasks due within two seconds, which is enough for any delayed routing
        // of up to that length.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The source screen must already be finishing once it has routed onward.
        assertTrue(from.isFinishing());
        // Robolectric records the start but does not create the activity, so the recorded intent
        // is replayed into a fresh controller.
        Activity shown = Robolectric.buildActivity(expected, next).setup().get();
        List<String> texts = new ArrayList<String>();
        // The list is cleared on every poll, so it holds only the texts of the last pass, and
        // those are what get printed.
        assertTrue(TestSupport.waitFor(() -> {
            texts.clear();
            collectTexts(shown.getWindow().getDecorView(), texts);
            return texts.contains(shows);
        }, 10000));
        System.out.println("screen: " + expected.getSimpleName() + " " + texts);
    }

    private static void collectTexts(View v, List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<Intent> shortcuts(Application app) {
        List<Intent> found = new ArrayList<Intent>();
        // getBroadcastIntents lists the app's broadcasts in the order they were sent, so index 0
        // is the first shortcut installed.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AppInstallChecker.ACTION_INSTALL_SHORTCUT.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }
}
