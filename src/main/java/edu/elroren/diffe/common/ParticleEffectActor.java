/*
 * Wraps a ParticleEffect as a scene2d actor that advances, draws and moves the effect together
 * with the actor. setEffect must be called before the first act, draw or setPosition.
 */
package edu.elroren.diffe.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleEffectActor extends Actor{
	private ParticleEffect effect;

	public ParticleEffect getEffect() {
		return effect;
	}

	public void setEffect(ParticleEffect effect) {
		this.effect = effect;
	}

	@Override
	public void act(float delta) {
		effect.update(delta);
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
	@Override
	public void setPosition(float x, float y) {
		effect.setPosition(x, y);
		super.setPosition(x, y);
	}

}
