/*
 * Writes two entries to the private "user" preferences: a flag recording that the user chose
 * later, and the current time in milliseconds.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * 下次再说: the reminder stays away for two days (see showRemindUpgradeDialog).
 */
public class RemindLaterListener implements DialogButtonListener {
    private final ClockBaseActivity act;

    public RemindLaterListener(ClockBaseActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously on the click thread. The keys are used exactly as written,
        // spaces included.
        act.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("RemindUpgradeAfterANDROID V1.0", "true")
                .putLong("RemindUpgradeTimeANDROID V1.0", System.currentTimeMillis())
                .commit();
    }
}
