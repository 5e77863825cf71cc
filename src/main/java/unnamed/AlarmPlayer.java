/*
 * Static ringing state shared by start and stop. start first stops anything playing, then plays
 * the selected god's audio file if one is found, else the alarm's alert uri, on the alarm stream
 * and looping; it also starts vibrating when the alarm asks for it. The alarm is read only when
 * the context is an AlarmAlertActivity; any other context plays the system default alarm sound.
 * stop releases the player and cancels vibration, so one call ends both.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.jm.android.jumeiclock.alarm.Alarm;
import com.jm.android.jumeiclock.alarm.AlarmAlertActivity;

import java.io.File;

/**
 * Ringing of the alert screen: the selected god's downloaded voice, looping, or the alarm's
 * ringtone when no god audio is there; vibrates when the alarm asks for it.
 */
public class AlarmPlayer {
    private static MediaPlayer player;
    private static Vibrator vibrator;

    public static void start(Context context) {
        stop();
        Alarm alarm = context instanceof AlarmAlertActivity ? ((AlarmAlertActivity) context).alarm : null;
        String godAudio = findGodAudio(context);
        // A silent alarm has no alert uri.
        Uri alert = alarm != null ? alarm.alertUri : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (godAudio != null || alert != null) {
            player = new MediaPlayer();
            try {
                if (godAudio != null) {
                    player.setDataSource(godAudio);
                } else {
                    player.setDataSource(context, alert);
                }
                // The stream type must be set before prepare for the player to use it.
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                Logger.getInstance().error("AlarmPlayer", "闹钟铃声播放失败:" + e);
                player.release();
                player = null;
            }
        }
        if (alarm != null && alarm.vibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 500 ms, vibrates 500 ms, and repeats from index 0 until stop cancels it.
            vibrator.vibrate(new long[] { 500, 500 }, 0);
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /* The applied audio of the selected god, else the first of its downloaded audios that exists. */
    private static String findGodAudio(Context context) {
        GodInfo god = GodAudioRepository.getSelectedGod(context);
        if (god == null) {
            return null;
        }
        if (!TextUtils.isEmpty(god.audioFilePath) && new File(god.audioFilePath).exists()) {
            return god.audioFilePath;
        }
        return GodAudioRepository.findDownloadedAudio(context, god.godId);
    }
}
