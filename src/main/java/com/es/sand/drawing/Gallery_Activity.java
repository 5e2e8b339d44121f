/*
 * Builds a full-screen gallery. onCreate inflates the layout and fills l_galeria with one
 * ImageView per file listed in the save folder, then puts the banner in its slot. Back starts
 * Start_Activity with no transition and finishes this screen. onStart and onStop report to
 * EasyTracker.
 */
package com.es.sand.drawing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * Shows one image for each drawing saved in SandDrawing/Save/ on external storage.
 */
public class Gallery_Activity extends Anuncios {

	LinearLayout bannerContainer, galleryLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_layout);
		galleryLayout = (LinearLayout) findViewById(R.id.l_galeria);
		loadImages();

		bannerContainer = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerContainer);
	}

	private void loadImages() {
		File[] files = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/SandDrawing/Save/").listFiles();
		// listFiles gives null when the folder could not be made (no storage).
		if (files == null) {
			return;
		}
		// Every listed file is decoded as it is, with no filter on name or type. A file that does
		// not decode gives a null bitmap and an empty image.
		for (File file : files) {
			ImageView image = new ImageView(this);
			// Lets the image keep the bitmap's aspect ratio when the layout sizes its bounds.
			image.setAdjustViewBounds(true);
			image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			galleryLayout.addView(image);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Start_Activity.class);
		startActivity(intent);
		// Two zeros turn off both the enter and the exit animation.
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
