/*
 * Plays real rounds of MainGameScreen through GameHarness, covering taps on both pictures, hints,
 * the timer, pause, time-out, completion and the last level. play starts with a mocked handler and
 * no save, then sets the level index on the screen's singleton, clears it and shows it. Taps use
 * the top picture's size of 480 by 300 local units. They flip y, because difference areas measure
 * y from the top while scene2d measures it from the bottom. Tween transitions are forced through
 * with advance instead of being waited out.
 */
package edu.elroren.diffe.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.beans.PuntoBean;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.CommentiDialogHandler;

import org.junit.After;
import org.junit.Test;

public class MainGameScreenTest {

	CommentiDialogHandler handler = mock(CommentiDialogHandler.class);
	GameHarness h;
	MainGameScreen g;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	/** Opens the level as the selection does. */
	void play(int livello) throws Exception {
		h = GameHarness.start(handler, null);
		g = MainGameScreen.getInstance();
		h.run(() -> {
			g.numLivelloCorrente = livello;
			g.clear();
			MyGame.istanza.setScreen(g);
		});
	}

	PuntoBean punto(int i) {
		return g.livelloCorrente.getListaPunti().get(i);
	}

	/** Taps the top picture at this offset from the centre of difference i. */
	void tapPunto(int i, float dx, float dy) throws Exception {
		PuntoBean p = punto(i);
		// For example, an area at x 0.1, y 0.2, 0.2 wide and 0.1 tall has its centre at 0.2 * 480
		// = 96 across and 300 - 0.25 * 300 = 225 up.
		h.tap(g.image1, (p.getX() + p.getWidth() / 2) * 480 + dx, 300 - (p.getY() + p.getHeight() / 2) * 300 + dy);
	}

	/** Lets the found-marker pulse end, then the celebration, up to the completed panel. */
	void finishCelebration() throws Exception {
		h.advance(1);
		h.advance(3);
	}

	void toTheMenu() throws Exception {
		// Uses the menu button on the panel on screen; the screen change is tweened, so one second
		// is advanced before the check.
		h.tap(g.menu);
		h.advance(1);
		assertTrue(h.screen() instanceof MenuScreen);
	}

	/** The text of the label in the group that starts so, or null. */
	static String label(Group group, String start) {
		for (Actor a : group.getChildren())
			if (a instanceof Label && ((Label) a).getText().toString().startsWith(start))
				return ((Label) a).getText().toString();
		return null;
	}

	@Test
	public void tapsMarkDifferencesMissesCostTimeAndDraggingMovesTheCrosshair() throws Exception {
		play(0);
		tapPunto(0, 0, 0);
		// A tap exactly on the centre earns the most points: by the scoring in the next test, 4 *
		// 30 + 20 = 140.
		assertEquals(140, g.score);
		assertEquals("140", g.labelPunteggio.getText().toString());
		assertTrue(g.imageOK1[0].isVisible() && g.imageOK2[0].isVisible());
		// Both found markers sit at the same height relative to their own picture.
		assertEquals(g.imageOK1[0].getY() - g.image1.getY(), g.imageOK2[0].getY() - g.image2.getY(), 0.01f);

		float tempo = h.call(() -> g.tempoComplessivo);
		// A tap near the corner of the lower picture that hits no area costs 10 seconds, with 0.5
		// s of slack for the frames that run meanwhile.
		h.tap(g.image2, 479, 1);
		assertEquals(tempo - 10, h.call(() -> g.tempoComplessivo), 0.5f);
		assertEquals(1, g.numErrori);
		assertTrue(g.imageClick1.isVisible() && g.imageClick2.isVisible());
		// Lets the camera shake from the miss run out; 240 is half the 480-wide viewport, the
		// camera's centred x.
		h.advance(1);
		// The shake ends where it began.
		assertEquals(240, g.camera.position.x, 0.01f);

		// Dragging over the lower picture shows a crosshair on both pictures; at local y 100, the
		// top crosshair sits 85 above image1's base.
		h.run(() -> GameHarness.fire(g.image2, InputEvent.Type.touchDragged, 100, 100));
		assertTrue(g.imageMirino1.isVisible() && g.imageMirino2.isVisible());
		assertEquals(g.image1.getY() + 85, g.imageMirino1.getY(), 0.01f);
		// A drag at x -5, left of the picture, hides the crosshair.
		h.run(() -> GameHarness.fire(g.image2, InputEvent.Type.touchDragged, -5, 100));
		assertFalse(g.imageMirino1.isVisible());
	}

