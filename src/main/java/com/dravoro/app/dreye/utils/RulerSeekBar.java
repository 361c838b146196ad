/*
 * Draws mRulerCount vertical tick lines across the padded track after the normal SeekBar drawing,
 * spaced evenly and centred vertically, each a third of the view's height. setRulerCount redraws
 * at once.
 */
package com.dravoro.app.dreye.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar with a ruler: rulerCount tick marks spread evenly between its two ends. */
public class RulerSeekBar extends SeekBar {
	private int mRulerCount = 0;
	private final Paint mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RulerSeekBar(Context context) {
		this(context, null);
	}

	public RulerSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mRulerPaint.setColor(Color.GRAY);
		// Two density-independent pixels in screen pixels, e.g. 4 px at density 2.
		mRulerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setRulerCount(int count) {
		mRulerCount = count;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Half the tick's length, so each tick spans a third of the height.
		float half = getHeight() / 6f;
		for (int i = 1; i <= mRulerCount; i++) {
			// The track is split into count + 1 equal parts and the ends get no tick: width 300,
			// left padding 10 and count 2 give x = 110 and 210. A count of 0 or less draws
			// nothing.
			float x = getPaddingLeft() + width * i / (float) (mRulerCount + 1);
			canvas.drawLine(x, centerY - half, x, centerY + half, mRulerPaint);
		}
	}
}
