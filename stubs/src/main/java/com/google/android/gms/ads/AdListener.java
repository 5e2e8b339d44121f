// Stand-in for the Google Mobile Ads SDK, which no registry here serves: ad events, ignored
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
