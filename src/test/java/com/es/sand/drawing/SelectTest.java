/*
 * Robolectric tests of the sand picker and the rating prompt it opens. The first picture tap opens
 * the prompt instead of the drawing and leaves the picker running. A later tap opens the drawing
 * with the chosen sand and closes the picker. The prompt closes only through its two buttons, and
 * one of them first opens the store page for this package.
 */
package com.es.sand.drawing;

import static com.es.sand.drawing.Screens.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	@Test
	public void theFirstTapAsksForARatingThenASandOpensTheDrawing() {
		Select_Activity select = Robolectric.setupActivity(Select_Activity.class);
		tapPicture(select, 0);
		assertEquals(StarsDialogo.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		assertFalse(select.isFinishing());
		tapPicture(select, 1);
		Intent draw = shadowOf(select).getNextStartedActivity();
		assertEquals(Draw_Activity.class.getName(), draw.getComponent().getClassName());
		// Picture index 1 arrives as sand 2. The default 0 makes a missing extra fail this check.
		assertEquals(2, draw.getIntExtra("sand", 0));
		assertTrue(select.isFinishing());
	}

	@Test
	public void theRatingPromptOpensTheStoreAndOnlyItsButtonsCloseIt() {
		StarsDialogo stars = Robolectric.setupActivity(StarsDialogo.class);
		TextView content = stars.findViewById(R.id.contenido);
		assertEquals(stars.getString(R.string.pregunta), content.getText().toString());
		// The question text must use a font other than the system default.
		assertNotEquals(Typeface.DEFAULT, content.getTypeface());
		// A full back press, both down and up, and a touch outside the window at -100,-100 must
		// all leave the prompt open.
		stars.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		stars.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -100, -100, 0));
		assertFalse(stars.isFinishing());

		stars.findViewById(R.id.btn_rate).performClick();
		Intent store = shadowOf(stars).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.es.sand.drawing", store.getDataString());
		assertTrue(stars.isFinishing());
	}

	@Test
	public void noClosesTheRatingPrompt() {
		StarsDialogo stars = Robolectric.setupActivity(StarsDialogo.class);
		stars.findViewById(R.id.btn_no).performClick();
		// Null shows that no store page or other screen was started before the prompt closed.
		assertNull(shadowOf(stars).getNextStartedActivity());
		assertTrue(stars.isFinishing());
	}
}
