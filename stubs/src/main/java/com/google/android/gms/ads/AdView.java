// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view. There is
// no ad server, so it stays an empty view in the banner slot.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** Names the ad unit to an ad server; there is none here. */
	public void setAdUnitId(String adUnitId) {
	}

	/** No ad server answers, so nothing is shown. */
	public void loadAd(AdRequest request) {
	}

	/** Keeps the banner's room: the width it is given, the size's height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
	}
}
