package edu.elroren.diffe.common;

/**
 * What the game asks of its host: rating, the wall, full-page ads and Google Play Games.
 */
public interface CommentiDialogHandler {

	/**
	 * The answer comes back through confirmInterface.
	 */
	void showCommentDialog(ConfirmInterface confirmInterface);

	/**
	 * The methods ending in GPGS concern Google Play Games; this one reports whether the player is
	 * signed in.
	 */
	boolean getSignedInGPGS();

	void loginGPGS();

	void submitScoreGPGS(int score);

	void getLeaderboardGPGS();

	void getAchievementsGPGS();

	void unlockAchievementGPGS(int achievementCode);

	void showWall();

	void showFullPageAD();

	void track(String string);

	void setPlusVisible(boolean b);

	void showDownloadDialog(ConfirmInterface confirmInterface);

	void showRate();
}
