// Stand-in for the Google Mobile Ads SDK (AdMob) full-page ad. There is no ad network here: a
// request never loads, so isLoaded answers false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Unlike the SDK, no check that the unit id was set first.
	 */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
