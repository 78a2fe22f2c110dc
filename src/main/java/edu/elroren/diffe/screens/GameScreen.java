package edu.elroren.diffe.screens;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of the menu, selection and game screens: each has a stage and a tween manager.
 */
public abstract class GameScreen implements Screen {

	/**
	 * Subclasses create these; the test harness drives manager directly.
	 */
	protected Stage stage;
	protected TweenManager manager;

	/**
	 * A new manager drops every tween of the screen's earlier run.
	 */
	public void init() {
		manager = new TweenManager();
	}

	/**
	 * Empty defaults; each screen overrides what it needs.
	 */
	@Override
	public void show() {}
	@Override
	public void render(float delta) {}
	@Override
	public void resize(int width, int height) {}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void hide() {}
	@Override
	public void dispose() {}
}
