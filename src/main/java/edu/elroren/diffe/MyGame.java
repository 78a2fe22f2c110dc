/*
 * Entry point that every launcher constructs. Each constructor publishes the new instance in the
 * static istanza, and the handler constructor also stores the host's dialog handler statically, so
 * the last MyGame built wins. The no-argument constructor leaves commentiDialogHandler as it was.
 * create prepares the tween engine and then hands control to LoadingScreen.
 */
package edu.elroren.diffe;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;

import edu.elroren.diffe.common.ActorAccessor;
import edu.elroren.diffe.common.CameraAccessor;
import edu.elroren.diffe.common.CommentiDialogHandler;
import edu.elroren.diffe.screens.LoadingScreen;

public class MyGame extends Game {

	public static MyGame istanza;
	public static CommentiDialogHandler commentiDialogHandler;

	public AssetManager assets;

	public MyGame() {
		istanza = this;
	}

	public MyGame(CommentiDialogHandler handler) {
		this();
		commentiDialogHandler = handler;
	}

	@Override
	public void create() {
		// The screens give every tween one waypoint; the engine allows none by default.
		Tween.setWaypointsLimit(1);
		// Registered before setScreen, because a screen may start Actor or Camera tweens as soon
		// as it is shown.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		Tween.registerAccessor(Camera.class, new CameraAccessor());
		// The screens handle BACK themselves.
		Gdx.input.setCatchBackKey(true);
		setScreen(new LoadingScreen(this));
	}
}
