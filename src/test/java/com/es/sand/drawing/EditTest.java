/*
 * Robolectric checks of the editor screen, which opens the drawing left in
 * SandDrawing/Temp/Temp.png. Filters, frames and stickers are judged by the pixels of the iv_foto
 * bitmap. Saving is judged by decoding the file written under SandDrawing/Save and by the final
 * screen that follows. drawingOfSand writes a 200 by 300 PNG filled with SAND1 before each case,
 * and GalleryTest reuses it.
 */
package com.es.sand.drawing;

import static com.es.sand.drawing.DrawTest.SAND1;
import static com.es.sand.drawing.Screens.tap;
import static com.es.sand.drawing.Screens.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

	Edicion_Activity edit;
	ImageView photo;

	/** A drawing of plain sand, as the drawing screen leaves it. */
	static void drawingOfSand() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File temp = new File(Environment.getExternalStorageDirectory(), "SandDrawing/Temp");
		// mkdirs makes the Temp folder, so the file can be written on freshly mounted storage.
		temp.mkdirs();
		Bitmap sand = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		sand.eraseColor(SAND1);
		try (FileOutputStream out = new FileOutputStream(new File(temp, "Temp.png"))) {
			// PNG is lossless and ignores the quality value, so every pixel reads back as SAND1.
			sand.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Before
	public void open() throws IOException {
		drawingOfSand();
		// The editor reads the file while it starts, so the file has to be written first.
		edit = Robolectric.setupActivity(Edicion_Activity.class);
		photo = edit.findViewById(R.id.iv_foto);
	}

	static Bitmap shown(Activity activity, int id) {
		// Expects the view to hold a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void filtersArePreviewedAndTintThePhotoUntilNone() {
		tap(edit, "Filters");
		// The first two filter previews must differ at (5, 5).
		assertNotEquals(shown(edit, R.id.iv_filtro1).getPixel(5, 5), shown(edit, R.id.iv_filtro2).getPixel(5, 5));
		tapPicture(edit, 0);
		int tinted = shown(edit, R.id.iv_foto).getPixel(100, 150);
		// textura12 over the sand at 168 of 255
		assertEquals(0xE8 * 168 / 255 + 0xEA * 87 / 255, tinted >> 16 & 0xFF, 2);
		assertEquals(0x89 * 168 / 255 + 0xD7 * 87 / 255, tinted >> 8 & 0xFF, 2);
		// Choosing a filter hides the filter panel.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.l_desp_filtros).getVisibility());
		tap(edit, "Filters");
		// Picture 5 of the filter panel must bring back plain sand.
		tapPicture(edit, 5);
		assertEquals(SAND1, shown(edit, R.id.iv_foto).getPixel(100, 150));
	}

	@Test
	public void aFrameGoesOverTheFilterAndNoneTakesItOff() {
		tap(edit, "Filters");
		tapPicture(edit, 2);
		int tinted = shown(edit, R.id.iv_foto).getPixel(100, 150);
		tap(edit, "Frames");
		// Frame picture 0 must put that exact colour at (2, 2) and leave the filtered middle as it
		// was.
		tapPicture(edit, 0);
		Bitmap framed = shown(edit, R.id.iv_foto);
		assertEquals(0xFFD32F2F, framed.getPixel(2, 2));
		assertEquals(tinted, framed.getPixel(100, 150));
		tap(edit, "Frames");
		// None takes the frame off, and the corner shows the filter colour again, so the frame is
		// drawn over the filter rather than in place of it.
		tap(edit, "None");
		assertEquals(tinted, shown(edit, R.id.iv_foto).getPixel(2, 2));
	}

	@Test
	public void stickersShowTheInstructionsUntilTurnedOff() {
		FrameLayout items = edit.findViewById(R.id.f_items2);
		tap(edit, "Stickers");
		tapPicture(edit, 0);
		// f_items2 starts with one child, and each sticker adds one more.
		assertEquals(2, items.getChildCount());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.l_instru2).getVisibility());
		// iv_show2 is the don't-show-again control; after it and Ok, the instructions stay hidden
		// for the next sticker too.
		edit.findViewById(R.id.iv_show2).performClick();
		tap(edit, "Ok");
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.l_instru2).getVisibility());
		tap(edit, "Stickers");
		tapPicture(edit, 1);
		assertEquals(3, items.getChildCount());
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.l_instru2).getVisibility());
	}

	@Test
	public void saveWritesThePhotoWithItsEffectsAndTheFinalScreenShowsIt() {
		FrameLayout items = edit.findViewById(R.id.f_items2);
		tap(edit, "Filters");
		tapPicture(edit, 0);
		int tinted = shown(edit, R.id.iv_foto).getPixel(100, 150);
		tap(edit, "Stickers");
		tapPicture(edit, 0);
		tap(edit, "Ok");
		tap(edit, "Save");
		// The saved name is SandDrawing, then digits, then .png, and is kept in the static
		// Edicion_Activity.fileName.
		assertTrue(Edicion_Activity.fileName.matches("SandDrawing\\d+\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
				"SandDrawing/Save/" + Edicion_Activity.fileName).getPath());
		assertEquals(items.getWidth(), saved.getWidth());
		assertEquals(items.getHeight(), saved.getHeight());
		// The top middle keeps the filter colour, while the centre must be the sticker's exact
		// colour.
		assertEquals(tinted, saved.getPixel(items.getWidth() / 2, 10));
		assertEquals(0xFF00ACC1, saved.getPixel(items.getWidth() / 2, items.getHeight() / 2));

		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(Final_Activity.class.getName(), next.getComponent().getClassName());
		Final_Activity end = Robolectric.buildActivity(Final_Activity.class, next).setup().get();
		assertTrue(shown(end, R.id.iv_foto2).sameAs(saved));
	}

	@Test
	public void theFinalScreenSaysSavedOnceSharesTheFileAndGoesHome() {
		tap(edit, "Save");
		Final_Activity end = Robolectric.setupActivity(Final_Activity.class);
		// Save is tapped twice, yet only one toast may appear.
		tap(end, "Save");
		tap(end, "Save");
		tap(end, "Share");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Image saved in /sdcard/SandDrawing/Save", ShadowToast.getTextOfLatestToast());
		// Share wraps an ACTION_SEND in a chooser, and its stream must be the file: uri of the
		// drawing named by Edicion_Activity.fileName.
		Intent chooser = shadowOf(end).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"SandDrawing/Save/" + Edicion_Activity.fileName)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(end, "Home");
		assertEquals(Start_Activity.class.getName(),
				shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}
}
