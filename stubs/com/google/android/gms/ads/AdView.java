// Stand-in for the Google Mobile Ads SDK (AdMob) banner: an empty view. There is no ad network
// here, so a request loads nothing and the banner stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Unlike the SDK, no check that size and unit id were set first.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
