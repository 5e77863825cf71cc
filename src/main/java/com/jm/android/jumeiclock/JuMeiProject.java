/*
 * Launcher activity that always hands control to SplashLauncher. On a start before the
 * first_start_done preference is set, it first runs StartupTask on a background thread. The flag
 * is written in onDestroy only if isFirstStartDone is true by then, so until that happens every
 * launch repeats the startup task. navigateToHome is the shared exit that picks the next screen.
 */
package com.jm.android.jumeiclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import unnamed.GodAudioRepository;
import unnamed.SplashLauncher;
import unnamed.StartupTask;

/**
 * The launcher: on the first start it adds the shortcuts, then after a short splash it routes to
 * the guide (first time) or home.
 */
public class JuMeiProject extends Activity {
    public boolean isFirstStartDone = false;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        if (!prefs.getBoolean("first_start_done", false)) {
            new Thread(new StartupTask(this)).start();
        }
        new SplashLauncher(this).launch();
    }

    @Override
    protected void onDestroy() {
        if (isFirstStartDone) {
            prefs.edit().putBoolean("first_start_done", true).commit();
        }
        super.onDestroy();
    }

    /** Home when a god is selected, else the ranking to pick one. */
    public static void navigateToHome(Activity activity) {
        Class<?> target = GodAudioRepository.getSelectedGod(activity) != null
                ? GodWakeYouUpActivity.class : GodRankingActivity.class;
        Intent intent = new Intent(activity, target);
        // Brings an existing instance of the target to the front instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();
        // Called after startActivity and finish, so the slide animation replaces the default
        // transition.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
