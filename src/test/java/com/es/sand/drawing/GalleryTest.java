/*
 * Robolectric checks that open the gallery the way a person does, from the start screen's Gallery
 * control, after a Temp drawing is in place. Saving from two editors must give the gallery two
 * images that both have drawables. With nothing saved, the gallery has no images.
 */
package com.es.sand.drawing;

import static com.es.sand.drawing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	Start_Activity start;

	@Before
	public void open() throws Exception {
		EditTest.drawingOfSand();
		start = Robolectric.setupActivity(Start_Activity.class);
		// Waits up to 5000 ms for the start screen to finish loading before anything is tapped.
		StartTest.awaitLoading(start, 5000);
	}

	Gallery_Activity openGallery() {
		tap(start, "Gallery");
		Intent gallery = shadowOf(start).getNextStartedActivity();
		// The intent the tap started is replayed to build the gallery, so its extras reach it as
		// they would on a device.
		return Robolectric.buildActivity(Gallery_Activity.class, gallery).setup().get();
	}

	@Test
	public void theGalleryShowsEachSavedDrawing() {
		for (int i = 0; i < 2; i++) {
			// Each save uses a new editor over the same Temp drawing.
			tap(Robolectric.setupActivity(Edicion_Activity.class), "Save");
			Screens.wait(5);
		}
		LinearLayout images = openGallery().findViewById(R.id.l_galeria);
		assertEquals(2, images.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertNotNull(((ImageView) images.getChildAt(i)).getDrawable());
		}
	}

	@Test
	public void withNothingSavedTheGalleryIsEmpty() {
		LinearLayout images = openGallery().findViewById(R.id.l_galeria);
		assertEquals(0, images.getChildCount());
	}
}
