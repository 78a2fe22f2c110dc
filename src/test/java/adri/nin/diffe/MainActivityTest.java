/*
 * Drives the main Android activity under Robolectric. It covers the layout of game view and
 * banner, the activity's role as the game's dialog handler, and the intents that rating and the
 * wall start. Each test gets a freshly built, started and resumed activity. Started intents are
 * read only after the main looper has been idled, so work posted there has already run.
 */
package adri.nin.diffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.google.android.gms.ads.AdView;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.common.ConfirmInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

	MainActivity activity;

	/** Created, started and resumed; with no GL thread here, libGDX's pause would wait for ever. */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs everything queued on the main looper, then takes the next intent the activity started;
	 * this is null if none was started.
	 */
	Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startsWithTheGameViewAndBannerAndBackCloses() {
		// The first child of the content view is the activity's own layout, which holds the game
		// surface first and the banner second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView20);
		assertTrue(layout.getChildAt(1) instanceof AdView);
		// The activity registers itself as the handler, so MyGame's static field refers to this
		// very activity.
		assertSame(activity, MyGame.commentiDialogHandler);
		// With no Chartboost ad open, Back closes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateDialogTellsTheGameEachAnswer() {
		// Each button gets its own mock and its own dialog, so verifyNoMoreInteractions proves
		// that a click calls exactly its matching answer and nothing else.
		int[] buttons = {R.id.rateBtn, R.id.noThanksBtn, R.id.remindBtn};
		for (int id : buttons) {
			ConfirmInterface answer = mock(ConfirmInterface.class);
			activity.showCommentDialog(answer);
			// The looper is idled so any dialog work posted there has run before the latest dialog
			// is fetched.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(id).performClick();
			// All three buttons dismiss the dialog as well as answering.
			assertFalse(dialog.isShowing());
			if (id == R.id.rateBtn) {
				verify(answer).rate();
				// The rate answer also opens the same store page that showRate opens below.
				assertEquals("market://details?id=adri.nin.diffe", nextStarted().getDataString());
			} else if (id == R.id.noThanksBtn) {
				verify(answer).no();
			} else {
				verify(answer).remind();
			}
			verifyNoMoreInteractions(answer);
		}
	}

	@Test
	public void rateOpensTheStorePage() {
		activity.showRate();
		Intent intent = nextStarted();
		// showRate opens the store page for the game's package id through a view intent.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=adri.nin.diffe", intent.getDataString());
	}

	@Test
	public void wallStartsTheWallActivity() {
		activity.showWall();
		// Only the target class of the intent is checked, not its extras or flags.
		assertEquals(WallActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
