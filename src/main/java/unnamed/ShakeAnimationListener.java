/*
 * Turns the shake into a loop: each end posts the same Animation back onto the god image after
 * PAUSE_MS, and that restart ends and posts the next one. The loop stops once the screen is
 * finishing, because the posted restart is then skipped.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

/**
 * The god shakes its head again a moment after each shake ends.
 */
public class ShakeAnimationListener implements Animation.AnimationListener {
    /**
     * Two seconds between the end of one shake and the start of the next.
     */
    private static final long PAUSE_MS = 2000;
    private final WakeUpSuccActivity act;

    public ShakeAnimationListener(WakeUpSuccActivity act) {
        this.act = act;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final View godImage = WakeUpSuccActivity.getGodImage(act);
        godImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!act.isFinishing()) {
                    godImage.startAnimation(animation);
                }
            }
        }, PAUSE_MS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
