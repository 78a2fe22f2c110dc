/*
 * Plays the game's sound effects and looping background music from assets already loaded into
 * MyGame.istanza.assets, through one lazily created shared instance. Each effect method plays its
 * sound at full volume only when Common reports sound on, and most of them also vibrate when
 * vibration is on. Asset keys are built from a fixed folder, the sound name and the suffix set by
 * init, so the files must have finished loading in LoadingScreen before any play call.
 */
package edu.elroren.diffe.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import edu.elroren.diffe.MyGame;

public class SuoniSingleton {

	private static SuoniSingleton instance;

	Music musica;
	/**
	 * File suffix appended to every asset key; it must match the suffix used when the sounds were
	 * queued for loading.
	 */
	String extension;

	protected SuoniSingleton() {
	};

	/**
	 * Creates the instance and runs init only on the first call; later calls return the same
	 * object.
	 */
	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
			instance.init();
		}
		return instance;
	}

	/**
	 * The second assignment overrides the first, so extension ends as mp3, the suffix
	 * LoadingScreen uses for every sound and for the music.
	 */
	public void init() {
		extension = "ogg";
		extension = "mp3";
	}

	/**
	 * A short 20 ms vibration goes with the clock tick; the other vibrating effects use 100 ms.
	 */
	public void playClock() {
		if (Common.getSoundOn())
			MyGame.istanza.assets.get("data/suoni/clock." + extension,
					Sound.class).play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(20);
	}

	public void playGong() {
		if (Common.getSoundOn())
			MyGame.istanza.assets.get("data/suoni/gong." + extension,
					Sound.class).play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playCorretto() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/corretto." + extension, Sound.class)
					.play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playSplat() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/splat." + extension, Sound.class)
					.play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playStella() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/stella." + extension, Sound.class)
					.play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playWarp() {
		if (Common.getSoundOn())
			MyGame.istanza.assets.get("data/suoni/warp." + extension,
					Sound.class).play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playButton() {
		if (Common.getSoundOn())
			MyGame.istanza.assets.get("data/suoni/button." + extension,
					Sound.class).play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playApplausi() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/applausi." + extension, Sound.class)
					.play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playSuggerimento() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/suggerimento." + extension, Sound.class)
					.play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playCoin() {
		if (Common.getSoundOn())
			MyGame.istanza.assets.get("data/suoni/coin." + extension,
					Sound.class).play(1.0f);
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	/**
	 * Jingle and campana play sound only and never vibrate, whatever the vibration setting.
	 */
	public void playJingle() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/jingle." + extension, Sound.class)
					.play(1.0f);
	}

	public void playCampana() {
		if (Common.getSoundOn())
			MyGame.istanza.assets
					.get("data/suoni/campana." + extension, Sound.class)
					.play(1.0f);
	}

	/**
	 * Looping is turned on before playback starts so the track repeats, and the volume is set to
	 * half after play. If play or setVolume throws, looping is set again and play is retried
	 * without changing the volume.
	 */
	public void suonaMusica() {
		if (Common.getSoundOn() == false)
			return;
		MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class).setLooping(true);
		try {
			MyGame.istanza.assets.get("data/suoni/musica." + extension,
					Music.class).play();
			MyGame.istanza.assets.get("data/suoni/musica." + extension,
					Music.class).setVolume(0.5f);
		} catch (Exception e) {
			MyGame.istanza.assets.get("data/suoni/musica." + extension,
					Music.class).setLooping(true);
			MyGame.istanza.assets.get("data/suoni/musica." + extension,
					Music.class).play();
		}
	}

	/**
	 * Stops without checking the sound setting, so music can be silenced even after sound has been
	 * switched off.
	 */
	public void stopMusica() {
		if (MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class) == null)
			return;
		MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class).stop();
	}

	/**
	 * Pause keeps the playback position, which lets resumeMusica continue the track rather than
	 * start it over.
	 */
	public void pauseMusica() {
		if (MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class) == null)
			return;
		MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class).pause();
	}

	/**
	 * play() is called only with sound on and while the track is stopped or paused, so playback
	 * is not restarted while it is already running.
	 */
	public void resumeMusica() {
		if (Common.getSoundOn() == false)
			return;
		if (MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class) == null)
			return;
		if (MyGame.istanza.assets.get("data/suoni/musica." + extension,
				Music.class).isPlaying() == false)
			MyGame.istanza.assets.get("data/suoni/musica." + extension,
					Music.class).play();
	}

}
