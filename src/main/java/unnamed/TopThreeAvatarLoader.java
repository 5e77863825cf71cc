/*
 * Runs two steps in a fixed order. The gods are saved through GodAudioRepository.saveGods, with
 * the activity as context, and then delegateSendTop3 runs for the same activity. The raw list
 * passes through unchanged.
 */
package unnamed;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.util.ArrayList;

/**
 * Keeps the gods fresh from the server as the cached ranking, then has the home screen reload the
 * stage's avatars from that cache (what 8).
 */
public class TopThreeAvatarLoader implements Runnable {
    private final GodWakeYouUpActivity activity;
    private final ArrayList gods;

    public TopThreeAvatarLoader(GodWakeYouUpActivity activity, ArrayList gods) {
        this.activity = activity;
        this.gods = gods;
    }

    @Override
    public void run() {
        GodAudioRepository.saveGods(activity, gods);
        GodWakeYouUpActivity.delegateSendTop3(activity);
    }
}
