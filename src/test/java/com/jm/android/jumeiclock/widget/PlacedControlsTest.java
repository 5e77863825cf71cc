/*
 * Robolectric tests for two custom views: PowerImageView, driven through a shadow of
 * android.graphics.Movie that fakes GIF decoding and logs each requested frame time, and
 * JuMeiProgressBar's drawable level. place() builds a view from attributes, lays it out in 50x50
 * and clears the frame log. drawAfter then advances the shadowed system clock and draws, so each
 * draw adds the movie time the view asked for to GifMovie.frames.
 */
package com.jm.android.jumeiclock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacedControlsTest.GifMovie.class)
public class PlacedControlsTest {
    /** Robolectric has no decoder behind Movie: this one reads the GIF's size and records the frames asked for. */
    @Implements(Movie.class)
    public static class GifMovie {
        /**
         * Shared by every shadowed Movie and every test, so place() clears it after setting up a
         * view.
         */
        static final List<Integer> frames = new ArrayList<>();
        int width, height;

        @Implementation
        protected static Movie decodeStream(InputStream is) throws Exception {
            // Reads the ten-byte GIF header; a stream shorter than that or not starting with 'G'
            // yields null, as a failed decode would.
            byte[] head = new byte[10];
            if (is.read(head) < 10 || head[0] != 'G') {
                return null;
            }
            // Movie has no public constructor, so one is made through its private constructor
            // taking a native handle, giving an instance whose shadow can hold the size.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            GifMovie shadow = Shadow.extract(movie);
            // Width and height are little-endian 16-bit values: bytes 0x18, 0x00 give 24.
            shadow.width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
            shadow.height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
            return movie;
        }

        @Implementation protected int width() { return width; }
        @Implementation protected int height() { return height; }
        /**
         * Fixed 500 ms length; the expected frame lists depend on it, e.g. a draw 600 ms after the
         * first is expected to ask for 100.
         */
        @Implementation protected int duration() { return 500; }
        /**
         * Records every time the view asks for; add always returns true.
         */
        @Implementation protected boolean setTime(int t) { return frames.add(t); }
        @Implementation protected void draw(Canvas c, float x, float y) { }
    }

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));

    private PowerImageView place(String autoPlay) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@raw/power_demo")
                .addAttribute(com.android.jumeicliocks.R.attr.auto_play, autoPlay).build();
        PowerImageView view = new PowerImageView(activity, attrs);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(view);
        activity.setContentView(layout);
        // Zero specs are UNSPECIFIED, so the view sizes itself from the movie.
        layout.measure(0, 0);
        layout.layout(0, 0, 50, 50);
        GifMovie.frames.clear();
        return view;
    }

    private void drawAfter(PowerImageView view, int ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        view.draw(canvas);
    }

    @Test
    public void powerImageViewPlaysItsGif() {
        PowerImageView auto = place("true");
        assertEquals(24, auto.getMeasuredWidth());
        // Clock advances of 0, 200 and 400 ms put the draws at 0, 200 and 600 ms, and 600 wraps to
        // 100.
        drawAfter(auto, 0);
        drawAfter(auto, 200);
        drawAfter(auto, 400);
        assertEquals(Arrays.asList(0, 200, 100), GifMovie.frames);

        PowerImageView onClick = place("false");
        drawAfter(onClick, 200);
        drawAfter(onClick, 200);
        onClick.performClick();
        drawAfter(onClick, 0);
        drawAfter(onClick, 300);
        drawAfter(onClick, 300);
        drawAfter(onClick, 300);
        // First frame under start_play until the click, one run, then the first frame again.
        assertEquals(Arrays.asList(0, 0, 0, 300, 100, 0), GifMovie.frames);
    }

    @Test
    public void progressBarDrawsItsProgress() {
        JuMeiProgressBar bar = new JuMeiProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        activity.setContentView(bar);
        bar.setMax(200);
        bar.setProgress(37);
        bar.layout(0, 0, 200, 20);
        bar.draw(canvas);
        LayerDrawable drawable = (LayerDrawable) bar.getProgressDrawable();
        // The level scales progress to 0..10000: 37 of 200 gives 1850.
        assertEquals(1850, drawable.findDrawableByLayerId(android.R.id.progress).getLevel());
        assertTrue(drawable.getBounds().width() > 0);
    }
}
