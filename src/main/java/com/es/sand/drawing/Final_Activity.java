/*
 * Shows the drawing saved as Edicion_Activity.fileName under SandDrawing/Save on external storage,
 * with a banner, and offers save, share, home and back. Neither save nor share writes the image;
 * the first time either is used, they show a "saved" toast, tracked by saved. Share offers the
 * same PNG path to a chooser as an ACTION_SEND stream. Home opens Start_Activity and back opens
 * Edicion_Activity, each with no animation and finishing this screen.
 */
package com.es.sand.drawing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

public class Final_Activity extends Anuncios {

	LinearLayout bannerContainer;
	FrameLayout itemsFrame;
	Bitmap bitmap;
	ImageView photo;
	/**
	 * Keeps the toast to one showing per screen instance.
	 */
	boolean saved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.final_layout);
		photo = (ImageView) findViewById(R.id.iv_foto2);
		itemsFrame = (FrameLayout) findViewById(R.id.f_items3);
		loadBitmap();

		bannerContainer = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerContainer);
	}

	public void doSave(View v) {
		if (!saved) {
			showSavedMessage();
		}
	}

	private void showSavedMessage() {
		Toast.makeText(this, "Image saved in /sdcard/SandDrawing/Save",
				Toast.LENGTH_SHORT).show();
		saved = true;
	}

	public void doShare(View v) {
		if (!saved) {
			showSavedMessage();
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(
				Intent.EXTRA_STREAM,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/SandDrawing/Save/"
						+ Edicion_Activity.fileName)));
		startActivity(Intent.createChooser(share, "Share"));
	}

	private void loadBitmap() {
		// decodeFile returns null when the file is missing or cannot be decoded.
		bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/SandDrawing/Save/" + Edicion_Activity.fileName);
		// Before Honeycomb the image is halved in each dimension with filtering, e.g. 800x1280
		// becomes 400x640.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2, true);
		}
		photo.setImageBitmap(bitmap);
	}

	public void doHome(View v) {
		Intent home = new Intent(this, Start_Activity.class);
		startActivity(home);
		// Zero resources turn off the enter and exit animations.
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent edicion = new Intent(this, Edicion_Activity.class);
		startActivity(edicion);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop so each visible period is
		// tracked.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
