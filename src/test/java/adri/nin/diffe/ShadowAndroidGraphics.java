package adri.nin.diffe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's GPU: Robolectric has no EGL with OpenGL ES 2.0, which libGDX's
 * AndroidGraphics asks for before it makes its view.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
