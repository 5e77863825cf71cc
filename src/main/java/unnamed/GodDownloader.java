/*
 * Downloads one god's resources on a new thread and reports back on the main thread through the
 * god's own callbacks. fetch gets the resource list from ServerApi, downloads the three pictures
 * and then the audio files into files/gods/<id>, and posts progress after each file. The paths are
 * stored in GodAudioRepository only after every file has succeeded. The DownloadManager generation
 * read at the start lets a later change cancel the run between files.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a god's three pictures and its audio (the server's /gods/resources answer) into app
 * storage, reporting progress through the god on the main thread, records them in
 * GodAudioRepository and then applies the god with fromWhere.
 */
public class GodDownloader {
    private final Context context;
    /**
     * This handler is bound to the main looper, so every god callback runs on the UI thread even
     * though fetch runs on a worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GodDownloader(Context context) {
        this.context = context;
    }

    public void download(final Context ctx, final GodInfo god, final int fromWhere) {
        // 1 marks the god as downloading at once, so another tap only shows the wait toast.
        god.updateProgress(god, 1);
        final DownloadManager manager = DownloadManager.getInstance(ctx);
        // Snapshot of the generation; any change seen at a later check marks this run as
        // cancelled.
        final int started = manager.getGeneration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = fetch(god, manager, started);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            god.onComplete(god);
                            god.applyGodAudio(ctx, god, fromWhere);
                        } else if (manager.getGeneration() != started) {
                            god.updateProgress(god, 0);
                        } else {
                            god.onFail(god);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean fetch(final GodInfo god, DownloadManager manager, int started) {
        try {
            JSONObject res = ServerApi.godResources(context, god.godId);
            JSONArray audios = res.getJSONArray("audios");
            String[] pics = {res.getString("homePicUrl"), res.getString("lockPicUrl"),
                    res.getString("succPicUrl")};
            File dir = new File(context.getFilesDir(), "gods/" + god.godId);
            // There is one step per file, so 3 pictures and 2 audio files give 5 steps.
            int total = pics.length + audios.length();
            String[] picPaths = new String[pics.length];
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < total; i++) {
                // The check runs before each file, so cancellation takes effect between files,
                // never during one.
                if (manager.getGeneration() != started) {
                    return false;
                }
                String url = i < pics.length ? pics[i] : audios.getJSONObject(i - pics.length).getString("url");
                // The index prefix keeps files apart when two addresses end in the same name, e.g.
                // 0_a.jpg and 3_a.jpg.
                File dest = new File(dir, i + "_" + Uri.parse(url).getLastPathSegment());
                if (!ServerApi.download(url, dest)) {
                    return false;
                }
                if (i < pics.length) {
                    picPaths[i] = dest.getPath();
                } else {
                    AudioItem item = new AudioItem();
                    item.godId = god.godId;
                    item.title = audios.getJSONObject(i - pics.length).optString("title");
                    item.filePath = dest.getPath();
                    items.add(item);
                }
                // With 5 steps, progress goes 20, 40, 60, 80, then 100 capped to 99, so only the
                // completion callback marks the end.
                final int progress = Math.min(99, (i + 1) * 100 / total);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        god.updateProgress(god, progress);
                    }
                });
            }
            // The paths are set only after all files have arrived, so a failed or cancelled run
            // leaves the stored paths as they were.
            god.godHomePicPath = picPaths[0];
            god.lockScreenPicPath = picPaths[1];
            god.wakeUpSuccPicPath = picPaths[2];
            GodAudioRepository.saveGod(context, god);
            GodAudioRepository.saveAudioList(context, god.godId, items);
            return true;
        } catch (Exception e) {
            Logger.getInstance().error("GodDownloader", "download " + god.godId + ": " + e);
            return false;
        }
    }
}
