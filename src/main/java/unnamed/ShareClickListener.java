/*
 * Logs the analytics event first, then shares content built from a new GodInfo rather than from
 * any god object on the screen.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

/**
 * Shares the wake-up success through the screen's loadShareInfo.
 */
public class ShareClickListener implements View.OnClickListener {
    private final WakeUpSuccActivity act;

    public ShareClickListener(WakeUpSuccActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(act, "贴心男神", "成就页面分享点击量");
        act.loadShareInfo(new GodInfo().buildSuccessShare());
    }
}
