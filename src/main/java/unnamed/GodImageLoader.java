/*
 * Runnable that decodes the current god's home picture on whatever thread runs it and posts the
 * bitmap to the activity's handler. When there is no god or decoding yields null, nothing is sent,
 * so the screen keeps its current picture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

/**
 * Decodes the current god's home picture from storage and hands it to the home screen (what 7).
 */
public class GodImageLoader implements Runnable {
    private final GodWakeYouUpActivity activity;

    public GodImageLoader(GodWakeYouUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GodInfo god = GodWakeYouUpActivity.getCurrentGod(activity);
        Bitmap bitmap = god == null ? null : BitmapUtils.loadBitmap(god.godHomePicPath);
        if (bitmap != null) {
            Handler handler = GodWakeYouUpActivity.getHandler(activity);
            handler.sendMessage(handler.obtainMessage(7, bitmap));
        }
    }
}
