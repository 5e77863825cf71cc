/*
 * Process-wide singleton, tied to the application context, that tracks one preview at a time.
 * startPreview finds the audio source on a worker thread, then plays it on the main thread only if
 * neither cancelAll nor another preview has run in between. The state seen by getGodState and sent
 * to GodInfo.onPlayStateChanged moves to 0, then to 2 once prepared, and back to 1 on stop,
 * completion or error.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Tracks the gods' downloads and plays a god's audio as a preview for the listen button. A god's
 * state: 0 loading its preview, 1 not playing, 2 playing.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Raised by cancelAll; downloads and previews started under an older value stop. */
    private volatile int generation = 0;
    private MediaPlayer player;
    private GodInfo previewGod;
    private int previewState = 1;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept, and a different application context replaces the
        // instance.
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    public int getGodState(GodInfo god) {
        // Matched by godId, so another GodInfo object for the same god reports the same state;
        // every other god reads 1.
        if (previewGod != null && previewGod.godId.equals(god.godId)) {
            return previewState;
        }
        return 1;
    }

    /**
     * Makes item the god's wake-up audio and stores it.
     */
    public void applyAudio(Context context, GodInfo god, AudioItem item) {
        // Only the file path is copied onto the god before it is saved.
        god.audioFilePath = item.filePath;
        GodAudioRepository.saveGod(context, god);
    }

    public void cancelAll() {
        // Raising the counter voids every preview whose worker has not yet reported back.
        generation++;
        stopPreview();
    }

    int getGeneration() {
        return generation;
    }

    /**
     * Plays the god's first downloaded audio, or else its first audio on the server.
     */
    public void startPreview(final GodInfo god) {
        // Stopping first releases any player and sends state 1 to the previous god before this god
        // goes to 0.
        stopPreview();
        previewGod = god;
        previewState = 0;
        god.onPlayStateChanged(god, 0);
        // The generation is captured here and compared later on the main thread. For example,
        // started is 3 and cancelAll raises the counter to 4, so the found source is dropped and
        // nothing plays.
        final int started = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // findAudio may call the server, which is why it runs off the main thread.
                final String source = findAudio(god);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // previewGod is compared by object, so a newer preview of the same god
                        // still voids this one.
                        if (started == generation && previewGod == god) {
                            play(god, source);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopPreview() {
        if (player != null) {
            player.release();
            player = null;
        }
        GodInfo god = previewGod;
        previewGod = null;
        previewState = 1;
        if (god != null) {
            god.onPlayStateChanged(god, 1);
        }
    }

    private void play(final GodInfo god, String source) {
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // State 2 is set only once preparation finishes, so a slow stream stays at 0
                    // until then.
                    previewState = 2;
                    god.onPlayStateChanged(god, 2);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPreview();
                }
            });
            // prepareAsync returns at once, and the prepared listener starts playback later.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.getInstance().error("DownloadManager", "preview " + source + ": " + e);
            // Any setup failure, such as an unusable source, ends the preview with state 1.
            stopPreview();
        }
    }

    private String findAudio(GodInfo god) {
        // A downloaded file wins. Otherwise the first entry of the server's audios list is used,
        // and any error there yields null.
        String downloaded = GodAudioRepository.findDownloadedAudio(context, god.godId);
        if (downloaded != null) {
            return downloaded;
        }
        try {
            return ServerApi.godResources(context, god.godId).getJSONArray("audios").getJSONObject(0).getString("url");
        } catch (Exception e) {
            return null;
        }
    }
}
