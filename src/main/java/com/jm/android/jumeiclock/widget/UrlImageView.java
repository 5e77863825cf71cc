/*
 * Each setImageUrl starts its own thread to load the bitmap through BitmapUtils, then posts the
 * result back to the UI thread. There the bitmap is applied only if it loaded and its address is
 * still the latest one set.
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BitmapUtils;

/**
 * An ImageView that shows a picture from an address, loaded on a worker thread.
 */
public class UrlImageView extends ImageView {
    private String imageUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        // Written before the thread starts, so the posted check compares against the most recent
        // request.
        imageUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = BitmapUtils.loadBitmap(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setImageUrl wins over a slower earlier load.
                        if (bm != null && url.equals(imageUrl)) {
                            setImageBitmap(bm);
                        }
                    }
                });
            }
        }).start();
    }
}
