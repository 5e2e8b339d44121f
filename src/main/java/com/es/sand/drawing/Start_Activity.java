/*
 * Runs the start screen: it makes sure the save folder exists, may wait behind a progress dialog
 * for the interstitial, and shows a banner. StartLoadTask builds the AdManager and shows the
 * dialog on the UI thread. On a worker thread it spins until AdManager reports loaded or failed,
 * or sleeps 5 s when offline, then dismisses the dialog. Start opens Select_Activity after a short
 * delay and gallery opens Gallery_Activity. Back asks for an interstitial and then shows an exit
 * confirmation.
 */
package com.es.sand.drawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

public class Start_Activity extends Anuncios {
	LinearLayout bannerContainer;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_layout);
		createSaveFolder();
		
		bannerContainer = (LinearLayout) findViewById(R.id.hueco_banner);
		// The loading task runs only when Aviso.interstitialNetwork[0] equals "admob", ignoring
		// case. A null Aviso.interstitialNetwork is replaced with a one-element array, so later
		// index-0 reads find an array.
		if (Aviso.interstitialNetwork != null) {
			if (Aviso.interstitialNetwork[0].equalsIgnoreCase("admob")) {
				new StartLoadTask().execute();
			}
		} else {
			Aviso.interstitialNetwork = new String[1];
			Aviso.interstitialNetwork[0] = "";
		}

		// showBanner runs only when Aviso.bannerNetwork was already set; otherwise a one-element
		// array is stored.
		if (Aviso.bannerNetwork != null) {
			showBanner(bannerContainer);
		} else {
			Aviso.bannerNetwork = new String[1];
			Aviso.bannerNetwork[0] = "";
		}

	}

	private void createSaveFolder() {
		// mkdirs creates SandDrawing and Save in one call when neither exists yet.
		File folder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SandDrawing/Save/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public void doStart(View v) {
		final Handler handler = new Handler();
		// Opens the selection screen after 350 ms. The button is disabled, so a second quick tap
		// posts no second runnable.
		v.setEnabled(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openSelect();
			}
		}, 350);
	}

	protected void openSelect() {
		Intent newGame = new Intent(this, Select_Activity.class);
		startActivity(newGame);
		overridePendingTransition(0, 0);
		finish();
	}

	public void doGallery(View v) {
		Intent gallery = new Intent(this, Gallery_Activity.class);
		startActivity(gallery);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The ad request comes first; the confirmation dialog is shown whether or not an ad
		// appears.
		showInterstitial(this);
		confirmExit();
	}

	public void confirmExit() {

		final AlertDialog.Builder adb = new AlertDialog.Builder(this);

		// Not cancelable, so back or an outside touch does not dismiss it; the user must pick Yes
		// or No.
		adb.setCancelable(false);
		adb.setMessage("Do you want to Exit?");

		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Yes finishes only this activity.
				Start_Activity.this.finish();
			}
		});

		adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		adb.show();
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

	/**
	 * Inner, non-static class, so it reaches progressDialog and the activity as its context.
	 */
	public class StartLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return waitForAd(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissLoading(result);
		}

		// Busy-waits until the interstitial has loaded or failed, or waits
		// a fixed time when there is no network.
		protected Void waitForAd(Void... params) {
			if (isNetworkAvailable(Start_Activity.this)) {
				// Each check calls getInstance, which also resets the stored context to this
				// activity. With no sleep in the loop, the worker thread stays busy until one of
				// the flags becomes true.
				while (!AdManager.getInstance(Start_Activity.this).isAdLoaded()) {
					if (AdManager.getInstance(Start_Activity.this).isAdFailed()) {
						break;
					}
				}
			} else {
				try {
					// Offline, the dialog stays up for a fixed 5000 ms.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		private boolean isNetworkAvailable(Activity activity) {
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// True only for an active network that is both available and connected; a null active
			// network, as with no connection, gives false.
			return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
					&& activeNetworkInfo.isConnected();
		}

		protected void dismissLoading(Void result) {
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Creating the manager here starts the interstitial load on the UI thread before the
			// worker starts polling it.
			AdManager.getInstance(Start_Activity.this);
			progressDialog = new ProgressDialog(Start_Activity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
	}
}
