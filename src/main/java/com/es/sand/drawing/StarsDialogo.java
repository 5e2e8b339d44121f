package com.es.sand.drawing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class StarsDialogo extends Activity implements OnClickListener {

	private TextView title;
	private TextView content;
	private Button rateButton;
	private Button noButton;

	private String questionText = "";
	private String rateText = "";
	private String noText;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setFinishOnTouchOutside exists only from API 11, hence the version check and the
			// NewApi suppression.
			setFinishOnTouchOutside(false);
		}
		setContentView(R.layout.starsdialogo);

		questionText = getResources().getString(R.string.pregunta);
		rateText = getResources().getString(R.string.rate);
		noText = getResources().getString(R.string.no);
		
		title = (TextView) findViewById(R.id.titulo);
		content = (TextView) findViewById(R.id.contenido);
		// The font is read from assets on each creation; a missing asset makes createFromAsset
		// throw.
		content.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));
		rateButton = (Button) findViewById(R.id.btn_rate);
		noButton = (Button) findViewById(R.id.btn_no);

		content.setText(questionText);
		rateButton.setText(rateText);
		noButton.setText(noText);
		
		rateButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rate:
			rateApp();
			break;
		case R.id.btn_no:
			finish();
			break;
		default:
			break;
		}
	}

	public void rateApp() {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.es.sand.drawing"));
		this.startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own key handling, including the
		// back key's.
		return false;
	}
}
