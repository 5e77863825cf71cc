/*
 * Clips UrlImageView's drawing to a circle centred in the view, with radius half the smaller side,
 * e.g. 100 by 80 gives radius 40 at (50, 40).
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A round avatar: a picture from an address, drawn inside the largest circle that fits the view.
 */
public class RoundIconImgV extends UrlImageView {
    private final Path clip = new Path();

    public RoundIconImgV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw so the circle follows size changes.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
