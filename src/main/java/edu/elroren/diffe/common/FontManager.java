/*
 * Lazily created singleton that looks fonts up by the path data/font/<name>.fnt in
 * MyGame.istanza.assets. It loads nothing itself: each getter needs its font already loaded, or
 * AssetManager.get throws.
 */
package edu.elroren.diffe.common;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import edu.elroren.diffe.MyGame;

/**
 * The fonts that LoadingScreen loaded.
 */
public class FontManager {

	private static FontManager instance;

	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		return instance;
	}

	private BitmapFont get(String nome) {
		return MyGame.istanza.assets.get("data/font/" + nome + ".fnt", BitmapFont.class);
	}

	public BitmapFont getR24() {
		return get("r24");
	}

	public BitmapFont get25() {
		return get("25");
	}

	public BitmapFont getR40() {
		return get("r40");
	}

	public BitmapFont getD120() {
		return get("d120");
	}

	public BitmapFont getRavie45() {
		return get("ravie45");
	}
}
