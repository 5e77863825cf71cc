/*
 * Fetches each avatar in turn and waits on each one, so the message to the screen waits for the
 * slowest download. The list is passed on unchanged as msg.obj.
 */
package unnamed;

import android.os.Message;

import com.jm.android.jumeiclock.alarm.GodRankingActivity;

import java.util.ArrayList;

/**
 * Loads the gods' avatars into ImageListAdapter's cache, then hands the gods to the screen (what
 * 0), so the rows show with their pictures.
 */
public class RankingAvatarLoader implements Runnable {
    final GodRankingActivity activity;
    final ArrayList gods;

    public RankingAvatarLoader(GodRankingActivity activity, ArrayList gods) {
        this.activity = activity;
        this.gods = gods;
    }

    @Override
    public void run() {
        // Each element is cast to GodInfo, so the list must hold only gods.
        for (Object god : gods) {
            ImageListAdapter.fetchImage(((GodInfo) god).getPhotoUrl());
        }
        Message msg = new Message();
        msg.what = 0;
        msg.obj = gods;
        GodRankingActivity.getHandler(activity).sendMessage(msg);
    }
}