	@Test
	public void scoreFallsWithDistanceEdgesMissAndFoundOrOverlappingAreas() throws Exception {
		play(0);
		// dx 5 and dy 10 from the centre: 4 * (30 - 15) + 20.
		tapPunto(0, 5, 10);
		assertEquals(80, g.score);
		// An area already found: neither points nor a miss.
		tapPunto(0, 0, 0);
		assertEquals(80, g.score);
		assertEquals(0, g.numErrori);
		// Far from the centre but inside: the least, 20.
		PuntoBean p = punto(1);
		// This point is one unit inside the top-left corner of area 1, as far from its centre as a
		// tap can be and still count. It scores the floor of 20, so 80 becomes 100.
		h.tap(g.image1, p.getX() * 480 + 1, 300 - p.getY() * 300 - 1);
		assertEquals(100, g.score);
		// Exactly on an edge is a miss.
		PuntoBean q = punto(2);
		// This point is on area 2's left edge at mid-height.
		h.tap(g.image1, q.getX() * 480, 300 - (q.getY() + q.getHeight() / 2) * 300);
		assertEquals(1, g.numErrori);
		// Where a found area overlaps one still to find, the tap finds the second.
		h.run(() -> {
			// Moves area 2 onto area 0, which is already found, so one tap at area 0's centre
			// lands in both.
			q.setX(punto(0).getX());
			q.setY(punto(0).getY());
		});
		tapPunto(0, 0, 0);
		assertTrue(q.isSelezionato());
		// A score above 120 shows the tap earned points for area 2, and the miss count stays at 1.
		assertTrue(g.score > 120);
		assertEquals(1, g.numErrori);
	}

	@Test
	public void hintsRevealTheFirstAreaNotFoundThreeTimesARun() throws Exception {
		// Level 6 has five differences.
		play(5);
		assertEquals(5, g.livelloCorrente.getListaPunti().size());
		tapPunto(0, 0, 0);
		h.tap(g.hint);
		// Area 0 is already found, so the hint skips it and reveals area 1, marking it yellow.
		assertTrue(punto(1).isSelezionato() && g.imageOK1[1].isVisible());
		// Alpha bits are forced to 0xff on both sides, so only r, g and b are compared whatever
		// the marker's opacity.
		assertEquals(Color.YELLOW.toIntBits() | 0xff000000, g.imageOK1[1].getColor().toIntBits() | 0xff000000);
		assertEquals("2", g.labelHint.getText().toString());
		h.tap(g.hint);
		h.tap(g.hint);
		// The second and third hints reveal areas 2 and 3 in order, which uses up the three hints
		// a run starts with.
		assertTrue(punto(3).isSelezionato());
		assertEquals(0, g.numSuggerimenti);
		// None left: the last area stays hidden.
		h.tap(g.hint);
		assertFalse(punto(4).isSelezionato());
		assertEquals("0", g.labelHint.getText().toString());
	}

	@Test
	public void theTimeBarTurnsOrangeThenRedWithATickingClock() throws Exception {
		play(0);
		// Only the time is set; the screen's own frames then recolour the bar, so the test polls
		// for the change.
		h.run(() -> g.tempoComplessivo = 25);
		h.waitFor(() -> g.barraVerde.getColor().equals(Color.ORANGE));
		// The bar's x scale stays below 25 / 180, the share of a 180-second run that is left.
		assertTrue(g.barraVerde.getScaleX() < 25 / 180f);
		h.run(() -> g.tempoComplessivo = 5);
		h.waitFor(() -> g.barraVerde.getColor().equals(Color.RED));
		Sound clock = h.call(() -> MyGame.istanza.assets.get("data/suoni/clock.mp3", Sound.class));
		// The clock sound is a RETURNS_MOCKS mock, so its play at full volume can be verified.
		verify(clock).play(1.0f);
	}

	@Test
	public void pauseStopsTheClockAndResumesOrGoesToTheMenu() throws Exception {
		play(0);
		h.tap(g.pausa);
		// Advancing one second finishes the tweened pause transition.
		h.advance(1);
		assertTrue(g.inPausa);
		float tempo = h.call(() -> g.tempoComplessivo);
		// Real time passes here, yet the clock must not move while the game is paused.
		Thread.sleep(200);
		assertEquals(tempo, h.call(() -> g.tempoComplessivo), 0f);
		// next on the pause panel resumes the round and hides the panel.
		h.tap(g.next);
		h.advance(1);
		assertFalse(g.inPausa);
		assertFalse(g.pannello2.isVisible());

		// BACK, sent to the processor the screen installed, pauses the game again.
		h.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
		assertTrue(g.inPausa);
		toTheMenu();
	}

