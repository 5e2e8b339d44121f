/*
 * Runs the sand-drawing screen: painterView takes strokes over a background chosen by the "sand"
 * intent extra, and sticker images are added as extra children of canvasLayout. Toolbar handlers
 * toggle the drop-down panels through hidePanels, pick a stroke style, or place a sticker. A
 * placed sticker passes through the instruction and confirm panels before doOk_add freezes it and
 * records it for undo. undoStack mixes painter entries and sticker entries, so doDeshacer can
 * reverse either kind in order. Saving captures canvasLayout to a fixed PNG and hands over to
 * Edicion_Activity, while back returns to Select_Activity.
 */
package com.es.sand.drawing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.es.sand.drawing.util.ClasePintar;
import com.es.sand.drawing.util.ViewCapture;
import com.es.sand.drawing.util.TransformView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Draw_Activity extends Anuncios implements ClasePintar.SizeListener {

	/**
	 * Only ever incremented, once per placed sticker, so tags stay unique within one screen: the
	 * first three stickers get "1", "2" and "3", even if some are later removed.
	 */
	private int itemCounter = 0;
	LinearLayout generalLayout, interfacePanel, confirmPanel;
	AnimationDrawable animation;
	LinearLayout objectsPanel, brushPanel, instructionsPanel, bannerSlot, bannerLayout;
	public FrameLayout canvasLayout;
	ImageView animImage, showImage;
	ClasePintar painterView;
	Bitmap backgroundBitmap;
	SharedPreferences prefs;
	ViewCapture viewCapture;
	public int backgroundId;
	int itemResId = 0;
	public ArrayList<PlacedItem> placedItems; 
	/**
	 * Each entry names one undoable action: 1 is reversed through painterView.undo() and 2 by
	 * removing the top child of canvasLayout. Entries are pushed and popped at the end of the
	 * list.
	 */
	public static ArrayList<Integer> undoStack = new ArrayList<Integer>();
	Bitmap savedBitmap;
	/**
	 * Read from preference "mostrar"; when true, addSticker skips the instructions and goes
	 * straight to the confirm panel.
	 */
	boolean dontShowAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.draw_layout);
		brushPanel = (LinearLayout) findViewById(R.id.l_desp_pincel);	
		objectsPanel = (LinearLayout) findViewById(R.id.l_desp_objetos1);
		bannerSlot = (LinearLayout) findViewById(R.id.hueco_banner);		
		generalLayout = (LinearLayout) findViewById(R.id.l_general);		
		interfacePanel = (LinearLayout) findViewById(R.id.l_interfaz);	
		confirmPanel = (LinearLayout) findViewById(R.id.l_interfaz2);	
		instructionsPanel = (LinearLayout) findViewById(R.id.l_instru);
		showImage = (ImageView) findViewById(R.id.iv_show);		
		canvasLayout = (FrameLayout) findViewById(R.id.f_items);
		painterView = (ClasePintar) findViewById(R.id.clasePintar1);
		// Registering as listener is how the background texture reaches the painter: it is passed
		// in onSizeChanged rather than here.
		painterView.setListener(this);
		painterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		placedItems = new ArrayList<PlacedItem>();		
		// The stack is static: entries of an earlier drawing would undo this one's painter.
		undoStack.clear();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		dontShowAgain = prefs.getBoolean("mostrar", false);
		// loadBackground must follow the findViewById calls above, because it sets generalLayout's
		// background.
		loadBackground();
		hidePanels();
	    bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
	    loadBanner(bannerLayout);
	}	
		
	private void loadBackground() { 
		                                //Carga el fondo elegido previamente.   
	      Drawable background = null; 
	      // Defaults to 1 when the extra is absent. The same id later selects the hand, foot and
	      // castle variants and is passed to setTexture.
	      backgroundId = getIntent().getIntExtra("sand", 1);        
	      switch (backgroundId) { 
	         case 1: 
	             background = getResources().getDrawable(R.drawable.fondo1); 	           
	             generalLayout.setBackgroundResource(R.drawable.fondo1);
	             break; 
	         case 2: 
	             background = getResources().getDrawable(R.drawable.fondo2); 	     
	             generalLayout.setBackgroundResource(R.drawable.fondo2);
	             break;  
	      } 	      
	      // Kept so that onSizeChanged can hand it to the painter as its texture.
	      backgroundBitmap = ((BitmapDrawable) background).getBitmap();
	}

	private void hidePanels() { 	                   
		brushPanel.setVisibility(View.INVISIBLE);
		objectsPanel.setVisibility(View.INVISIBLE);
		instructionsPanel.setVisibility(View.INVISIBLE);
	}
	
	public void doCloseDesp(View v){  
		hidePanels();
	}
	
	//Borra todo tras mostrar la animación.
	public void doBorrar(View v){ 
		// The frame animation plays on iv_anim2. Clearing is delayed 800 ms so it happens during
		// the animation, and the animation is stopped at 2500 ms.
		animImage = (ImageView) findViewById(R.id.iv_anim2);
		animImage.setImageResource(R.anim.anim);
		animImage.setVisibility(View.VISIBLE);
		// Get the drawable, which has been compiled to an AnimationDrawable object.
		animation = (AnimationDrawable) animImage.getDrawable();
		animation.start();
		new Handler().postDelayed(new Runnable() {
			public void run() { //Borra al final de la animación.		         	
				// Starts at 1, so the first child of canvasLayout stays visible; later children
				// are hidden with GONE, not removed, so they stay in the layout.
				for (int i = 1; i < canvasLayout.getChildCount(); i++) {
					canvasLayout.getChildAt(i).setVisibility (View.GONE);
				}
				placedItems.clear(); 
				painterView.clear();
			}
		}, 800);		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				animation.stop();
			}
		}, 2500);
	}
		
	//Deshace lo último hecho.
	public void doDeshacer(View v){ 
		// Does nothing when the stack is empty; only the newest entry is examined.
		if (undoStack.size() > 0) {
		    int last = undoStack.size() -  1;
	         if (undoStack.get(last).intValue() == 1) {
	        	painterView.undo();
	        	undoStack.remove(last);
	         } else if (undoStack.get(last).intValue() == 2) {
	        	// Removes whichever child is last, which is the newest sticker and matches the 2
	        	// that doOk_add pushed.
	        	int index = canvasLayout.getChildCount();
	        	canvasLayout.removeViewAt(index - 1);
	        	undoStack.remove(last);
	         }
		} 	
	}
	
	public void doPincel(View v) { 
		// Toggle: if the brush panel is hidden, every panel is closed and this one is opened;
		// otherwise every panel is simply closed.
		if (brushPanel.getVisibility() == View.INVISIBLE) {
			hidePanels();
			brushPanel.setVisibility(View.VISIBLE);
		}
		else {
			hidePanels();
		}
	}

	public void doPincel1(View v){ 
		// The five brush buttons map to styles 2 to 6; what each style draws is decided by the
		// painter.
		painterView.setStrokeStyle(2);
		hidePanels();
	}	
	
	public void doPincel2(View v){ 
		painterView.setStrokeStyle(3);
		hidePanels();
	}
	
	public void doPincel3(View v){ 
		painterView.setStrokeStyle(4);
		hidePanels();
	}
	
	public void doPincel4(View v){ 
        painterView.setStrokeStyle(5);
		hidePanels();
    }
	
    public void doPincel5(View v){ 
    	painterView.setStrokeStyle(6);
		hidePanels();
    }
   
    public void doObjetos(View view) {  
    	if (objectsPanel.getVisibility() == View.INVISIBLE) {
    		hidePanels();
    		objectsPanel.setVisibility(View.VISIBLE);
    	}
    	else {
    		hidePanels();
    	}
    }
    
	public void doItem1(View view){ 
		// Resolves the drawable by name at run time; getIdentifier returns 0 when no drawable has
		// that name.
		itemResId = getResources().getIdentifier("caracola", "drawable", getPackageName());
		addSticker();
    }    
 
	public void doItem2(View view){ 
		itemResId = getResources().getIdentifier("concha", "drawable", getPackageName());
		addSticker();
    }   

	public void doItem3(View view){ 
		itemResId = getResources().getIdentifier("estrella", "drawable", getPackageName());
		addSticker();
    }
	
	public void doItem4(View view){ 
		itemResId = getResources().getIdentifier("piedra", "drawable", getPackageName());
		addSticker();
    }
	
	public void doItem5(View view){ 
		itemResId = getResources().getIdentifier("pelota", "drawable", getPackageName());
		addSticker();
    }
	
	 public void doItem6(View view){ 
		 itemResId = getResources().getIdentifier("toalla", "drawable", getPackageName());
		 addSticker();
	 }
	
	 public void doItem7(View view){ 
		 // Hand, foot and castle have one image per background: backgroundId 1 picks the _fondo1
		 // drawable, and any other value picks the _fondo2 one.
		 if (backgroundId == 1 ) {
		 itemResId = getResources().getIdentifier("mano_fondo1", "drawable", getPackageName());
		 } else {
		 itemResId = getResources().getIdentifier("mano_fondo2", "drawable", getPackageName());	 	 
		 }
		 addSticker();
	}	
	 	
	 public void doItem8(View view){ 	
		 if (backgroundId == 1 ) {
		 itemResId = getResources().getIdentifier("pie_fondo1", "drawable", getPackageName());
		 } else {
		 itemResId = getResources().getIdentifier("pie_fondo2", "drawable", getPackageName());		 	 
		 }
		 addSticker();
	 }				
	 					
	public void doItem9(View view){ 
		if (backgroundId == 1 ) {
			 itemResId = getResources().getIdentifier("castillo_fondo1", "drawable", getPackageName());
			 } else {
			 itemResId = getResources().getIdentifier("castillo_fondo2", "drawable", getPackageName());	
		}
		 addSticker();
	}	
	 		
	public void doOkShow(View v){ 
		// Moves from the instructions to the confirm panel, the same state that addSticker reaches
		// directly when instructions are turned off.
		instructionsPanel.setVisibility(View.INVISIBLE); 
		confirmPanel.setVisibility(View.VISIBLE);
	}
	
	public void doShow(View v){ //Muestra Ok o no.
		// Flips the stored flag and swaps the checkbox image. commit() writes the preference
		// before returning, so the next sticker, in this or a later session, sees the new value.
		if (dontShowAgain == false) {
			showImage.setImageResource(R.drawable.dontshowthis_activo);
			prefs.edit().putBoolean("mostrar", true).commit();
			dontShowAgain = true;
	  	} else {
	  		showImage.setImageResource(R.drawable.dontshowthis_reposo);
			prefs.edit().putBoolean("mostrar", false).commit();
			dontShowAgain = false;
	  	}
	 	 
	}
	
	public void addSticker() {
		hidePanels();
		// The static TransformView.scale is set before each construction. Edicion_Activity sets it
		// to 2.0 for its stickers, so it must be set back here.
		TransformView.scale = 1.0f;
		// The toolbar stays hidden until doOk_add or doOk_no shows it again.
		interfacePanel.setVisibility(View.GONE);
		if (dontShowAgain == false) {
			instructionsPanel.setVisibility(View.VISIBLE);
			showImage.setImageResource(R.drawable.dontshowthis_reposo);
	  	} else {
	  		confirmPanel.setVisibility(View.VISIBLE);
	  	}
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), itemResId);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP;
		TransformView transformView = new TransformView(this, stickerBitmap);
		// The same counter string tags both the view and its PlacedItem; doOk_no relies on this to
		// find the list entry for a view.
		itemCounter++;
		transformView.setTag(String.valueOf(itemCounter)); 
		canvasLayout.addView(transformView, params);  
		PlacedItem placedItem = new PlacedItem();
		placedItem.alpha = 255;
		placedItem.tag = String.valueOf(itemCounter);
		placedItem.view = transformView;
	    placedItems.add(placedItem);	
	}
		   	
	public void doOk_add(View view) { //Confirma la posición de la pegatina.
		interfacePanel.setVisibility(View.VISIBLE);
		confirmPanel.setVisibility(View.GONE);
		// Disables every child from index 1 on, including the sticker just confirmed, so only
		// stickers added afterwards remain enabled.
		canvasLayout.setEnabled(false);
		for (int i = 1; i < canvasLayout.getChildCount(); i++) {
			canvasLayout.getChildAt(i).setEnabled (false);
		}
		// Only a confirmed sticker is recorded; a rejected one never enters the stack.
		undoStack.add(2);
	}

	public void doOk_no(View view) { //Borra objeto si se pulsa Ok-no.
		interfacePanel.setVisibility(View.VISIBLE);
		confirmPanel.setVisibility(View.GONE);
		// Treats the top child as the sticker under confirmation and casts it to TransformView.
		// The view is removed only if a PlacedItem with the same tag exists, and that entry is
		// removed with it.
		int index = canvasLayout.getChildCount();
		if(index > 0 ) {
		TransformView transformView = (TransformView) canvasLayout.getChildAt(index - 1);
		String tag = (String) transformView.getTag();
		for (int i = 0; i < placedItems.size(); i++) {
			String list = placedItems.get(i).getTag();
			if(tag.equals(list)) {
				placedItems.remove(i);
				canvasLayout.removeViewAt(index - 1);
				index = canvasLayout.getChildCount();
				break;
			}
		}
		}
	}
	
	public void doSave(View v){
		saveImage();
	}
	
	//Guarda pintura y objetos como una única capa.
	private void saveImage() { 	
		// The toolbar is hidden for the capture and shown again after either a successful or a
		// failed write.
		interfacePanel.setVisibility(View.INVISIBLE);			
		viewCapture = new ViewCapture(this, canvasLayout);
		savedBitmap = viewCapture.capture();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// This is the same fixed path that Edicion_Activity.loadPhoto reads. The quality argument
			// 100 has no effect for PNG.
			File imageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDrawing/Temp/");
			imageDirectory.mkdirs();
			File imageFile = new File(imageDirectory, "Temp" + ".png");
			try {
				// On either exception the method returns and the user stays on this screen. On
				// success, or when storage is not mounted, it goes on to Edicion_Activity.
				FileOutputStream fos = new FileOutputStream(imageFile);
				savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
				fos.close();	  
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				interfacePanel.setVisibility(View.VISIBLE);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				interfacePanel.setVisibility(View.VISIBLE);
				return;
			}
			canvasLayout.destroyDrawingCache();
			canvasLayout.setDrawingCacheEnabled(false);
			interfacePanel.setVisibility(View.VISIBLE);		
		}
    	// Passing 0, 0 switches screens without animation, and finish() takes this screen off the
    	// back stack.
    	Intent intent = new Intent(this, Edicion_Activity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
    	finish();  	
    }
    
	@Override
	public void onBackPressed() {
		// Back always leads to Select_Activity and ends this screen, dropping the drawing.
		Intent intent = new Intent(this, Select_Activity.class); 
		startActivity(intent);
		overridePendingTransition(0, 0);
    	finish();
	}
	
	/**
	 * One record per sticker added by addSticker; doOk_no reads the tag through getTag.
	 */
	public class PlacedItem {
		    private String tag;
			  private int alpha;
			  private TransformView view;
			  public String getTag() { return tag; }
	}

	  
	@Override
	public void onSizeChanged() {
	    // Called by the painter through SizeListener; it passes the loaded background bitmap
	    // together with its id.
	    painterView.setTexture(backgroundBitmap, backgroundId); 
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
