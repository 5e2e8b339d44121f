/*
 * Draws a bitmap through a single Matrix that first centres it and then collects every drag and
 * pinch. A touch-down is first tested against the picture by mapping the point back through the
 * inverse matrix. Later events translate by the finger's change since the last event, or scale
 * about the midpoint of two fingers by the ratio of their new distance to their last one. The
 * starting scale is copied from the static field when the view is built.
 */
package com.es.sand.drawing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: its picture drawn through a matrix, moved with one finger and sized with two. It
 * takes only touches that start on its picture, and none while disabled, so other touches reach
 * the views below it.
 */
public class TransformView extends View {

	/**
	 * The scale a new sticker starts at.
	 */
	public static float scale = 1.0f;

	private final Bitmap bitmap;
	private final float startScale;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;

	public TransformView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// Copied here, so later changes to the static scale do not affect a sticker that already
		// exists.
		this.startScale = scale;
	}

	/**
	 * Places the picture in the middle of the view, the first time the view gets its size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldw == 0 && oldh == 0) {
			matrix.setScale(startScale, startScale);
			// Example: a 100 by 100 picture at scale 2 in a 400 by 300 view starts at ((400 - 200)
			// / 2, (300 - 200) / 2) = (100, 50).
			matrix.postTranslate((w - bitmap.getWidth() * startScale) / 2,
					(h - bitmap.getHeight() * startScale) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}

	private boolean isOnPicture(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// The point is now in the bitmap's own pixels, and points on the edges count as inside.
		return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth()
				&& point[1] <= bitmap.getHeight();
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isOnPicture(event.getX(), event.getY())) {
				// Returning false for a down outside the picture means Android sends no later
				// events of that gesture to this view.
				return false;
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on moving the picture from where it is now.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float newDistance = distance(event);
				// Example: fingers 40 apart that move to 60 apart give 1.5, so the picture grows
				// by half about their midpoint.
				float factor = newDistance / lastDistance;
				matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				lastDistance = newDistance;
			} else {
				// One finger moves the picture by its change since the last event, and that point
				// becomes the new reference.
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		}
		return true;
	}
}
