/*
 * Forwards every tap, whatever view it came from, to GodWakeYouUpActivity's static
 * delegateShowRanking for the activity given at construction.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

/**
 * The home screen's top-three stage: a tap opens the ranking screen.
 */
public class StageClickListener implements View.OnClickListener {
    private final GodWakeYouUpActivity activity;

    public StageClickListener(GodWakeYouUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GodWakeYouUpActivity.delegateShowRanking(activity);
    }
}
