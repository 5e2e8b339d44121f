/*
 * Renders a view into a new ARGB_8888 bitmap of the view's current width and height.
 */
package com.es.sand.drawing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what a view draws into a new bitmap of the view's size.
 */
public class ViewCapture {

	private final View view;

	public ViewCapture(Context context, View view) {
		this.view = view;
	}

	public Bitmap capture() {
		// A view that is not laid out yet has a width or height of 0, and createBitmap then
		// throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
