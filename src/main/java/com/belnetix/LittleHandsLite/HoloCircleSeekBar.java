/*
 * Draws a grey ring, a blue arc over the share of it that mins covers, a blue dot at the arc's
 * end, and mins as text in the middle. Every size is worked out from the view's current width and
 * height on each draw. A touch sets mins from the finger's angle and redraws, and getMins reads
 * the value back.
 */
package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: dragging round the ring from 12 o'clock, clockwise, picks 0 to MAX_MINS
 * minutes, shown in the middle.
 */
public class HoloCircleSeekBar extends View {
	static final int MAX_MINS = 60;

	int mins;
	Paint ringPaint, arcPaint, thumbPaint, textPaint;
	RectF oval = new RectF();

	public HoloCircleSeekBar(Context context) {
		super(context);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.DKGRAY);
		arcPaint = new Paint(ringPaint);
		arcPaint.setColor(Color.rgb(51, 181, 229));
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.rgb(51, 181, 229));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.rgb(51, 181, 229));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// In a 400 x 300 view the centre is (200, 150), the radius is 112.5 and the stroke is
		// about 14.
		float radius = Math.min(cx, cy) * 0.75f;
		float stroke = radius / 8f;
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, ringPaint);

		// Canvas angles start at 3 o'clock, so -90 puts the start at 12 o'clock.
		float sweep = 360f * mins / MAX_MINS;
		canvas.drawArc(oval, -90, sweep, false, arcPaint);

		// The thumb sits at the arc's end: 15 minutes give a sweep of 90 and an angle of 0, so the
		// dot is at (cx + radius, cy), at 3 o'clock.
		double a = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (radius * Math.cos(a)),
				cy + (float) (radius * Math.sin(a)), stroke, thumbPaint);

		textPaint.setTextSize(radius / 2f);
		// ascent is negative, so this offset centres the digits vertically on cy.
		canvas.drawText(String.valueOf(mins), cx,
				cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// Angle from 12 o'clock, clockwise, in 0..360.
		double angle = Math.toDegrees(Math.atan2(dx, -dy));
		if (angle < 0) {
			angle += 360;
		}
		// A touch straight to the right of centre gives angle 90 and 15 minutes; a touch just left
		// of 12 o'clock rounds up to 60, so mins runs from 0 to 60.
		mins = (int) Math.round(angle * MAX_MINS / 360);
		invalidate();
		return true;
	}

	public int getMins() {
		return mins;
	}

}
