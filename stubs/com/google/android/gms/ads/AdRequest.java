// Stand-in for the Google Mobile Ads SDK (AdMob), which Maven Central does not serve: an empty ad
// request. There is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		/**
		 * The id is dropped here; the SDK's builder keeps it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
