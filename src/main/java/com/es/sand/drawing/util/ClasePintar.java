/*
 * Keeps strokes in two parallel lists, one Path and one Paint per stroke: a touch-down adds both
 * and each move extends the path. onDraw paints the scaled sand, then each path with a paint whose
 * shader is that same sand under a darkening filter, so a groove shows the sand beneath, darker.
 * setTexture needs the view's size, so the owner is told through SizeListener from onSizeChanged.
 * undo and clear drop entries from both lists together.
 */
package com.es.sand.drawing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.es.sand.drawing.Draw_Activity;

import java.util.ArrayList;

/**
 * The sand that a finger draws in. It draws the chosen sand, then each stroke as a groove: the
 * same sand, darker, along the stroke's path.
 */
public class ClasePintar extends View {

	/**
	 * Told when the view gets its size, so the sand can be fitted to it.
	 */
	public interface SizeListener {
		void onSizeChanged();
	}

	/**
	 * Stroke widths by style; style 1 is the starting one, the brush panel picks 2 to 6.
	 */
	private static final float[] WIDTHS = { 0, 16, 6, 16, 32, 16, 56 };

	private SizeListener listener;
	private Bitmap sand;
	private Shader grooveShader;
	private int strokeStyle = 1;
	/**
	 * paths and paints keep the same length: entry i of one belongs to entry i of the other, and
	 * onDraw relies on that.
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private Path currentPath;

	public ClasePintar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(SizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged();
		}
	}

	/**
	 * Keeps the sand, stretched to the view; sandNumber is the sand's number, 1 or 2.
	 */
	public void setTexture(Bitmap texture, int sandNumber) {
		// Needs a laid-out view: with a width or height of 0, createScaledBitmap throws.
		sand = Bitmap.createScaledBitmap(texture, getWidth(), getHeight(), true);
		grooveShader = new BitmapShader(sand, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Strokes drawn before a new sand switch to it too, since every existing paint takes the
		// new shader.
		for (Paint paint : paints) {
			paint.setShader(grooveShader);
		}
		invalidate();
	}

	public void setStrokeStyle(int style) {
		strokeStyle = style;
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width is fixed when the stroke starts, so changing the style later leaves earlier
		// strokes as they were; a style outside 0 to 6 throws.
		paint.setStrokeWidth(WIDTHS[strokeStyle]);
		// Darkens the sand to 60 %.
		paint.setColorFilter(new LightingColorFilter(0xFF999999, 0));
		paint.setShader(grooveShader);
		if (strokeStyle == 5) {
			// Style 5 draws one-pixel dashes with 28-pixel gaps, and the round cap widens each
			// dash into a dot as wide as the stroke.
			paint.setPathEffect(new DashPathEffect(new float[] { 1, 28 }, 0));
		}
		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			// A lone tap still leaves a mark.
			currentPath.lineTo(x + 0.1f, y);
			paths.add(currentPath);
			paints.add(newPaint());
			break;
		case MotionEvent.ACTION_MOVE:
			// Move and up extend currentPath, so they rely on a down having created it first.
			currentPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			currentPath.lineTo(x, y);
			// Each finished stroke pushes 1 onto the static undo stack of Draw_Activity.
			Draw_Activity.undoStack.add(1);
			break;
		default:
			// Other actions, such as cancel, change nothing and skip the redraw; returning true
			// keeps the rest of the gesture coming to this view.
			return true;
		}
		invalidate();
		return true;
	}

	/**
	 * Takes back the last stroke, if there is one.
	 */
	public void undo() {
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
			paints.remove(paints.size() - 1);
			invalidate();
		}
	}

	public void clear() {
		paths.clear();
		paints.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until setTexture runs, the sand is null, so only the strokes are drawn.
		if (sand != null) {
			canvas.drawBitmap(sand, 0, 0, null);
		}
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}
}
