/*
 * Abstract list adapter that adds picture loading off the main thread and an optional footer
 * picture to BaseAdapter. Subclasses call loadImage from getView. It serves cached bitmaps at
 * once; otherwise it starts a thread that goes through fetchImage and hands the result back on the
 * UI thread.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the list adapters whose rows show pictures from addresses. Pictures load on worker
 * threads and are kept in memory by address.
 */
public abstract class ImageListAdapter extends BaseAdapter {
    /**
     * Shared by all adapters and only ever added to here, so each address keeps its bitmap for the
     * life of the process.
     */
    private static final Map<String, Bitmap> images = new HashMap<String, Bitmap>();

    protected Activity activity;
    /** Drawable shown under the last row once the list has no more pages; 0 shows none. */
    protected int footerImageRes = 0;

    public ImageListAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract ProgressCallback getProgressCallback(int position);

    public abstract void addItems(ArrayList items);

    public void showFooterImage(int resId) {
        footerImageRes = resId;
        notifyDataSetChanged();
    }

    /**
     * Loads the picture at url (or a file path) into the memory cache; null when it can't be had.
     * Call it off the main thread.
     */
    public static Bitmap fetchImage(String url) {
        // The lock is released while decoding, so two threads may load the same address; the later
        // put replaces the earlier bitmap.
        synchronized (images) {
            if (images.containsKey(url)) {
                return images.get(url);
            }
        }
        Bitmap bm = BitmapUtils.loadBitmap(url);
        if (bm != null) {
            synchronized (images) {
                images.put(url, bm);
            }
        }
        return bm;
    }

    /**
     * Shows the picture at url in view, at once when it is cached, else after a worker thread has
     * loaded it, unless the recycled view was bound to another address meanwhile.
     */
    public void loadImage(final ImageView view, final String url, int position) {
        // The tag must be set before the thread starts, because the callback compares the address
        // against it to see whether the view still wants this picture.
        view.setTag(url);
        synchronized (images) {
            if (images.containsKey(url)) {
                view.setImageBitmap(images.get(url));
                return;
            }
        }
        // Clears the recycled view's old picture while the new one loads.
        view.setImageBitmap(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = fetchImage(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bm != null && TextUtils.equals(url, (String) view.getTag())) {
                            view.setImageBitmap(bm);
                        }
                    }
                });
            }
        }).start();
    }
}
