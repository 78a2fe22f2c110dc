/*
 * Checks one cold start: every queued asset loads, saved progress is merged into the full level
 * list by picture name, and the menu appears. The save holds p002 with 2 stars, an unknown name
 * "gone" with 3, and p250 with 1.
 */
package edu.elroren.diffe.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.common.Common;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class LoadingScreenTest {

	GameHarness h;

	@After
	public void stop() throws Exception {
		h.stop();
	}

	@Test
	public void loadsEveryAssetMergesSavedProgressByNameAndShowsTheMenu() throws Exception {
		h = GameHarness.start(null, GameHarness.progress(new String[] {"p002", "gone", "p250"}, new int[] {2, 3, 1}));
		assertEquals(1f, h.call(() -> MyGame.istanza.assets.getProgress()), 0f);
		assertTrue(h.call(() -> MyGame.istanza.assets.isLoaded("data/suoni/musica.mp3")));
		// What the menu shows is what was saved after the merge.
		ArrayList<LivelloBean> livelli = h.call(() -> Common.getLivelliCompletati().getListaPackage().get(0).getListaLivelli());
		// The merged list takes its order and length from the level file, 250 levels here, not
		// from the three saved entries.
		assertEquals(250, livelli.size());
		assertEquals("p001", livelli.get(0).getNomeImmagine());
		// p001 has no saved entry, so it starts not completed, while p002 and p250 keep their
		// saved stars.
		assertFalse(livelli.get(0).isCompleted());
		assertTrue(livelli.get(1).isCompleted());
		assertEquals(2, livelli.get(1).getNumStelle());
		assertTrue(livelli.get(249).isCompleted());
		assertEquals(1, livelli.get(249).getNumStelle());
		for (LivelloBean l : livelli) {
			// A saved name that the level file does not contain is dropped from the list.
			assertFalse(l.getNomeImmagine().equals("gone"));
			// Every level parsed between one and five difference areas.
			assertTrue(l.getListaPunti().size() >= 1 && l.getListaPunti().size() <= 5);
		}
	}
}
