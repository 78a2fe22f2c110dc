/*
 * Lets the tween engine read and write scene2d actor properties as float arrays. getValues fills
 * returnValues and returns how many slots it used, and setValues reads back the same slots. Each
 * type must therefore use the same count and order in both methods.
 */
package edu.elroren.diffe.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween types of every actor: 1 position, 3 scale, 4 rotation, 5 alpha (0..1) and 6 colour (r, g,
 * b in 0..255, alpha kept).
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	public static final int POSITION = 1;
	public static final int SCALE = 3;
	public static final int ROTATION = 4;
	public static final int ALPHA = 5;
	public static final int COLOR = 6;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// Read once at the start, because both ALPHA and COLOR are derived from the actor's
		// current colour.
		Color color = target.getColor();
		switch (tweenType) {
			case POSITION:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case SCALE:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				return 2;
			case ROTATION:
				returnValues[0] = target.getRotation();
				return 1;
			case ALPHA:
				returnValues[0] = color.a;
				return 1;
			case COLOR:
				// Channels are scaled to 0..255, so tween targets are given in byte units; for
				// example, a red of 0.5 reads as 127.5.
				returnValues[0] = color.r * 255;
				returnValues[1] = color.g * 255;
				returnValues[2] = color.b * 255;
				return 3;
			default:
				// An unknown type fills nothing and returns -1.
				return -1;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		Color color = target.getColor();
		switch (tweenType) {
			case POSITION:
				// setPosition, so that a ParticleEffectActor moves its effect too.
				target.setPosition(newValues[0], newValues[1]);
				break;
			case SCALE:
				target.setScale(newValues[0], newValues[1]);
				break;
			case ROTATION:
				target.setRotation(newValues[0]);
				break;
			case ALPHA:
				// Only alpha is replaced and the current rgb is kept, so a fade does not undo a
				// colour tween running alongside it.
				target.setColor(color.r, color.g, color.b, newValues[0]);
				break;
			case COLOR:
				// Divides back to 0..1 and keeps the current alpha; for example, values 255, 0, 0
				// give full red at the existing opacity.
				target.setColor(newValues[0] / 255, newValues[1] / 255, newValues[2] / 255, color.a);
				break;
			default:
				break;
		}
	}
}
