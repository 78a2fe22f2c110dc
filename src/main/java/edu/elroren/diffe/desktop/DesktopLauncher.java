package edu.elroren.diffe.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import edu.elroren.diffe.MyGame;

/**
 * Starts the game in a 480x800 desktop window, with no dialog handler, like AndroidLauncher.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		// The no-argument constructor sets no handler, so the game must run without one.
		new Lwjgl3Application(new MyGame(), config);
	}
}
