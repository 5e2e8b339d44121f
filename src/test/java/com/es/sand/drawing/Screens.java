/*
 * Helpers that act through the real view tree. tap and tapPicture search the decor view depth
 * first for a shown control, click it, then run the main looper until idle. drag sends touch
 * events through the root view. look renders a view with ViewCapture.
 */
package com.es.sand.drawing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.es.sand.drawing.util.ViewCapture;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as a person would: tap a control, draw with a finger, look at the screen. */
class Screens {

	/** Taps the control that shows this word, and lets the screen answer. */
	static void tap(Activity activity, String word) {
		// The text match ignores case, and the first shown match in depth-first order wins.
		View control = find(activity.getWindow().getDecorView(), word);
		if (control == null) {
			throw new AssertionError("no control " + word);
		}
		control.performClick();
		idle();
	}

	private static View find(View view, String word) {
		// isShown needs the view and all its ancestors to be visible, so controls in hidden panels
		// are skipped.
		if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(word)
				&& view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), word);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the n-th picture that can be tapped on the screen now, counting from 0. */
	static void tapPicture(Activity activity, int n) {
		// The list is in depth-first order; an n past its end throws IndexOutOfBoundsException.
		pictures(activity.getWindow().getDecorView(), new ArrayList<View>()).get(n).performClick();
		idle();
	}

	private static List<View> pictures(View view, List<View> found) {
		// Only clickable images count, so decorative ones do not shift the numbering.
		if (view instanceof ImageView && view.isClickable() && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pictures(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** One finger from (x1, y1) to (x2, y2), in the view's own coordinates, through the window. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		int[] at = new int[2];
		// Touches enter at the root in window coordinates, so they reach the view only if nothing
		// above it takes them.
		view.getLocationInWindow(at);
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		// Eleven points: a down at the start, then ten moves in equal steps ending at the end
		// point; from x 50 to 250 the steps are 20 apart.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			window.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
					at[0] + x1 + (x2 - x1) * i / 10, at[1] + y1 + (y2 - y1) * i / 10, 0));
		}
		// The up lands on the end point, which the last move already reached.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
				at[0] + x2, at[1] + y2, 0));
	}

	static Bitmap look(View view) {
		return new ViewCapture(view.getContext(), view).capture();
	}

	static void idle() {
		// Runs everything that is queued on the main looper now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		// Moves the looper clock forward and runs the delayed work that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
