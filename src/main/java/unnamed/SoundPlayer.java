/*
 * Plays short bundled sounds through one shared SoundPool. The singleton loads two raw resources
 * when it is built and keeps a map from resource id to pool sound id. playSound pauses the stream
 * held in the static currentStreamId before starting a new one, at a volume scaled to the music
 * stream's current level.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.android.jumeicliocks.R;

public class SoundPlayer {

	private Context context;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private SparseIntArray soundIds;
	public static int currentStreamId = 0;
	
	private static SoundPlayer instance = null;
	
	/**
	 * Synchronized, so only one instance is ever created. The context passed by the first caller
	 * is the one kept.
	 */
	public static synchronized SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}
	
	private SoundPlayer(Context context) {
		this.context = context;
		// At most 2 streams play at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 

		// 初始化声音文件
		soundIds = new SparseIntArray();
		// SoundPool.load returns a sound id right away while loading continues in the background.
		// The map keys are the raw resource ids that callers pass to playSound.
		soundIds.put(R.raw.alarm_guide_audio,
				soundPool.load(context, R.raw.alarm_guide_audio, 1));
		soundIds.put(R.raw.wake_up_succ_audio,
				soundPool.load(context, R.raw.wake_up_succ_audio, 1));
	
		// 创建MediaPlayer
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call its completion listener.
					return true;
			}
		});
	}

	/**
	 * 播放声音
	 * 
	 * @param resId
	 */
	public void playSound(int resId) {
		stopSound(currentStreamId);
		// The volume is the current level divided by the maximum; for example, 6 of 15 gives 0.4,
		// applied to both channels.
		float volume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A resId not loaded here maps to 0 in the SparseIntArray. A failed play returns
			// stream 0, which stopSound later skips.
			currentStreamId = soundPool.play(soundIds.get(resId), volume, volume, 1, 0, 1.0f);
	}
	
	/**
	 * 暂停播放
	 * 
	 * @param streamId
	 */
	public void stopSound(final int streamId) {
		// Stream 0 means nothing is playing. The stream is paused rather than stopped.
		if (streamId != 0) {
			soundPool.pause(streamId);
		}
	}
	
	
	MediaPlayer mediaPlayer;
	
}
