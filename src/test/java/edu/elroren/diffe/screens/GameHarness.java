/*
 * Starts the real game on the headless backend with fresh preferences and optional saved progress.
 * Every test action then runs on the game's own loop thread through call, the same thread where
 * the game runs. GL goes to a Mockito mock that reports shaders compiled and programs linked,
 * audio hands out mock sounds, and input is a spy that records the processor each screen installs.
 * Taps fire scene2d events straight at actors, and advance updates the screen's tween manager
 * directly, so tests can jump transitions forward without waiting. stop ends the loop thread after
 * each test.
 */
package edu.elroren.diffe.screens;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.ImagePackage;
import edu.elroren.diffe.beans.LivelliCompletati;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.common.CommentiDialogHandler;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real MyGame on libGDX's headless backend, with a mocked GL20 for the GPU, mocked
 * sounds and a spied input, and drives it from the test thread as a player would.
 */
public class GameHarness {

	/**
	 * A path relative to the user's home directory. The config points the game's preferences at
	 * the same folder, so the game reads what start writes here.
	 */
	static final String PREFS_DIR = ".diffe-test/";

	HeadlessApplication app;
	Thread loop;
	InputProcessor processor;
	MyGame game;

	/**
	 * Starts the game with the given saved progress (null for none) and waits for the menu.
	 */
	public static GameHarness start(CommentiDialogHandler handler, LivelliCompletati saved) throws Exception {
		// Removes any save left by earlier runs, so each test begins blank; "diff4" is the
		// preferences name that Common uses.
		new File(System.getProperty("user.home"), PREFS_DIR + "diff4").delete();
		if (saved != null) {
			// Written before the app exists, so the game finds this progress when it first reads
			// the preferences.
			HeadlessPreferences prefs = new HeadlessPreferences("diff4", PREFS_DIR);
			prefs.putString("livelliCompletati", new Json().toJson(saved));
			prefs.flush();
		}
		GL20 gl = mock(GL20.class);
		// Non-zero handles make shader and program creation look successful, since a mock's
		// default of 0 would read as a failure.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Both status queries answer through status, so every shader reports that it compiled and
		// every program that it linked.
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Set before the app is built, so GL calls made during create reach the mock.
		Gdx.gl = Gdx.gl20 = gl;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = PREFS_DIR;
		GameHarness h = new GameHarness();
		// With no handler, MyGame.commentiDialogHandler keeps whatever value the static field
		// already had.
		h.game = handler == null ? new MyGame() : new MyGame(handler);
		h.app = new HeadlessApplication(h.game, config);
		// Runs on the loop thread, replacing the backend's audio and input. RETURNS_MOCKS makes
		// every new Sound or Music a mock that tests can verify. The loop thread is returned so
		// stop can join it.
		h.loop = h.call(() -> {
			Gdx.audio = mock(Audio.class, org.mockito.Mockito.RETURNS_MOCKS);
			Gdx.input = spy(new MockInput());
			// The input processor that the screen in play set.
			doAnswer(inv -> h.processor = inv.getArgument(0)).when(Gdx.input).setInputProcessor(any());
			doAnswer(inv -> h.processor).when(Gdx.input).getInputProcessor();
			return Thread.currentThread();
		});
		// Loading runs over many frames, so this polls until the menu becomes the current screen.
		h.waitFor(() -> h.game.getScreen() instanceof MenuScreen);
		return h;
	}

	private static Object status(int query, IntBuffer params) {
		// Writes 1 into the first slot only for compile and link status queries, and 0 for every
		// other query.
		params.put(0, query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
		return null;
	}

	/** Saved progress: the named levels completed with those stars. */
	static LivelliCompletati progress(String[] names, int[] stars) {
		LivelliCompletati lc = new LivelliCompletati();
		// All levels go into a single unnamed package, which matches how the tests read progress
		// back through get(0).
		ImagePackage ip = new ImagePackage();
		for (int i = 0; i < names.length; i++) {
			LivelloBean l = new LivelloBean();
			l.setNomeImmagine(names[i]);
			l.setCompleted(true);
			l.setNumStelle(stars[i]);
			ip.getListaLivelli().add(l);
		}
		lc.getListaPackage().add(ip);
		return lc;
	}

	static String name(int index) {
		// Zero-padded and one-based: index 0 gives p001 and index 249 gives p250.
		return String.format("p%03d", index + 1);
	}

	public <T> T call(Callable<T> c) throws Exception {
		// FutureTask carries the result of c, or its exception wrapped in ExecutionException, back
		// to the test thread.
		FutureTask<T> task = new FutureTask<T>(c);
		app.postRunnable(task);
		// Waits at most 20 seconds, so a stuck loop fails with TimeoutException instead of hanging
		// the suite.
		return task.get(20, TimeUnit.SECONDS);
	}

	public void run(Runnable r) throws Exception {
		call(() -> {
			r.run();
			return null;
		});
	}

	public void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Each check runs on the loop thread, with 20 ms of sleep between checks; the assertion
		// fails once 20 seconds have passed.
		while (!call(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public Screen screen() throws Exception {
		return call(() -> game.getScreen());
	}

	/** Lets the screen's tweens run the given seconds at once. */
	public void advance(float seconds) throws Exception {
		// Updates only the current screen's TweenManager; if the current screen is not a
		// GameScreen, the cast throws ClassCastException.
		run(() -> ((GameScreen) game.getScreen()).manager.update(seconds));
	}

	/** A finger down and up at the actor's local point. */
	public void tap(Actor actor, float x, float y) throws Exception {
		run(() -> {
			// Down and up are sent in one loop task, so no frame runs between them.
			fire(actor, InputEvent.Type.touchDown, x, y);
			fire(actor, InputEvent.Type.touchUp, x, y);
		});
	}

	public void tap(Actor actor) throws Exception {
		// Taps the centre of the actor in its own local coordinates.
		tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	static void fire(Actor actor, InputEvent.Type type, float x, float y) {
		Stage stage = actor.getStage();
		// Converts the local point to stage coordinates, which is what the event carries.
		Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(stage);
		event.setStageX(p.x);
		event.setStageY(p.y);
		event.setPointer(0);
		event.setButton(0);
		// Fired at the actor itself rather than found by stage hit-testing, so the event reaches
		// it even if another actor lies on top.
		actor.fire(event);
	}

	public void stop() throws Exception {
		// exit ends the loop, and join waits up to 10 seconds for the loop thread to finish.
		app.exit();
		loop.join(10000);
	}
}
