package com.belnetix.LittleHandsLite.LittlePhotographers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image shown fitted to the view, which can be pinched to zoom between 1x and 4x. */
public class TouchImageView extends ImageView {

	static final float MAX_SCALE = 4f;
	Matrix matrix = new Matrix();
	float scale = 1f;
	ScaleGestureDetector detector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float newScale = Math.max(1f, Math.min(scale * d.getScaleFactor(), MAX_SCALE));
				if (newScale == 1f) {
					// back at 1x the picture is fitted and centred again
					fit();
				} else {
					float factor = newScale / scale;
					scale = newScale;
					matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	/** Scales the picture to fit inside the view, centred, and resets the zoom to 1x. */
	void fit() {
		Drawable d = getDrawable();
		scale = 1f;
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - s * d.getIntrinsicWidth()) / 2,
				(getHeight() - s * d.getIntrinsicHeight()) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// setImageBitmap comes through here when the picture finishes loading
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// keep the pager from taking a two-finger pinch as a page swipe
		getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
		detector.onTouchEvent(event);
		return true;
	}
}
