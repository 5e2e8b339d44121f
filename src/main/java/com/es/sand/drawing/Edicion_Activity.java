/*
 * Edits the image that Draw_Activity saved. It loads Temp.png from external storage, lets the user
 * choose one of five sand textures and five frames, and drops sticker views onto stickerLayer. The
 * filter and frame choices are kept as two indexes. Each time, applyEffects rebuilds the shown
 * image from the original photo: it blends the texture first, then overlays the frame. Saving
 * captures stickerLayer to a timestamped PNG in the Save folder and moves on to Final_Activity,
 * while back returns to Select_Activity.
 */
package com.es.sand.drawing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.es.sand.drawing.util.ViewCapture;
import com.es.sand.drawing.util.TransformView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Edicion_Activity extends Anuncios {
	
	LinearLayout filtersPanel, framesPanel, stickersPanel, instructionsPanel, bannerLayout;
	/**
	 * photoBitmap is assigned only in loadPhoto, so every effect starts from the unedited capture.
	 * texture1-5 and frame1-5 are decoded once in loadTextures.
	 */
	Bitmap photoBitmap, savedBitmap, texture1, texture2, texture3, texture4, texture5, frame1, frame2, frame3, frame4, frame5;
	/**
	 * filterIndex and frameIndex start at 0, meaning no filter and no frame. Buttons one to five
	 * set 1 to 5, and the sixth button sets 0. screenWidth is filled by getScreenWidth.
	 */
	int filterIndex, frameIndex, screenWidth, stickerResId = 0;
	ImageView photoView, filterView1, filterView2, filterView3, filterView4, filterView5, filterView6, showButton;
	ViewCapture viewCapture;
	public static String fileName;
	FrameLayout stickerLayer;
	SharedPreferences prefs;
	public ArrayList<PlacedItem> placedItems;	
	int itemCounter = 0;
	boolean dontShowAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.edicion_layout);
	    filtersPanel = (LinearLayout) findViewById(R.id.l_desp_filtros);	
		framesPanel = (LinearLayout) findViewById(R.id.l_desp_marcos);	
		stickersPanel = (LinearLayout) findViewById(R.id.l_desp_pegatinas);	
		photoView = (ImageView) findViewById(R.id.iv_foto);	
		filterView1 = (ImageView) findViewById(R.id.iv_filtro1);
		filterView2 = (ImageView) findViewById(R.id.iv_filtro2);
		filterView3 = (ImageView) findViewById(R.id.iv_filtro3);
		filterView4 = (ImageView) findViewById(R.id.iv_filtro4);
		filterView5 = (ImageView) findViewById(R.id.iv_filtro5);
		filterView6 = (ImageView) findViewById(R.id.iv_filtro6);
	    showButton = (ImageView) findViewById(R.id.iv_show2);		
	    instructionsPanel = (LinearLayout) findViewById(R.id.l_instru2);
	    stickerLayer = (FrameLayout) findViewById(R.id.f_items2);
		placedItems = new ArrayList<PlacedItem>();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This key is separate from Draw_Activity's "mostrar", so each screen has its own
		// don't-show-again setting.
		dontShowAgain = prefs.getBoolean("mostrar2", false);
		hidePanels();
		// loadPhoto needs photoView already found, and loadTextures must run before any filter or
		// frame handler uses the bitmaps.
		loadPhoto();
		initFileName();
       	loadInterstitial(this); 
		loadTextures();
	    bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
	    loadBanner(bannerLayout);    
	}
	
	//Crea el nombre de archivo.
	private void initFileName() {
		// One name is made per onCreate: "SandDrawing" + current milliseconds + ".png". It is
		// public and static, so it stays readable after this screen finishes.
		fileName = "SandDrawing" + System.currentTimeMillis() + ".png";
	}	
	
	private void loadTextures() {	
		texture1 = BitmapFactory.decodeResource(getResources(), R.drawable.textura12);
		texture2 = BitmapFactory.decodeResource(getResources(), R.drawable.textura6);
		texture3 = BitmapFactory.decodeResource(getResources(), R.drawable.textura7);
		texture4 = BitmapFactory.decodeResource(getResources(), R.drawable.textura8);
		texture5 = BitmapFactory.decodeResource(getResources(), R.drawable.textura9);
		frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.marco1);
		frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.marco2);
		frame3 = BitmapFactory.decodeResource(getResources(), R.drawable.marco3);
		frame4 = BitmapFactory.decodeResource(getResources(), R.drawable.marco4);
		frame5 = BitmapFactory.decodeResource(getResources(), R.drawable.marco5);
	}
	
	//Carga la foto de la captura anterior.
	private void loadPhoto() {
		// Reads the file that Draw_Activity.saveImage wrote; BitmapFactory.decodeFile returns null
		// when the file is missing or cannot be decoded.
		photoBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDrawing/Temp/Temp.png");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		// Below Honeycomb the photo is halved in each dimension with filtering, for example from
		// 800 by 480 to 400 by 240.
		photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (photoBitmap.getWidth() / 2), (photoBitmap.getHeight() / 2), true);
		}
		photoView.setImageBitmap(photoBitmap);
	}
	
	private void hidePanels() {	//Esconde todos los desplegables.		                		 	                   
		filtersPanel.setVisibility(View.INVISIBLE);
		framesPanel.setVisibility(View.INVISIBLE);
		stickersPanel.setVisibility(View.INVISIBLE);
	}
	
	public void doCloseDesp(View v){ //Cierra los desplegables.
		hidePanels();
	}
		
	private float getFilterSize() { 
		// The division is done in integers before the float conversion, so a 720-pixel screen
		// gives 120 and a 725-pixel screen also gives 120, one sixth of the width per preview.
		return getScreenWidth() / 6;
	}
	
	private int getScreenWidth() { 
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Also caches the width in screenWidth as a side effect.
		screenWidth = display.getWidth();
		return screenWidth;
	}

	public void doFiltros(View v){ //Muestra el panel para elegir los filtros y crea las vistas previas.
		if (filtersPanel.getVisibility() == View.INVISIBLE) {
			hidePanels();
			filtersPanel.setVisibility(View.VISIBLE);
			// The photo is squashed to a square thumbnail without filtering. It is built once each
			// time the panel opens and shared by the five previews, each blended at alpha 200
			// rather than the 168 that applyEffects uses.
			Bitmap previewPhotoBitmap = Bitmap.createScaledBitmap(photoBitmap, Math.round(getFilterSize()), Math.round(getFilterSize()), false);
			filterView1.setImageBitmap(blendBitmap(previewPhotoBitmap, texture1, 200));
			filterView2.setImageBitmap(blendBitmap(previewPhotoBitmap, texture2, 200));
			filterView3.setImageBitmap(blendBitmap(previewPhotoBitmap, texture3, 200));
	  		filterView4.setImageBitmap(blendBitmap(previewPhotoBitmap, texture4, 200)); 
	  		filterView5.setImageBitmap(blendBitmap(previewPhotoBitmap, texture5, 200)); 			
		} 
		else {
			hidePanels();
		}
	}
	
	public void doFiltro1(View v){ 
		// Each filter button only stores its index; applyEffects then rebuilds the image and keeps
		// the chosen frame.
		filterIndex = 1;		
		applyEffects();
	}
	
	public void doFiltro2(View v){ 
		filterIndex = 2;		
		applyEffects();	
	}
	
	public void doFiltro3(View v){ 
		filterIndex = 3;		
		applyEffects();		
	}
	
 	public void doFiltro4(View v){ 
 		filterIndex = 4;	
 		applyEffects();
	}
 	
 	public void doFiltro5(View v){ 
 		filterIndex = 5;
 		applyEffects();
	}
 	
 	public void doFiltro6(View v){ 
 		// Index 0 brings back the original photo and keeps whatever frame is chosen.
 		filterIndex = 0;		
 		applyEffects();		
	}
   	
 	public void doMarco1(View view){ 
 		frameIndex = 1;		
 		applyEffects();		
	}
 	
 	public void doMarco2(View v){ 
 		frameIndex = 2;	
 		applyEffects();	
	}
 	
 	public void doMarco3(View v){ 
 		frameIndex = 3;		
 		applyEffects();		
	}
	
 	public void doMarco4(View v){ 
 		frameIndex = 4;		
 		applyEffects();		
	}
 	
 	public void doMarco5(View v){ 
 		frameIndex = 5;
 		applyEffects();
	}
  
 	public void doMarco6(View v){ 
 		// Index 0 drops the frame and keeps whatever filter is chosen.
 		frameIndex = 0;		
 		applyEffects();		
	} 	
 		
 	public void doPegatina1(View view){ 
 		// getIdentifier returns 0 if no drawable has this name.
 		stickerResId = getResources().getIdentifier("sticker1", "drawable", getPackageName());
 		addSticker();		
	}
 	
 	public void doPegatina2(View v){ 
 		stickerResId = getResources().getIdentifier("sticker2", "drawable", getPackageName());
 		addSticker();		
	}
 	
 	public void doPegatina3(View v){ 
 		stickerResId = getResources().getIdentifier("sticker3", "drawable", getPackageName());
 		addSticker();		
	}
	
 	public void doPegatina4(View v){ 
 		stickerResId = getResources().getIdentifier("sticker4", "drawable", getPackageName());
 		addSticker();
	}
 	
 	public void doPegatina5(View v){ 
 		stickerResId = getResources().getIdentifier("sticker5", "drawable", getPackageName());
 		addSticker();
	}
 	
 	public void doPegatina6(View v){ 
 		stickerResId = getResources().getIdentifier("sticker6", "drawable", getPackageName());
 		addSticker();
	}
 	
 	public void addSticker() { 
 		hidePanels();
 		// Stickers here use a static scale of 2.0; Draw_Activity sets it back to 1.0 for its own
 		// stickers.
 		TransformView.scale = 2.0f;
 		// Unlike Draw_Activity, there is no confirm step: the sticker is added at once, and no
 		// undo entry is recorded.
 		if (dontShowAgain == false) {
 			instructionsPanel.setVisibility(View.VISIBLE);
 			showButton.setImageResource(R.drawable.dontshowthis_reposo);
 	  	}
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerResId);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP;
		TransformView transformView = new TransformView(this, stickerBitmap);
		itemCounter++;
		// Tags count up from "1" for each activity instance, and the same string is stored in the
		// PlacedItem.
		transformView.setTag(String.valueOf(itemCounter)); 
		stickerLayer.addView(transformView, params);  
		PlacedItem placedItem = new PlacedItem();
		placedItem.alpha = 255;
		placedItem.tag = String.valueOf(itemCounter);
		placedItem.view = transformView;
	    placedItems.add(placedItem);   	    
 	}

 	private void applyEffects() 
 	{
 		Bitmap effectPhotoBitmap = null;
 		// Stage one picks the base image. Case 0 shows photoBitmap itself, and cases 1 to 5 blend
 		// the matching texture over it at alpha 168, about two thirds opacity (168/255 ≈ 0.66).
 		switch (filterIndex) 
 		{
 			case 0:		
 				photoView.setImageBitmap(photoBitmap);
 				break;
 			case 1:
 				// Drawing is switched off while the bitmap is swapped; it is switched back on and
 				// a redraw is posted once the new image is set.
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = blendBitmap(photoBitmap, texture1, 168);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 2:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = blendBitmap(photoBitmap, texture2, 168);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 3:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = blendBitmap(photoBitmap, texture3, 168);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 4:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = blendBitmap(photoBitmap, texture4, 168);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 5:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = blendBitmap(photoBitmap, texture5, 168);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate(); 		
 				break;
 		}
  		// Stage two reads back whatever stage one put in photoView, so the frame always sits on
  		// the freshly filtered image. Because stage one always starts from photoBitmap, choosing a
  		// new frame replaces the old one instead of stacking frames.
  		Bitmap effectBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
 		switch (frameIndex) 
 		{
 			case 0:		
 				photoView.setImageBitmap(effectBitmap);
 				break;
 			case 1:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = overlayBitmap(effectBitmap, frame1);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 2:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = overlayBitmap(effectBitmap, frame2);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 3:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = overlayBitmap(effectBitmap, frame3);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 4:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = overlayBitmap(effectBitmap, frame4);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate();
 				break;
 			case 5:
 				photoView.setWillNotDraw(true);
 				effectPhotoBitmap = overlayBitmap(effectBitmap, frame5);
 				photoView.setImageBitmap(effectPhotoBitmap);
 				photoView.setWillNotDraw(false);
 				photoView.postInvalidate(); 		
 				break;
 		}
 		// Closes the open panel after every filter or frame choice.
 		hidePanels();
 	}
	
 	/**
 	 * Draws bitmap2, stretched to bitmap1's size, on top of bitmap1 into a new ARGB_8888 bitmap;
 	 * the photo shows through only where the frame's pixels are transparent.
 	 */
 	private Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {
 		Bitmap finalBitmap = null;
 		int width = bitmap1.getWidth();
 		int height = bitmap1.getHeight();
 		finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
 		Canvas canvas = new Canvas(finalBitmap);
 		Paint paint = new Paint();
 		canvas.drawBitmap(bitmap1, 0, 0, paint);
 		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap2, width, height, true), 0, 0, paint);
 		return finalBitmap;
 	}	
	 
 	/**
 	 * Works like overlayBitmap, but the stretched second bitmap is drawn with a paint alpha from 0
 	 * to 255. At 168, each texture pixel covers roughly 66 percent of the photo beneath it. A new
 	 * bitmap is returned on each call.
 	 */
 	private Bitmap blendBitmap(Bitmap bitmap1, Bitmap bitmap2, int alpha) {
 		Bitmap finalBitmap = null;
 		int width = bitmap1.getWidth();
 		int height = bitmap1.getHeight();
 		finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
 		Canvas canvas = new Canvas(finalBitmap);
 		Paint paint = new Paint();
 		Paint paint2 = new Paint();
 		paint2.setAlpha(alpha);
 		canvas.drawBitmap(bitmap1, 0, 0, paint);
 		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap2, width, height, true), 0, 0, paint2);
 		return finalBitmap;
 	}
 	
 	public void doMarcos(View view) {  
    	// Same toggle as doFiltros, without building previews.
    	if (framesPanel.getVisibility() == View.INVISIBLE) {
    		hidePanels();
    		framesPanel.setVisibility(View.VISIBLE);
    	}
    	else {
    		hidePanels();
    	}
    }
 	
 	public void doPegatinas(View view) {  
    	if (stickersPanel.getVisibility() == View.INVISIBLE) {
    		hidePanels();
    		stickersPanel.setVisibility(View.VISIBLE);
    	}
    	else {
    		hidePanels();
    	}
    }
 	
	public void doOkShow(View v){ 
		// Only hides the instructions, because the sticker is already on stickerLayer.
		instructionsPanel.setVisibility(View.INVISIBLE); 
	}
	
	public void doShow(View v){ //Muestra Ok o no.
		// Same toggle as Draw_Activity.doShow, stored under "mostrar2".
		if (dontShowAgain == false) {
	    	showButton.setImageResource(R.drawable.dontshowthis_activo);
			prefs.edit().putBoolean("mostrar2", true).commit();
			dontShowAgain = true;
	  	} else {
	    	showButton.setImageResource(R.drawable.dontshowthis_reposo);
			prefs.edit().putBoolean("mostrar2", false).commit();
			dontShowAgain = false;
	  	}
	 	 
	}
 	
	public void doSave(View v){
		saveImage();
	}
	
	private void saveImage() {  						
		// Captures stickerLayer and writes it under the fileName made in onCreate.
		viewCapture = new ViewCapture(this, stickerLayer);
		savedBitmap = viewCapture.capture();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File imageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDrawing/Save/");
			imageDirectory.mkdirs();
			File imageFile = new File(imageDirectory, fileName);
			try {
				// On a write failure the method returns and the screen stays open. Otherwise, or
				// when storage is not mounted, Final_Activity is started.
				FileOutputStream fos = new FileOutputStream(imageFile);
				savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
				fos.close();	  
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			stickerLayer.destroyDrawingCache();
			stickerLayer.setDrawingCacheEnabled(false);		
		}
    	Intent intent = new Intent(this, Final_Activity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
    	finish();  	
    }
    
	/**
	 * One record per sticker: its tag, an alpha of 255 and the view itself.
	 */
	public class PlacedItem {
		    private String tag;
			  private int alpha;
			  private TransformView view;
	}

	@Override
	public void onBackPressed() {
		// Back skips Draw_Activity and goes to Select_Activity, ending this screen and losing the
		// edits.
		Intent intent = new Intent(this, Select_Activity.class); 
		startActivity(intent);
		overridePendingTransition(0, 0);
    	finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts here and is stopped in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);	    
	}	
}
