/*
 * Runnable for the share flow. The static openShare does the work: it picks an image address,
 * downloads it into the cache, then starts the share screen on the UI thread. Other tasks can call
 * it with their own activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.jm.android.jumeiclock.ShareGoodsInfoActivity;

import org.json.JSONObject;

import java.io.File;

/**
 * Shares a picture: fetches the share image and opens the share screen with the share text and
 * the image's address. An image that is not on the app's server is replaced by the selected god's
 * share image from the server.
 */
public class ImageDownloader implements Runnable {
    private final Activity activity;
    private final ImageInfo image;

    public ImageDownloader(Activity activity, ImageInfo image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void run() {
        openShare(activity, image);
    }

    /** Runs off the UI thread; a failure shows the network tip. */
    public static void openShare(final Activity activity, ImageInfo info) {
        String imageUrl = info.imageUrl;
        // An address is kept only when it starts with the server's base url. A missing address, or
        // one on any other host, is dropped and replaced by the server lookup.
        if (imageUrl == null || !imageUrl.startsWith(ServerApi.url(activity, "/"))) {
            imageUrl = null;
            // The lookup uses the selected god's id from preferences. A null body or a missing
            // imageUrl leaves imageUrl null, which is only logged.
            String json = ServerApi.get(ServerApi.url(activity, "/share?id="
                    + GodAudioRepository.getSelectedGodId(activity)));
            try {
                imageUrl = new JSONObject(json).getString("imageUrl");
            } catch (Exception e) {
                Logger.getInstance().error("ImageDownloader", "share info: " + e);
            }
        }
        // The download goes to one fixed cache file, so each share overwrites the previous image.
        // Either failure shows the network tip on the UI thread and stops.
        if (imageUrl == null
                || !ServerApi.download(imageUrl, new File(activity.getCacheDir(), "share_image"))) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkStateUtils.showNetworkTip(activity);
                }
            });
            return;
        }
        final Intent intent = new Intent(activity, ShareGoodsInfoActivity.class);
        // The share type here is always "1", and the extra carries the image's address, not the
        // cached file.
        intent.putExtra("data", new GoodsShareData("1", info.content, imageUrl));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
