/*
 * Lets tweens shake and zoom the game camera. SHAKE is kept as an offset from viewportWidth / 2,
 * so a tween that ends at 0 puts the camera back at the centre. With a 480-wide viewport, a
 * position.x of 250 reads as 10.
 */
package edu.elroren.diffe.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Tween types of the game camera: 1 horizontal shake offset from the centred position, 2 zoom.
 */
public class CameraAccessor implements TweenAccessor<Camera> {

	public static final int SHAKE = 1;
	public static final int ZOOM = 2;

	@Override
	public int getValues(Camera target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case SHAKE:
				returnValues[0] = target.position.x - target.viewportWidth / 2;
				return 1;
			case ZOOM:
				// ZOOM casts to OrthographicCamera, so it works only on that camera type; any
				// other Camera throws ClassCastException here and in setValues.
				returnValues[0] = ((OrthographicCamera) target).zoom;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(Camera target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case SHAKE:
				target.position.x = target.viewportWidth / 2 + newValues[0];
				break;
			case ZOOM:
				((OrthographicCamera) target).zoom = newValues[0];
				break;
			default:
				break;
		}
	}
}
