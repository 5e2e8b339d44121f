// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad request.
package com.google.android.gms.ads;

public class AdRequest {

	/** The answer of an ad server that has no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
