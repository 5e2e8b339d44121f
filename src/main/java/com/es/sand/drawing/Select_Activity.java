/*
 * Lets the user pick one of two sands and opens Draw_Activity with the int extra "sand" set to 1
 * or 2. On creation it shows a banner and asks for an interstitial. The first tap on either
 * choice, tracked by the preference "primeraV" (true until cleared), only clears the flag and
 * opens the rating screen, so a second tap is needed to start drawing. Back returns to
 * Start_Activity.
 */
package com.es.sand.drawing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Select_Activity extends Anuncios {
	LinearLayout bannerContainer;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sand_layout);

		bannerContainer = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerContainer);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		showInterstitial(this);
	}

	public void doSand1(View v) {
		if (preferences.getBoolean("primeraV", true)) {
			// commit writes synchronously, so the flag is stored before the rating screen opens
			// and later taps take the other branch.
			preferences.edit().putBoolean("primeraV", false).commit();
			showRateDialog();
		} else {
			Intent intent = new Intent(this, Draw_Activity.class);
			intent.putExtra("sand", 1);
			startActivity(intent);
			overridePendingTransition(0, 0);
			// finish drops this screen, so it is not left under the drawing screen.
			finish();
		}
	}

	public void doSand2(View v) {
		if (preferences.getBoolean("primeraV", true)) {
			preferences.edit().putBoolean("primeraV", false).commit();
			showRateDialog();
		} else {
			Intent intent = new Intent(this, Draw_Activity.class);
			intent.putExtra("sand", 2);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	public void showRateDialog() {
		Intent starsIntent = new Intent(this, StarsDialogo.class);
		// This screen is not finished, so it stays under the rating screen and the next tap opens
		// the drawing.
		startActivity(starsIntent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Start_Activity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
