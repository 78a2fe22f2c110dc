// Stand-in for the Chartboost SDK, which Maven Central does not serve. There is no ad network
// here: nothing is ever cached, so hasInterstitial and onBackPressed answer false.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static boolean onBackPressed() {
		return false;
	}

	public static void setAutoCacheAds(boolean autoCacheAds) {
	}

	public static void cacheInterstitial(String location) {
	}

	public static boolean hasInterstitial(String location) {
		return false;
	}

	public static void showInterstitial(String location) {
	}
}
