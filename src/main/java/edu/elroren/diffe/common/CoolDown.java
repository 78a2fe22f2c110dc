package edu.elroren.diffe.common;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Lets a polled key act at most once a second.
 */
public class CoolDown {

	private static final long INTERVALLO = 1000;
	private static CoolDown instance;

	/**
	 * One interval back, so the very first check passes.
	 */
	private long ultimo = -INTERVALLO;

	/**
	 * One shared instance, so every caller shares the same one-second window.
	 */
	public static CoolDown getSharedInstance() {
		if (instance == null)
			instance = new CoolDown();
		return instance;
	}

	/**
	 * True when a second has passed since it last answered true.
	 */
	public boolean checkValidity() {
		long adesso = TimeUtils.millis();
		if (adesso - ultimo < INTERVALLO)
			return false;
		ultimo = adesso;
		return true;
	}
}
