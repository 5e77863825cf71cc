/*
 * Custom vertical picker: the view's height is split into five rows with the current item in the
 * middle, and offset holds drag distance not yet turned into whole items. Touch moves and scroller
 * steps both feed scrollBy, which converts offset into item changes through setCurrentItem. On
 * release, or when a fling's scroller ends in computeScroll, snap settles the leftover offset onto
 * the nearest item.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import unnamed.NumericWheelAdapter;

/**
 * 滚轮：shows the adapter's items in a vertical column around the current one. Dragging or
 * flinging moves the current item by one per item height; a cyclic wheel wraps round at its ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/* 拖动中尚未换算成整项的偏移 */
	private float offset;
	private float lastY;
	private int lastScrollerY;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				// Flings from a virtual y of 0, with bounds far beyond any real distance.
				// lastScrollerY is reset first so computeScroll's deltas start at that origin.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * Needs the adapter set and at least one item. A cyclic wheel wraps, e.g. with 24 items -1
	 * becomes 23 and 25 becomes 1; otherwise the index is clamped to 0..count-1.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemHeight() {
		int h = getHeight() / VISIBLE_ITEMS;
		// Before layout the height is 0, so a row falls back to 1.5 times the text size, e.g. 24sp
		// at density 2 is 48px text and 72px rows.
		return h > 0 ? h : (int) (paint.getTextSize() * 1.5f);
	}

	/* 手指下移，前面的项移到中间 */
	private void scrollBy(float dy) {
		offset += dy;
		// Truncates toward zero, e.g. 72px rows and offset 150 give 2 steps and leave 6. A
		// positive, downward drag moves the current item back by the step count.
		int steps = (int) (offset / itemHeight());
		if (steps != 0) {
			offset -= steps * itemHeight();
			setCurrentItem(currentItem - steps);
		}
		invalidate();
	}

	/* 停下时对准最近的一项 */
	private void snap() {
		// More than half a row left over moves one more item in the drag's direction, e.g. offset
		// 40 with 72px rows goes back one; the remainder is then dropped.
		if (Math.abs(offset) > itemHeight() / 2f) {
			setCurrentItem(currentItem - (offset > 0 ? 1 : -1));
		}
		offset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		int width = resolveSize((int) (paint.measureText("00") * 2), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		// Subtracting half of descent plus ascent centres the text vertically on the row instead
		// of sitting it on the baseline.
		float centerY = getHeight() / 2f + offset - (paint.descent() + paint.ascent()) / 2;
		int count = adapter.getItemsCount();
		// Draws rows -3 to 3, one beyond each visible edge, so partly shifted rows show while
		// offset is non-zero.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * h, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		// Only onFling reports consumption, so a fling's UP skips the snap below; computeScroll
		// snaps once the scroller stops.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snap();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			scrollBy(scroller.getCurrY() - lastScrollerY);
			lastScrollerY = scroller.getCurrY();
		}
		if (scroller.isFinished()) {
			snap();
		} else {
			postInvalidate();
		}
	}
}
