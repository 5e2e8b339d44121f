/*
 * Robolectric tests of the start screen. They check the save folder, the loading dialog and what
 * closes it, the delayed Play button and the exit question on back. The dialog waits for the
 * full-screen ad's answer or, with no network, for five seconds. Tests read the activity's
 * progressDialog field directly and poll it with awaitLoading until it closes.
 */
package com.es.sand.drawing;

import static com.es.sand.drawing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void mount() {
		// Each test starts with external storage mounted, which the save-folder check needs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Lets the main thread run until the loading dialog closes, for at most this long. */
	static void awaitLoading(Start_Activity start, long millis) throws InterruptedException {
		// Wall-clock deadline. The loop returns when the dialog closes or the time runs out and
		// never fails by itself, so callers assert afterwards.
		long end = System.currentTimeMillis() + millis;
		while (start.progressDialog.isShowing() && System.currentTimeMillis() < end) {
			Screens.idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void startMakesTheSaveFolderAndHoldsLoadingUntilTheAdAnswers() throws Exception {
		Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SandDrawing/Save").isDirectory());
		// The loading dialog is the newest one shown, so nothing opened over it during setup.
		assertSame(start.progressDialog, ShadowDialog.getLatestDialog());
		awaitLoading(start, 5000);
		assertTrue(shadowOf(start.progressDialog).hasBeenDismissed());
	}

	@Test
	public void withoutNetworkLoadingHoldsFiveSeconds() throws Exception {
		ConnectivityManager network = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// A null active network makes the app see no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
		// Still showing after about 4000 ms and closed by about 7000 ms, which brackets the
		// five-second hold.
		awaitLoading(start, 4000);
		assertTrue(start.progressDialog.isShowing());
		awaitLoading(start, 3000);
		assertFalse(start.progressDialog.isShowing());
	}

	@Test
	public void playOpensTheSandsAfter350ms() throws Exception {
		Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
		awaitLoading(start, 5000);
		tap(start, "Play");
		// At 349 ms nothing has started, and one more ms starts the picker, which pins the delay
		// to exactly 350 ms.
		Screens.wait(349);
		assertNull(shadowOf(start).getNextStartedActivity());
		Screens.wait(1);
		assertEquals(Select_Activity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
		awaitLoading(start, 5000);
		start.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit?", shadowOf(ask).getMessage());
		// No closes only the question and keeps the screen. Idling lets the dismissal run before
		// the checks.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(ask.isShowing());
		assertFalse(start.isFinishing());
		start.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(start.isFinishing());
	}
}
