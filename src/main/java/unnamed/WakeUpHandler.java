/*
 * A Handler tied to one WakeUpSuccActivity that dispatches three kinds of message. Rank info
 * updates the screen and then offers the prize dialog, a bitmap goes into the god image view, and
 * an upgrade request runs ClockBaseActivity's check. Messages that arrive after the activity has
 * started finishing are dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jm.android.jumeiclock.WakeUpSuccActivity;
import com.jm.android.jumeiclock.app.ClockBaseActivity;

/**
 * Brings the success screen's background results to the UI thread.
 */
public class WakeUpHandler extends Handler {
    /** obj: the WakeUpCountInfo of the report, or null when there was no answer. */
    public static final int MSG_RANK_INFO = 1;
    /** obj: the god's wake-up-success Bitmap. */
    public static final int MSG_GOD_IMAGE = 2;
    /**
     * No obj is read for this message.
     */
    public static final int MSG_CHECK_UPGRADE = 3;

    private final WakeUpSuccActivity act;

    public WakeUpHandler(WakeUpSuccActivity act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (act.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_RANK_INFO:
                WakeUpCountInfo info = (WakeUpCountInfo) msg.obj;
                act.updateRankInfo(info);
                // The rank text is updated before the prize dialog is offered, and both calls get
                // the same, possibly null, info.
                act.showPrizeDialog(info);
                break;
            case MSG_GOD_IMAGE:
                WakeUpSuccActivity.getGodImage(act).setImageBitmap((Bitmap) msg.obj);
                break;
            case MSG_CHECK_UPGRADE:
                ClockBaseActivity.callCheckUpgrade(act);
                // Any other what value matches no case and does nothing.
                break;
        }
    }
}
