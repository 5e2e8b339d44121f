/*
 * Decides which ads to show from the network names in Aviso. Only the first entry of each network
 * array is read, compared with "admob" ignoring case. When it matches, the work goes to the
 * AdManager instance for the given activity.
 */
package com.es.sand.drawing;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Base of the screens: shows the banner and the interstitial of the network that Aviso names.
 */
public class Anuncios extends Activity {

	public void loadBanner(LinearLayout container) {
		AdManager.getInstance(this).addBanner(container);
	}

	public void loadInterstitial(Activity activity) {
		AdManager.getInstance(activity).showInterstitial();
	}

	public void showBanner(LinearLayout container) {
		// Other entries of the array are never read; any other value here means no banner is asked
		// for.
		if (Aviso.bannerNetwork[0].equalsIgnoreCase("admob")) {
			loadBanner(container);
		}
	}

	/**
	 * AdManager.showInterstitial calls this on a new instance after a failed load, with
	 * Aviso.failedInterstitials raised, so the interstitial is only asked for again once
	 * Aviso.failedInterstitials is back at 0.
	 */
	public void showInterstitial(Activity activity) {
		if (Aviso.interstitialNetwork[0].equalsIgnoreCase("admob") && Aviso.failedInterstitials == 0) {
			loadInterstitial(activity);
		}
	}
}
