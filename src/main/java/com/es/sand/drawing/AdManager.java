/*
 * Holds one shared interstitial ad with its load state, and adds banner ads to given layouts. The
 * first getInstance call builds the manager, which starts loading an interstitial at once.
 * showInterstitial shows a loaded ad. If the load failed, it counts the failure in
 * Aviso.failedInterstitials, hands off to Anuncios.showInterstitial and asks for a new ad;
 * otherwise it does nothing.
 */
package com.es.sand.drawing;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	private static AdManager instance;
	private InterstitialAd interstitialAd;
	private boolean adLoaded, adFailed;
	private Context appContext;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		} else {
			// Later calls keep the first instance and its interstitial but switch the stored
			// context, so banners and the fallback use whichever context was passed last.
			instance.appContext = context;
		}
		return instance;
	}

	private AdManager(Context context) {
		appContext = context;
		loadAds();
	}

	public void addBanner(LinearLayout container) {
		AdView adView = new AdView(appContext);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		container.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	private void loadAds() {
		// Look for an ad
		adLoaded = false;
		interstitialAd = new InterstitialAd(appContext);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adFailed = true;
			}

			@Override
			public void onAdLoaded() {
				adLoaded = true;
			}

			@Override
			public void onAdOpened() {
				Aviso.failedInterstitials = 0;
				super.onAdOpened();
			}
		});
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}


	public boolean isAdFailed() {
		return adFailed;
	}

	public void showInterstitial() {

		if (instance != null) {

			if (interstitialAd.isLoaded()) {

				interstitialAd.show();
			} else {

				if (isAdFailed()) {
					Aviso.failedInterstitials++;
					// The stored context is cast to Activity here, so the last getInstance call
					// must have passed an Activity or this throws ClassCastException.
					new Anuncios().showInterstitial((Activity) appContext);
					// A failed load is asked for again, as a closed one is.
					adFailed = false;
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		}
	}
}
