/*
 * Stands a horizontal SeekBar on its side by swapping width and height when measuring and sizing,
 * then rotating the canvas so the track draws upward. Touches skip the base class: the y position
 * is turned into progress directly, and onSizeChanged runs again so the thumb is placed for the
 * new progress.
 */
package com.elvezo.iskconradio;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar stood on its side for the volume: it measures, draws and takes touches vertically,
 * with 0 at the bottom and the maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		// With max 15 and height 300, a touch at y 100 gives 15 - 15*100/300 = 10, y 0 gives 15
		// and y 300 gives 0.
		case MotionEvent.ACTION_UP:
			// Progress goes to the SeekBar's listener, which sets the volume.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		}
		return true;
	}
}
