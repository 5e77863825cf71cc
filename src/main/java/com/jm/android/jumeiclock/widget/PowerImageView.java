/*
 * Image view that can play a Movie decoded from its source resource. The constructor decodes the
 * resource, sizes the view to the movie frame and, when auto_play is false, loads a start-play
 * bitmap and listens for clicks on itself. onDraw then picks one of three modes: loop forever and
 * redraw each frame, play one full cycle after a click, or show the first frame with the
 * start-play bitmap centred on it. Without a movie it draws as a plain ImageView.
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.android.jumeicliocks.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class PowerImageView extends ImageView implements View.OnClickListener{
    private Movie movie;
    /**
     * 0 marks the start of a new cycle; drawMovieFrame sets it to the current time on the next
     * frame.
     */
    private long startTime;
    private int height;
    private int width;
    private boolean autoPlay = true;
    private Bitmap placeholder;
    private boolean playOnClick;
    public PowerImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.PowerImageView);
        // The autoPlay flag is read before readResourceId recycles the array.
        autoPlay = ta.getBoolean(R.styleable.PowerImageView_auto_play,true);
        int resourceId = readResourceId(ta, context, attrs);
        if (resourceId != 0) {
            InputStream is = this.getResources().openRawResource(resourceId);
            // A null result from decodeStream leaves movie null, and the view then draws as a
            // plain ImageView.
            movie = Movie.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            if(movie != null) {
                // The movie's frame size becomes the measured size and the basis for centring
                // the placeholder.
                width = movie.width();
                height = movie.height();

                if(!autoPlay) {
                    placeholder = BitmapFactory.decodeResource(this.getResources(),R.drawable.start_play);
                    setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Reads resourceId from the array's private mValue field by reflection; any failure yields 0,
     * and the array is recycled in every case, so the caller must not use it afterwards.
     */
    private int readResourceId(TypedArray ta, Context context, AttributeSet attrs) {
        int resourceId = 0;
		try {
			Field field = TypedArray.class.getDeclaredField("mValue");
			field.setAccessible(true);
			TypedValue typedValue = (TypedValue)field.get(ta);
			resourceId = typedValue.resourceId;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(ta != null) {
				ta.recycle();
			}
		}
		return resourceId;
    }

    private boolean drawMovieFrame(Canvas canvas) {
        long curTime = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = curTime;
        }

        int duration = movie.duration();
        // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }

        int relTime = (int)((curTime - startTime) % duration);
        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);

        // With duration 800, start 1000 and now 1900, frame 100 is drawn and 900 ≥ 800 returns
        // true, while startTime resets so the next cycle starts from frame 0.
        if ((curTime - startTime) >= duration) {
            startTime = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == getId()) {
            playOnClick = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(movie==null) {
            super.onDraw(canvas);
        } else {
            if(this.autoPlay) {
                drawMovieFrame(canvas);
                invalidate();
            } else if(playOnClick){
                boolean finished = drawMovieFrame(canvas);
                if(finished) {
                    this.playOnClick = false;
                }
                invalidate();
            } else {
                movie.setTime(0);
                movie.draw(canvas,0,0);
                // placeholder is always set when this branch runs, since both need a decoded movie
                // and autoPlay false; width 200 and a 60-pixel bitmap give left 70.
                int left = (width - placeholder.getWidth())/2;
                int top = (height - placeholder.getHeight())/2;
                canvas.drawBitmap(placeholder,left,top,null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(movie!=null) {
            setMeasuredDimension(width,height);
        }
    }
}
