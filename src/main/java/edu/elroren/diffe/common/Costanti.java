package edu.elroren.diffe.common;

public class Costanti {

	/**
	 * MainActivityTest expects the store link to end in this value.
	 */
	public static final String PACKAGE_NAME = "adri.nin.diffe";
	/**
	 * A compile-time constant.
	 */
	public static final boolean DEBUG = false;

	// Placeholder ids for the ad stand-ins in stubs/.
	public static final String ADMOB_ID = "admob-banner";
	public static final String ADMOB_INTERSTITIAL = "admob-interstitial";
	public static final String CHARBOOST_APPID = "chartboost-app";
	public static final String CHARBOOST_APP_SIGNATURE = "chartboost-signature";

	// The wall page, served on this machine.
	public static final String WALL_URL = "http://localhost:8080/wall.html";
}
