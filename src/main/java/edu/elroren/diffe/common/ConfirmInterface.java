package edu.elroren.diffe.common;

/**
 * The player's answer to the rate dialog.
 */
public interface ConfirmInterface {

	/**
	 * Each dialog button calls exactly one of these, then the dialog closes.
	 */
	void rate();

	void remind();

	void no();
}
