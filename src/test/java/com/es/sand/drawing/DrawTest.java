/*
 * Robolectric checks of the drawing screen, driven through Screens the way a person would use it.
 * Strokes, brushes, stickers, undo, erase and save are judged by the pixels of a capture of the
 * f_items frame. Each case opens Draw_Activity with sand 1 on mounted storage and takes the
 * frame's centre as (cx, cy). SAND1 and BALL are the exact colours expected for that sand and for
 * the middle of the sticker.
 */
package com.es.sand.drawing;

import static com.es.sand.drawing.Screens.drag;
import static com.es.sand.drawing.Screens.look;
import static com.es.sand.drawing.Screens.tap;
import static com.es.sand.drawing.Screens.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.es.sand.drawing.util.ClasePintar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

	static final int SAND1 = 0xFFEAD7A4, BALL = 0xFFE53935;

	Draw_Activity draw;
	FrameLayout items;
	int cx, cy;

	@Before
	public void open() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		draw = openDraw(1);
		items = draw.findViewById(R.id.f_items);
		// Read after setup, once layout has given the frame its size.
		cx = items.getWidth() / 2;
		cy = items.getHeight() / 2;
	}

	static Draw_Activity openDraw(int sand) {
		// The "sand" extra carries the number of the sand the screen starts with.
		return Robolectric.buildActivity(Draw_Activity.class, new Intent().putExtra("sand", sand))
				.setup().get();
	}

	/** A ball in the middle, kept with Ok. */
	void keepBall() {
		tap(draw, "Items");
		// Picture 4 of the items panel is the sticker whose centre shows BALL.
		tapPicture(draw, 4);
		// The first Ok closes the instructions and the second keeps the sticker where it is.
		tap(draw, "Ok");
		tap(draw, "Ok");
	}

	@Test
	public void aStrokeDrawsAGrooveInTheSandAndUndoTakesItBack() {
		Bitmap sand = look(items);
		assertEquals(SAND1, sand.getPixel(5, 5));
		// A straight drag along y = 100 from x 50 to 250; x 150 lies midway on it.
		drag(items, 50, 100, 250, 100);
		int groove = look(items).getPixel(150, 100);
		// The groove is darker than the sand: both its red and its blue fall below the sand's.
		assertTrue(Color.red(groove) < Color.red(SAND1) && Color.blue(groove) < Color.blue(SAND1));
		tap(draw, "Undo");
		// Undo must bring the capture back pixel for pixel.
		assertTrue(look(items).sameAs(sand));
	}

	@Test
	public void eachBrushDrawsDifferently() {
		Bitmap sand = look(items);
		Set<Integer> marks = new HashSet<Integer>();
		// Each brush draws on bare sand and is then undone, so every count measures that brush
		// alone.
		for (String brush : new String[] { "Fine", "Medium", "Broad", "Dots", "Huge" }) {
			tap(draw, "Brush");
			tap(draw, brush);
			// Picking a brush hides the brush panel.
			assertEquals(View.INVISIBLE, draw.findViewById(R.id.l_desp_pincel).getVisibility());
			drag(items, 50, 100, 250, 100);
			Bitmap drawn = look(items);
			int changed = 0;
			for (int x = 0; x < sand.getWidth(); x++) {
				for (int y = 0; y < sand.getHeight(); y++) {
					// Counts the pixels that differ from the bare sand, which gives the area the
					// stroke covers.
					changed += drawn.getPixel(x, y) != sand.getPixel(x, y) ? 1 : 0;
				}
			}
			marks.add(changed);
			tap(draw, "Undo");
		}
		// Five distinct counts means no two brushes cover the same number of pixels.
		assertEquals(5, marks.size());
	}

	@Test
	public void aStickerMovesUntilKeptThenTheFingerPaintsOverIt() {
		tap(draw, "Items");
		tapPicture(draw, 4);
		// While a sticker is being placed, the instructions show and the main controls are gone.
		assertEquals(View.VISIBLE, draw.findViewById(R.id.l_instru).getVisibility());
		assertEquals(View.GONE, draw.findViewById(R.id.l_interfaz).getVisibility());
		assertEquals(BALL, look(items).getPixel(cx, cy));
		tap(draw, "Ok");
		// Between the two Oks the sticker follows the finger: the ball moves 80 to the right and
		// sand shows again where it was.
		drag(items, cx, cy, cx + 80, cy);
		Bitmap moved = look(items);
		assertEquals(BALL, moved.getPixel(cx + 80, cy));
		assertEquals(SAND1, moved.getPixel(cx - 20, cy));

		tap(draw, "Ok");
		// After the second Ok the sticker, child 1 of the frame, is disabled, so the next drag
		// falls through to the sand view below it.
		assertFalse(items.getChildAt(1).isEnabled());
		drag(items, cx + 80, cy - 60, cx + 80, cy + 60);
		Bitmap painted = look(items);
		// The ball still shows at its centre, on top, while the stroke marks the sand above it.
		assertEquals(BALL, painted.getPixel(cx + 80, cy));
		assertNotEquals(SAND1, painted.getPixel(cx + 80, cy - 50));
	}

	@Test
	public void twoFingersMovingApartSizeASticker() {
		tap(draw, "Items");
		tapPicture(draw, 4);
		tap(draw, "Ok");
		// Before the pinch, the point 80 to the right of centre is plain sand.
		assertEquals(SAND1, look(items).getPixel(cx + 80, cy));
		View window = items.getRootView();
		// One finger goes down at the centre, a second joins with both 20 from it, then both
		// spread to 60: the distance goes from 40 to 120, so the sticker grows 3 times about the
		// centre and covers x + 80.
		window.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 0));
		// The pointer index goes in the action's upper bits; index 1 is the finger that joins.
		window.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 20));
		window.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 60));
		Screens.idle();
		assertEquals(BALL, look(items).getPixel(cx + 80, cy));
	}

	/** Fingers on a line through the middle of the drawing, this far from it on either side. */
	MotionEvent fingers(int action, int count, float apart) {
		// The frame's offset in the window is added, because events are sent to the root view in
		// window coordinates.
		int[] at = new int[2];
		items.getLocationInWindow(at);
		PointerProperties[] ids = new PointerProperties[count];
		PointerCoords[] places = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			places[i] = new PointerCoords();
			// Finger 0 goes to the left of centre and the others to the right, all at the same
			// height.
			places[i].x = at[0] + cx + (i == 0 ? -apart : apart);
			places[i].y = at[1] + cy;
		}
		// Down and event times of 0 and precisions of 1; the event is dispatched by hand, so no
		// device or source is set.
		return MotionEvent.obtain(0, 0, action, count, ids, places, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void noTakesTheNewStickerAwayAndDontShowAgainSkipsTheInstructions() {
		tap(draw, "Items");
		tapPicture(draw, 0);
		// iv_show is the don't-show-again control; clicking it stores true under "mostrar" in the
		// default preferences.
		draw.findViewById(R.id.iv_show).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(draw).getBoolean("mostrar", false));
		tap(draw, "Ok");
		// No drops the new sticker, leaving only the sand view in the frame.
		tap(draw, "No");
		assertEquals(1, items.getChildCount());

		tap(draw, "Items");
		tapPicture(draw, 1);
		// With the preference set, the next sticker skips the instructions and l_interfaz2 shows
		// at once.
		assertEquals(View.INVISIBLE, draw.findViewById(R.id.l_instru).getVisibility());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.l_interfaz2).getVisibility());
		assertEquals(2, items.getChildCount());
	}

	@Test
	public void handFootAndCastleAreDrawnForTheSandInUse() {
		// Reopens with sand 2: picture 6 must then show that exact colour at the centre, so its
		// picture follows the sand in use.
		draw = openDraw(2);
		items = draw.findViewById(R.id.f_items);
		tap(draw, "Items");
		tapPicture(draw, 6);
		assertEquals(0xFF6E5A40, look(items).getPixel(cx, cy));
	}

	@Test
	public void undoTakesBackTheKeptStickerThenTheStroke() {
		Bitmap sand = look(items);
		drag(items, 20, 40, 200, 40);
		Bitmap stroke = look(items);
		keepBall();
		// The first undo removes the kept sticker and the second removes the stroke, in reverse
		// order of how they were made.
		tap(draw, "Undo");
		assertEquals(1, items.getChildCount());
		assertTrue(look(items).sameAs(stroke));
		tap(draw, "Undo");
		assertTrue(look(items).sameAs(sand));
	}

	@Test
	public void undoOnANewDrawingKeepsTheSandOfTheOneBefore() {
		keepBall();
		// Draw_Activity.undoStack is static, so the entry left by keeping the ball is still there
		// when this screen opens; undo here must still leave the sand view as child 0.
		Draw_Activity next = openDraw(1);
		tap(next, "Undo");
		FrameLayout nextItems = next.findViewById(R.id.f_items);
		assertTrue(nextItems.getChildAt(0) instanceof ClasePintar);
	}

	@Test
	public void eraseAnimatesThenLeavesOnlyTheSand() {
		Bitmap sand = look(items);
		drag(items, 20, 40, 200, 40);
		keepBall();
		tap(draw, "Erase");
		ImageView wave = draw.findViewById(R.id.iv_anim2);
		// Erase starts the wave animation in iv_anim2 before anything is cleared.
		assertTrue(((AnimationDrawable) wave.getDrawable()).isRunning());
		// After 800 ms of looper time the frame is back to bare sand, with stroke and sticker
		// gone.
		Screens.wait(800);
		assertTrue(look(items).sameAs(sand));
	}

	@Test
	public void saveWritesSandStrokeAndStickerAndTheEditorShowsThem() {
		drag(items, 20, 40, 200, 40);
		keepBall();
		tap(draw, "Save");
		// Save writes SandDrawing/Temp/Temp.png on external storage, at the size of the frame.
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
				"SandDrawing/Temp/Temp.png").getPath());
		assertEquals(items.getWidth(), saved.getWidth());
		assertEquals(items.getHeight(), saved.getHeight());
		// Bottom-left corner is sand, (100, 40) lies on the stroke, and the centre is the ball.
		assertEquals(SAND1, saved.getPixel(5, items.getHeight() - 5));
		assertNotEquals(SAND1, saved.getPixel(100, 40));
		assertEquals(BALL, saved.getPixel(cx, cy));

		// Save then starts Edicion_Activity; building it from that very intent must show the same
		// bitmap in iv_foto.
		Intent next = shadowOf(draw).getNextStartedActivity();
		assertEquals(Edicion_Activity.class.getName(), next.getComponent().getClassName());
		Edicion_Activity edit = Robolectric.buildActivity(Edicion_Activity.class, next).setup().get();
		ImageView photo = edit.findViewById(R.id.iv_foto);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(saved));
	}
}
