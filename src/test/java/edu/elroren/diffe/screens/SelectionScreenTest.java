package edu.elroren.diffe.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import edu.elroren.diffe.MyGame;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class SelectionScreenTest {

	GameHarness h;
	SelectionScreen selection;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	/** Starts with the first levels finished, with those stars, and opens the selection. */
	void open(int... stars) throws Exception {
		String[] names = new String[stars.length];
		for (int i = 0; i < names.length; i++)
			names[i] = GameHarness.name(i);
		h = GameHarness.start(null, GameHarness.progress(names, stars));
		h.tap(((MenuScreen) h.screen()).bottoneContinue);
		h.advance(1);
		selection = (SelectionScreen) h.screen();
	}

	Button button(int index) throws Exception {
		// Level buttons are named by their index; findActor gives null when no such button exists.
		return h.call(() -> selection.stage.getRoot().findActor(Integer.toString(index)));
	}

	/** Filled stars under a level's button. */
	int stelle(Button button) throws Exception {
		Texture piena = h.call(() -> MyGame.istanza.assets.get("data/stellaPiena.png", Texture.class));
		int n = 0;
		// Child 1 of a level button holds the stars, child 0 the picture.
		for (Actor a : ((Group) button.getChildren().get(1)).getChildren())
			if (((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == piena) n++;
		return n;
	}

	Image immagine(Button button) {
		return (Image) ((Group) button.getChildren().get(0)).getChildren().get(0);
	}

	@Test
	public void showsPagesOfSixUnlocksUpToTheNextLevelAndOpensIt() throws Exception {
		open(3, 2, 1, 3, 3, 3, 3);
		// Seven finished: the eighth (index 7) is next, on the second of two pages.
		assertEquals(7, selection.ultimoLivello);
		// Eight levels in pages of six: 8 / 6 rounded up is 2 pages, so buttons 0 to 11.
		assertEquals(2, selection.numPagine);
		assertNotNull(button(11));
		assertNull(button(12));
		assertEquals(2, stelle(button(1)));
		assertEquals(0, stelle(button(7)));
		// A Button has its own listener; an unlocked level adds the one that opens it.
		assertEquals(2, button(7).getListeners().size);
		assertEquals(1, button(8).getListeners().size);
		// The selection jumps to the page of the next level; the arrows stop at either end.
		h.waitFor(() -> selection.scroll.numPagina == 1);
		h.tap(selection.frecciadx);
		h.advance(1);
		assertEquals(1, selection.scroll.numPagina);
		h.tap(selection.frecciasx);
		h.advance(1);
		assertEquals(0, selection.scroll.numPagina);
		h.tap(selection.frecciasx);
		h.advance(1);
		assertEquals(0, selection.scroll.numPagina);

		h.tap(button(7));
		h.advance(1);
		MainGameScreen game = (MainGameScreen) h.screen();
		assertEquals(7, game.numLivelloCorrente);
		// Index 7 maps to the picture named p008: index plus one, in three digits.
		assertEquals("p008", game.livelloCorrente.getNomeImmagine());
	}

	@Test
	public void backGoesToTheMenu() throws Exception {
		open();
		h.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
		assertTrue(h.screen() instanceof MenuScreen);
	}

	@Test
	public void theLastLevelShowsItsStarsAndThePicture() throws Exception {
		int[] stars = new int[250];
		Arrays.fill(stars, 2);
		stars[249] = 3;
		open(stars);
		// With all 250 finished there is no next level, so the last stays at index 249.
		assertEquals(249, selection.ultimoLivello);
		// 250 / 6 rounded up gives 42 pages, 252 buttons, indices 0 to 251.
		assertEquals(42, selection.numPagine);
		assertEquals(3, stelle(button(249)));
		assertEquals(2, button(249).getListeners().size);
		// The grid's two buttons past the last level are empty and locked.
		assertNull(immagine(button(250)).getDrawable());
		assertEquals(0, stelle(button(251)));
		assertEquals(1, button(251).getListeners().size);

		// Locked, level 250 still shows its picture.
		h.run(() -> selection.ultimoLivello = 247);
		Button locked = h.call(() -> selection.getLevelButton(249));
		assertEquals(1, locked.getListeners().size);
		assertNotNull(immagine(locked).getDrawable());
	}
}
