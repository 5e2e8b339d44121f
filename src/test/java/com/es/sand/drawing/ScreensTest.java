/*
 * Robolectric checks over all six screens, each a subclass of Anuncios. Every screen must put an
 * AdView in hueco_banner and log EasyTracker start and stop lines named after its class. Back on
 * each screen must start the expected screen and finish. Another case checks
 * Aviso.failedInterstitials after the editor opens.
 */
package com.es.sand.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What every screen shares: its banner, its reports to analytics, where back leads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void mount() {
		// Every screen here is built on mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void eachScreenHoldsABannerAndReportsItsStartAndStop() {
		List<Class<? extends Anuncios>> screens = List.of(Start_Activity.class, Select_Activity.class,
				Draw_Activity.class, Edicion_Activity.class, Final_Activity.class, Gallery_Activity.class);
		for (Class<? extends Anuncios> screen : screens) {
			ActivityController<? extends Anuncios> controller = Robolectric.buildActivity(screen).setup();
			ViewGroup banner = controller.get().findViewById(R.id.hueco_banner);
			assertTrue(screen.getSimpleName(), banner.getChildAt(0) instanceof AdView);
			// The stop is needed, or no stop report would be logged.
			controller.stop();
		}
		List<String> reports = new ArrayList<String>();
		// Reports are read from the log under the tag EasyTracker, as messages such as "start
		// Draw_Activity".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			reports.add(item.msg);
		}
		for (Class<? extends Anuncios> screen : screens) {
			assertTrue(reports.contains("start " + screen.getSimpleName()));
			assertTrue(reports.contains("stop " + screen.getSimpleName()));
		}
	}

	@Test
	public void theEditorAfterAFailedInterstitialCountsItOnceAndGoesOn() {
		// Start_Activity runs and the looper goes idle before the count is reset to 0.
		Robolectric.setupActivity(Start_Activity.class);
		Screens.idle();
		Aviso.failedInterstitials = 0;
		Robolectric.setupActivity(Edicion_Activity.class);
		// Opening the editor must raise the count to exactly 1, and opening Select_Activity
		// afterwards must leave it at 1.
		assertEquals(1, Aviso.failedInterstitials);
		Robolectric.setupActivity(Select_Activity.class);
		assertEquals(1, Aviso.failedInterstitials);
	}

	@Test
	public void backLeadsWhereEachScreenSays() {
		// Each pair is a screen and the screen that back on it must start.
		Class<?>[][] ways = { { Select_Activity.class, Start_Activity.class },
				{ Draw_Activity.class, Select_Activity.class }, { Edicion_Activity.class, Select_Activity.class },
				{ Final_Activity.class, Edicion_Activity.class }, { Gallery_Activity.class, Start_Activity.class } };
		for (Class<?>[] way : ways) {
			Activity screen = Robolectric.setupActivity(way[0].asSubclass(Activity.class));
			// Back is called directly, then the started intent and isFinishing are checked.
			screen.onBackPressed();
			assertEquals(way[1].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}
}
