/*
 * Checks under Robolectric that the plain Android launcher runs a MyGame as its listener, becomes
 * Gdx.app and supplies no dialog handler. The shadow makes the GL 2.0 check pass, and
 * instrumentedPackages lets it reach the libGDX backend classes.
 */
package adri.nin.diffe;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import edu.elroren.diffe.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	@Test
	public void runsTheGameWithNoHandler() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		assertTrue(launcher.getApplicationListener() instanceof MyGame);
		assertTrue(Gdx.app == launcher);
		// The field is static and MyGame() never clears it, so this holds only if nothing earlier
		// in the same process set a handler.
		assertNull(MyGame.commentiDialogHandler);
	}
}
