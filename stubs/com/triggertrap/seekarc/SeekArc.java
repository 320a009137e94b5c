// Stand-in for the SeekArc widget library (com.triggertrap:seekarc), which the registry doesn't
// serve: a display-only arc gauge, a grey track with a coloured arc in proportion to progress.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public SeekArc(Context context) {
		this(context, null);
	}

	/**
	 * SeekArc's own XML attributes (colours, widths, angles, max) are not read here, so every
	 * instance gets these fixed paints.
	 */
	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 8f * context.getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(width);
		trackPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(width);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
	}

	public void setProgress(int progress) {
		// Max is fixed at 100 and no listener is notified, unlike SeekArc.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = trackPaint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 2f * inset) {
			return;
		}
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
		canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
		if (progress > 0) {
			canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
		}
	}
}
