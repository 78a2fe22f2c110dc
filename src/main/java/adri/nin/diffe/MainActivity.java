/*
 * Hosts the libGDX game in a full-screen activity with an AdMob banner over its bottom-right
 * corner, and acts as the game's bridge to the platform through CommentiDialogHandler. The game
 * receives this activity in its constructor and calls back into it for the rating dialog, the wall
 * page, the store page and full-page ads. Most of those callbacks move their work onto the UI
 * thread before touching views or starting activities. Chartboost is started in onCreate and then
 * told of each lifecycle step, and one AdRequest is shared by the banner and interstitial loads.
 */
package adri.nin.diffe;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.common.CommentiDialogHandler;
import edu.elroren.diffe.common.ConfirmInterface;
import edu.elroren.diffe.common.Costanti;

public class MainActivity extends AndroidApplication implements
		CommentiDialogHandler {

	/**
	 * View that renders the game; its post() is used to run game callbacks on the UI thread.
	 */
	View gameView;

	private InterstitialAd interstitial;
	AdView adView;
	/**
	 * Built once in onCreate and reused for every banner and interstitial load.
	 */
	AdRequest adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake while this window is visible, so the screen doesn't dim during
		// play.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		RelativeLayout layout = new RelativeLayout(this);

		// Must run before setContentView at the end of onCreate, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Clears the opposite flag so that the full-screen flag set above takes effect.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Passing this activity gives the game its CommentiDialogHandler; the returned view is
		// embedded in a layout rather than set as the whole content.
		gameView = initializeForView(new MyGame(this), config);

		// Create the adView
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Costanti.ADMOB_ID);

		// Initiate a generic request to load it with an ad
			adRequest = new AdRequest.Builder().addTestDevice("CF8413BDD64A7EB6D5C5E2F5A8C9C0E7").build();
			adView.loadAd(adRequest);

		// The game view is added first, so the banner added later is drawn on top of it.
		layout.addView(gameView);
		// Add the adView to it
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.addView(adView, params);

		setContentView(layout);

		// Started here so the Chartboost calls in onStart and the later lifecycle methods find it
		// initialised.
		initChartboost();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Costanti.ADMOB_INTERSTITIAL);
		// First interstitial load; showFullPageAD reloads it after each show attempt.
		interstitial.loadAd(adRequest);
	}

	/**
	 * Each lifecycle method below forwards to the matching Chartboost call after the framework's
	 * own handling.
	 */
	@Override
	protected synchronized void onResume() {
		super.onResume();

		Chartboost.onResume(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the banner; guarded in case onCreate never assigned it.
		if (adView != null) {
			adView.destroy();
		}

		Chartboost.onDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	public void onActivityResult(final int request, final int response,
			final Intent data) {
		super.onActivityResult(request, response, data);

	}

	@Override
	public void onBackPressed() {
		if (Chartboost.onBackPressed()) {
			// If true is returned, the operation of `onBackPressed` is being
			// handled by Chartboost.
			return;
		} else {
			// If false is returned, the operation of `onBackPressed`
			// should be handled by the default implementation.
			super.onBackPressed();
		}
	}

	/**
	 * Builds the rating dialog inside gameView.post, because game code runs off the UI thread and
	 * dialogs must be created on it. Each of the three buttons first reports the choice to
	 * confirmInterface and then dismisses the dialog; only Rate also opens the store listing.
	 */
	@Override
	public void showCommentDialog(final ConfirmInterface confirmInterface) {

		gameView.post(new Runnable() {
			@Override
			public void run() {

				// custom dialog
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setTitle(getString(R.string.rate_title));

				dialog.setContentView(R.layout.comment);
				Button rateBtn = dialog
						.findViewById(R.id.rateBtn);
				rateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInterface.rate();
						dialog.dismiss();

						// The market: scheme asks the store app to open the listing for
						// Costanti.PACKAGE_NAME.
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ Costanti.PACKAGE_NAME));
						startActivity(i);
					}
				});
				Button noThanksBtn = dialog
						.findViewById(R.id.noThanksBtn);
				noThanksBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInterface.no();
						dialog.dismiss();

					}
				});
				Button remindBtn = dialog
						.findViewById(R.id.remindBtn);
				remindBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInterface.remind();
						dialog.dismiss();

					}
				});

				dialog.show();
			}
		});
	}

	/**
	 * Sign-in always reports false, and the Play Games calls below have empty bodies, so they have
	 * no effect.
	 */
	@Override
	public boolean getSignedInGPGS() {
		return false;
	}

	@Override
	public void loginGPGS() {
	}

	@Override
	public void submitScoreGPGS(int score) {
	}

	@Override
	public void getLeaderboardGPGS() {
	}

	@Override
	public void getAchievementsGPGS() {
	}

	@Override
	public void unlockAchievementGPGS(int achievementCode) {
	}

	/**
	 * Opens WallActivity from the UI thread; that activity closes itself when offline or when the
	 * locale country is CN.
	 */
	@Override
	public void showWall() {

		gameView.post(new Runnable() {
			@Override
			public void run() {

				Intent i = new Intent(MainActivity.this, WallActivity.class);
				startActivity(i);

			}
		});

	}

	/**
	 * Starts Chartboost with the keys from Costanti, turns on automatic caching, and requests a
	 * "Default" interstitial so one may be ready by the first show call.
	 */
	private void initChartboost() {
		// Configure Chartboost
		String appId = Costanti.CHARBOOST_APPID;
		String appSignature = Costanti.CHARBOOST_APP_SIGNATURE;

		// Initialize the Chartboost instance
		Chartboost.startWithAppId(this, appId, appSignature);
		Chartboost.onCreate(this);

		// Cache an interstitial as backup
		Chartboost.setAutoCacheAds(true);
		Chartboost.cacheInterstitial("Default");
	}

	/**
	 * Chartboost-only version of showFullPageAD: shows a cached "Default" interstitial, or else
	 * requests one for a later call. Unlike showFullPageAD, it doesn't switch to the UI thread
	 * itself.
	 */
	public void showFullPageAD2(){
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
		} else {
			Chartboost.cacheInterstitial("Default");
		}
	}

	/**
	 * Prefers a loaded AdMob interstitial, then a cached Chartboost one, and otherwise requests a
	 * Chartboost cache for next time. Example: a call made before AdMob has finished loading,
	 * while Chartboost has one cached, shows the Chartboost ad.
	 */
	@Override
	public void showFullPageAD() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (interstitial.isLoaded()) {
					interstitial.show();
				} else if (Chartboost.hasInterstitial("Default")) {
					Chartboost.showInterstitial("Default");
				} else {
					Chartboost.cacheInterstitial("Default");
				}

				// Reloads the AdMob interstitial after every attempt, whether or not anything was
				// shown, reusing the shared request.
				interstitial.loadAd(adRequest);
			}
		});
	}

	/**
	 * Tracking, plus-button visibility and the download dialog have empty bodies here, so the
	 * game's calls to them have no effect.
	 */
	@Override
	public void track(String string) {
	}

	@Override
	public void setPlusVisible(boolean b) {
	}

	@Override
	public void showDownloadDialog(final ConfirmInterface confirmInterface) {
	}

	/**
	 * Opens the store listing directly, with no dialog and no ConfirmInterface callback.
	 */
	@Override
	public void showRate() {
		gameView.post(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ Costanti.PACKAGE_NAME));
				startActivity(i);
			}
		});
	}
}
