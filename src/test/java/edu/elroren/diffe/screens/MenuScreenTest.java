/*
 * Drives the main menu through a started game harness and checks what each button does: play opens
 * the level selection, the sound toggle flips its icon, the saved setting and the music, and rate
 * and BACK call the mocked dialog handler. Each test takes the menu from the harness's first
 * screen, and game state is read and changed mostly through h.run and h.call. The harness is
 * stopped after every case.
 */
package edu.elroren.diffe.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.CommentiDialogHandler;
import edu.elroren.diffe.common.SuoniSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuScreenTest {

	/**
	 * JUnit makes a new instance per test, so each case gets a fresh mock, and the taps on rate
	 * and BACK are verified on it.
	 */
	CommentiDialogHandler handler = mock(CommentiDialogHandler.class);
	GameHarness h;
	MenuScreen menu;

	@Before
	public void start() throws Exception {
		h = GameHarness.start(handler, null);
		menu = (MenuScreen) h.screen();
	}

	@After
	public void stop() throws Exception {
		h.stop();
	}

	@Test
	public void playOpensTheLevelSelection() throws Exception {
		h.tap(menu.bottoneContinue);
		h.advance(1);
		assertTrue(h.screen() instanceof SelectionScreen);
	}

	@Test
	public void soundButtonSwapsItsIconAndIsSavedAndMusicFollowsIt() throws Exception {
		Music musica = h.call(() -> MyGame.istanza.assets.get("data/suoni/musica.mp3", Music.class));
		verify(musica, atLeastOnce()).play();
		h.tap(menu.bottoneSuoni);
		h.advance(1);
		assertFalse(h.call(() -> Common.getSoundOn()));
		// Sound off goes with suoniFrames[0] and sound on with suoniFrames[1], as the second
		// toggle below confirms.
		assertEquals(menu.suoniFrames[0], ((TextureRegionDrawable) menu.bottoneSuoni.getDrawable()).getRegion());
		// Shown again, as after a restart, the menu keeps the saved setting and plays no music.
		clearInvocations(musica);
		// Clearing first means that only a play() call made by this show() could fail the check
		// below.
		h.run(() -> menu.show());
		assertEquals(menu.suoniFrames[0], ((TextureRegionDrawable) menu.bottoneSuoni.getDrawable()).getRegion());
		verify(musica, never()).play();
		h.tap(menu.bottoneSuoni);
		h.advance(1);
		assertTrue(h.call(() -> Common.getSoundOn()));
		assertEquals(menu.suoniFrames[1], ((TextureRegionDrawable) menu.bottoneSuoni.getDrawable()).getRegion());
	}

	@Test
	public void rateAsksTheHandlerForTheStorePage() throws Exception {
		h.tap(menu.bottoneRate);
		h.advance(1);
		verify(handler).showRate();
	}

	@Test
	public void backShowsTheWallAndExits() throws Exception {
		// BACK acts at most once a second, and the case below may have just pressed it.
		Thread.sleep(1000);
		h.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
		verify(handler).showWall();
		// The loop thread has ten seconds to end once BACK is handled, and isAlive then decides
		// the outcome.
		h.loop.join(10000);
		assertFalse(h.loop.isAlive());
	}

	@Test
	public void backHeldForAFrameShowsTheWallAndItsKeyUpDoesNotEndTheProcess() throws Exception {
		h.run(() -> {
			MyGame.istanza.setScreen(new MenuScreen());
			doReturn(true).when(Gdx.input).isKeyPressed(Input.Keys.BACK);
		});
		// A frame sees the key held, shows the wall and ends the game loop.
		h.loop.join(10000);
		assertFalse(h.loop.isAlive());
		// The loop has already ended, so the key-up goes straight to the processor, and showWall
		// must still have been called exactly once.
		h.processor.keyUp(Input.Keys.BACK);
		verify(handler).showWall();
	}

	@Test
	public void soundsAndVibrationFollowTheSettings() throws Exception {
		Sound corretto = h.call(() -> MyGame.istanza.assets.get("data/suoni/corretto.mp3", Sound.class));
		h.run(() -> SuoniSingleton.getInstance().playCorretto());
		verify(corretto).play(1.0f);
		verify(Gdx.input).vibrate(100);
		Music musica = h.call(() -> MyGame.istanza.assets.get("data/suoni/musica.mp3", Music.class));
		// Cleared so that the checks below count only calls made with sound off, and vibrate(100)
		// is still expected there.
		clearInvocations(corretto, musica, Gdx.input);
		h.run(() -> {
			Common.setSound(false);
			SuoniSingleton.getInstance().playCorretto();
			SuoniSingleton.getInstance().resumeMusica();
		});
		verify(corretto, never()).play(1.0f);
		verify(musica, never()).play();
		verify(Gdx.input).vibrate(100);
	}
}