	@Test
	public void whenTimeRunsOutRetryStartsANewRunOrGoToTheMenu() throws Exception {
		// Finds one area and spends one hint before the time runs out.
		play(3);
		tapPunto(0, 0, 0);
		h.tap(g.hint);
		// Negative time ends the run; the result panel then leaves the screen paused.
		h.run(() -> g.tempoComplessivo = -1);
		h.waitFor(() -> g.inPausa);
		// Only the tapped area's 140 points count, because the hint added nothing to the score.
		assertEquals("Score : 140", g.labelPunteggio2.getText().toString());
		// Retry restarts the same level with a score of 0, three hints, every area hidden again
		// and a nearly full clock.
		h.tap(g.reload);
		h.advance(1);
		assertEquals(3, g.numLivelloCorrente);
		assertEquals(0, g.score);
		assertEquals(3, g.numSuggerimenti);
		assertFalse(g.inPausa);
		assertFalse(punto(0).isSelezionato());
		assertTrue(g.tempoComplessivo > 170);

		h.run(() -> g.tempoComplessivo = -1);
		h.waitFor(() -> g.inPausa);
		toTheMenu();
	}

	@Test
	public void aFinishedLevelShowsStarsBonusAndIqSavesProgressAndOpensTheNext() throws Exception {
		play(0);
		// Presets the run counter so that finishing this round is the one that shows the ad.
		h.run(() -> Gdx.app.getPreferences("diff4").putInteger("numRun", 10).flush());
		// Level 0 has three areas, so finding all three ends the round.
		for (int i = 0; i < 3; i++)
			tapPunto(i, 0, 0);
		int punti = g.score;
		finishCelebration();
		assertEquals(3, g.numStelle);
		float tempo = g.tempoComplessivo;
		// IQ is the time left over 180, times 90, plus 80; for example, 150 s left gives 75 + 80 =
		// 155.
		assertEquals(tempo / 180 * 90 + 80, g.IQ, 0.01f);
		// The bonus is added to the score in forty steps, as its label says.
		h.waitFor(() -> g.contatoreColore == 40);
		Thread.sleep(300);
		int bonus = Integer.parseInt(label(g.pannello2, "Bonus : ").substring(8));
		// The bonus is 25 points per second left, cut down to a multiple of 40; for example, 150.3
		// s gives 3757.5 / 40, so 93 steps and a bonus of 3720.
		assertEquals((int) (tempo * 25 / 40) * 40, bonus);
		assertEquals(punti + bonus, h.call(() -> g.score).intValue());
		// Saved: completed with its stars; the tenth finished run shows a full-page ad.
		LivelloBean salvato = h.call(() -> Common.getLivelliCompletati().getListaPackage().get(0).getListaLivelli().get(0));
		assertTrue(salvato.isCompleted());
		assertEquals(3, salvato.getNumStelle());
		verify(handler).showFullPageAD();
		assertEquals(11, h.call(() -> Gdx.app.getPreferences("diff4").getInteger("numRun")).intValue());

		h.tap(g.next);
		h.advance(1);
		// next opens index 1, whose picture is p002, and keeps the score.
		assertEquals("p002", g.livelloCorrente.getNomeImmagine());
		assertEquals(punti + bonus, g.score);
	}

	@Test
	public void starsFallWithHintsAndTime() throws Exception {
		play(0);
		// The two hints reveal areas 0 and 1, then the time is set to 100 before the last area is
		// tapped.
		h.tap(g.hint);
		h.tap(g.hint);
		h.run(() -> g.tempoComplessivo = 100);
		tapPunto(2, 0, 0);
		finishCelebration();
		// One or two hints cost a star, under 135 seconds another.
		assertEquals(1, g.numStelle);
		// Same formula minus 40 at one star: 100 s left gives 50 - 40 + 80 = 90.
		assertEquals(g.tempoComplessivo / 180 * 90 - 40 + 80, g.IQ, 0.01f);
	}

	@Test
	public void afterTheLastLevelNewLevelsAreComingSoon() throws Exception {
		// Index 249 is the 250th and last level.
		play(249);
		for (int i = 0; i < g.livelloCorrente.getListaPunti().size(); i++)
			tapPunto(i, 0, 0);
		finishCelebration();
		// The index moves past the end to 250, and a label starting "New levels" appears in place
		// of a next level.
		assertEquals(250, g.numLivelloCorrente);
		assertNotNull(label(g.stage.getRoot(), "New levels"));
		toTheMenu();
	}
}
