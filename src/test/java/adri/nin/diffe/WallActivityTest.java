/*
 * Checks that the wall activity loads Costanti.WALL_URL into its web view when it can. It must
 * finish without loading anything when there is no active network or the locale is Chinese for
 * China. loaded reads the last URL recorded by Robolectric's web view shadow, which is null when
 * nothing was loaded.
 */
package adri.nin.diffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import edu.elroren.diffe.common.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {

	String loaded(WallActivity wall) {
		return shadowOf((WebView) wall.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheWallPage() {
		WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
		assertEquals(Costanti.WALL_URL, loaded(wall));
		assertFalse(wall.isFinishing());
	}

	@Test
	public void closesWithoutLoadingWhenOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline before the activity is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
		assertTrue(wall.isFinishing());
		assertNull(loaded(wall));
	}

	/**
	 * The zh-rCN qualifier sets that locale for this test only; the network stays as it was in the
	 * first test, so the locale alone causes the activity to close.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void closesWithoutLoadingInChina() {
		WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
		assertTrue(wall.isFinishing());
		assertNull(loaded(wall));
	}
}
