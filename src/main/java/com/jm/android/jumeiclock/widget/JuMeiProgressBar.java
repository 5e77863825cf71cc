/*
 * Progress bar with custom drawables that draws a prefix and a suffix string beside the bar, both
 * vertically centred. setProgress records the raw value and a percent string, which onDraw
 * measures for that centring.
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.jumeicliocks.R;

public class JuMeiProgressBar extends ProgressBar {

    private String percentText;
    private Paint paint;
    private String prefix = "";
    private String suffix = "";
    private int progress = 0;

    public JuMeiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public JuMeiProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setTextSize(12.0f);
        setProgressDrawable(this.getResources().getDrawable(R.drawable.user_member_progressbar));
        setIndeterminateDrawable(this.getResources().getDrawable(android.R.drawable
                .progress_indeterminate_horizontal));
    }

    private void updatePercent(int progress) {
        // Float division then truncation: progress 50 of max 200 gives 25, so the text is "25%".
        int percent = (int) (((float) progress / getMax()) * 100);
        percentText = String.valueOf(percent) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect target = new Rect();
        paint.getTextBounds(percentText, 0, percentText.length(), target);
        // Text bounds sit around the baseline, so with height 20 and bounds top -10, bottom 0,
        // centerY is -5 and y = 15, putting the text's middle at the view's middle.
        int y = this.getHeight() / 2 - target.centerY();
        int width = this.getWidth();
        // The raw progress value is used directly as a pixel x offset, not scaled by the bar
        // width.
        canvas.drawText(prefix, progress - 10, y, paint);
        canvas.drawText(suffix, width / 2 + progress, y, paint);
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        updatePercent(progress);
        super.setProgress(progress);
    }
}
