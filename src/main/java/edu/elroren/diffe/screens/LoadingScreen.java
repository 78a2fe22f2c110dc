/*
 * Shows a splash image and a progress bar while a fresh AssetManager, stored in game.assets, loads
 * the textures, particle effects, fonts, sounds and music used later. The constructor queues the
 * files; each render call advances loading by a step and redraws the bar from the reported
 * progress. When loading completes, render merges the level list from the levels XML with saved
 * progress, hands the result to Common, switches to the MenuScreen instance and frees this
 * screen's own resources. Classes such as SuoniSingleton read from game.assets, so they may only
 * be used after this hand-off.
 */
package edu.elroren.diffe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.ImagePackage;
import edu.elroren.diffe.beans.LivelliCompletati;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.Costanti;

import java.util.ArrayList;

public class LoadingScreen implements Screen {

	/**
	 * Name given to the single ImagePackage built once loading ends.
	 */
	String packageName=Costanti.PACKAGE_NAME;
	MyGame game;
	OrthographicCamera camera;
	BitmapFont font;
	SpriteBatch batch;
	Texture emptyT;
	Texture fullT;
	NinePatch empty;
	NinePatch full;
	Texture loadingT;
	
	public LoadingScreen(MyGame g) {
		this.game=g;
		camera = new OrthographicCamera();
		// Fixed 480 by 800 world with y pointing up; the splash and bar coordinates below are in
		// these units.
		camera.setToOrtho(false, 480, 800);
		font=new BitmapFont();
		batch=new SpriteBatch();
		emptyT=new Texture(Gdx.files.internal("data/empty.png"));
		fullT=new Texture(Gdx.files.internal("data/full.png"));
		// Takes the 24 by 24 region at the texture's corner with 8 pixel borders on each side, so
		// the corners keep their size while the middle stretches to any bar width.
		empty=new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
		full=new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);
		loadingT=new Texture(Gdx.files.internal("data/loading.jpg"));
		
		// A new manager replaces any previous one in game, so this screen must run before anything
		// reads game.assets.
		game.assets=new AssetManager();
		// Registers the particle loader with an internal-file resolver so the .p files are
		// resolved as internal files.
		game.assets.setLoader(ParticleEffect.class, new ParticleEffectLoader(
				new InternalFileHandleResolver()));
		game.assets.load("data/lucchetto1.png",Texture.class);
		game.assets.load("data/cornice1.png",Texture.class);
		game.assets.load("data/barra.png",Texture.class);
		game.assets.load("data/hint.png",Texture.class);
		game.assets.load("data/pause.png",Texture.class);
		game.assets.load("data/orologio.png",Texture.class);
		game.assets.load("data/next.png",Texture.class);
		game.assets.load("data/sun.png",Texture.class);
		game.assets.load("data/moon.png",Texture.class);
		game.assets.load("data/barretta.png",Texture.class);
		game.assets.load("data/star_.png",Texture.class);
		game.assets.load("data/stellaPiena.png",Texture.class);
		game.assets.load("data/stellaVuota.png",Texture.class);
		game.assets.load("data/bg.jpg",Texture.class);
		game.assets.load("data/bottone_suoni.png",Texture.class);
		game.assets.load("data/bottone_vibrazioni.png",Texture.class);
		game.assets.load("data/play.png",Texture.class);
		game.assets.load("data/titolo1.png",Texture.class);
		game.assets.load("data/nuvola1.png",Texture.class);
		game.assets.load("data/nuvola2.png",Texture.class);
		game.assets.load("data/nuvola3.png",Texture.class);
		game.assets.load("data/nuvola4.png",Texture.class);
		game.assets.load("data/soleluna.png",Texture.class);
		game.assets.load("data/bottone_achivements.png",Texture.class);
		game.assets.load("data/bottone_leaderboard.png",Texture.class);
		game.assets.load("data/bottone_rate.png",Texture.class);
		game.assets.load("data/nero.jpg",Texture.class);
		game.assets.load("data/barretta.png",Texture.class);
		game.assets.load("data/particle/t5.p",ParticleEffect.class);
		game.assets.load("data/bg.jpg",Texture.class);
		game.assets.load("data/frecciasx.png",Texture.class);
		game.assets.load("data/frecciadx.png",Texture.class);
		game.assets.load("data/particle/stars.p",ParticleEffect.class);
		game.assets.load("data/ridotte.pack",TextureAtlas.class);
		game.assets.load("data/barra.png",Texture.class);
		game.assets.load("data/circle.png",Texture.class);
		game.assets.load("data/miss1.png",Texture.class);
		game.assets.load("data/mirino.png",Texture.class);
		game.assets.load("data/nero.jpg",Texture.class);
		game.assets.load("data/barretta.png",Texture.class);
		game.assets.load("data/verde.png",Texture.class);
		game.assets.load("data/orologio.png",Texture.class);
		game.assets.load("data/pause.png",Texture.class);
		game.assets.load("data/pausebg.jpg",Texture.class);
		game.assets.load("data/pauseBIG.png",Texture.class);
		game.assets.load("data/next.png",Texture.class);
		game.assets.load("data/pausetx.png",Texture.class);
		game.assets.load("data/hint.png",Texture.class);
		game.assets.load("data/pannelloNext.png",Texture.class);
		game.assets.load("data/sun.png",Texture.class);
		game.assets.load("data/moon.png",Texture.class);
		game.assets.load("data/stage.png",Texture.class);
		game.assets.load("data/next.png",Texture.class);		
		game.assets.load("data/gameover.png",Texture.class);
		game.assets.load("data/gameovertx.png",Texture.class);
		game.assets.load("data/yes.png",Texture.class);
		game.assets.load("data/no.png",Texture.class);
		game.assets.load("data/tx.jpg",Texture.class);
		
		
		
		game.assets.load("data/particle/fog.p",ParticleEffect.class);
		
		game.assets.load("data/particle/carta.p",ParticleEffect.class);
		game.assets.load("data/particle/fireworks_b.p",ParticleEffect.class);
		game.assets.load("data/particle/firework_large.p",ParticleEffect.class);
		
		game.assets.load("data/font/d120.fnt",BitmapFont.class);
		game.assets.load("data/font/big.fnt",BitmapFont.class);
		game.assets.load("data/font/25.fnt",BitmapFont.class);
		game.assets.load("data/font/f50.fnt",BitmapFont.class);
		game.assets.load("data/font/r24.fnt",BitmapFont.class);
		game.assets.load("data/font/r40.fnt",BitmapFont.class);
		game.assets.load("data/font/ravie45.fnt",BitmapFont.class);

		
		// Sounds are queued with the mp3 suffix; SuoniSingleton builds its keys with the same
		// suffix, and a mismatch would make its get calls fail because the asset would not be
		// loaded under that name.
		game.assets.load("data/suoni/clock."+"mp3",Sound.class);
		game.assets.load("data/suoni/gong."+"mp3",Sound.class);
		game.assets.load("data/suoni/corretto."+"mp3",Sound.class);
		game.assets.load("data/suoni/splat."+"mp3",Sound.class);
		game.assets.load("data/suoni/stella."+"mp3",Sound.class);
		game.assets.load("data/suoni/warp."+"mp3",Sound.class);
		game.assets.load("data/suoni/button."+"mp3",Sound.class);
		game.assets.load("data/suoni/applausi."+"mp3",Sound.class);
		game.assets.load("data/suoni/suggerimento."+"mp3",Sound.class);
		game.assets.load("data/suoni/coin."+"mp3",Sound.class);
		game.assets.load("data/suoni/jingle."+"mp3",Sound.class);
		game.assets.load("data/suoni/campana."+"mp3",Sound.class);
		// The music is loaded as Music, which streams, rather than as Sound like the effects
		// above.
		game.assets.load("data/suoni/musica."+"mp3",Music.class);
	}
	@Override
	public void render(float delta) {
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// update loads a slice of the queue and returns true only once every queued asset is done,
		// so the block below runs on the first frame after loading ends.
		if (game.assets.update()) {
			//carica i livelli da livelli.xml e li unisce a quelli salvati
			LivelliCompletati livelli= Common.getLivelliCompletati();
			
			// Parses the bundled level definitions; these supply the level order and any level
			// absent from the saved data.
			ArrayList<LivelloBean> livelliXml = Common.parseLivelliXml("");
			
			//if livelli contains a package, copy stars and completion of the saved levels
			if (livelli.getListaPackage().size() != 0){
				ArrayList<LivelloBean> livelliSalvati = livelli.getListaPackage().get(0).getListaLivelli();
				for (int i = 0; i < livelliXml.size(); i++){
					String nomeImmagine = livelliXml.get(i).getNomeImmagine();
					for (int j = 0; j < livelliSalvati.size(); j++){
						LivelloBean levelJSON = livelliSalvati.get(j);
						if (levelJSON.getNomeImmagine().equals(nomeImmagine)){
							livelliXml.get(i).setNumStelle(levelJSON.getNumStelle());
							livelliXml.get(i).setCompleted(levelJSON.isCompleted());
						}
					}
				}
			}
			
			ImagePackage ip=new ImagePackage();
			ip.setPackageName(packageName);
			ip.setListaLivelli(livelliXml);
			// Clearing before adding leaves exactly one package, the merged one, so saved levels
			// whose image no longer appears in the XML are dropped.
			livelli.getListaPackage().clear();
			livelli.getListaPackage().add(ip);
			
			
			// The merged list must be in Common.livelliCompletati first, since the following call
			// takes no argument.
			Common.livelliCompletati=livelli;
			Common.setLivelliCompletati();
			
			MenuScreen nextScreen = MenuScreen.getInstance();
			game.setScreen(nextScreen);

			// dispose the resources
			
			dispose();
			// Returning here keeps the drawing code below from using the batch and textures that
			// dispose has just freed.
			return;
			
		}// fine controllo asset gestiti

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		batch.draw(loadingT, 0, 0);
		empty.draw(batch, 40, 100, 400, 30);
		// The full bar width scales with progress from 0 to 1 over the 400 unit track; at 0.25 it
		// is drawn 100 units wide starting at x 40.
		full.draw(batch, 40, 100, game.assets.getProgress() * 400, 30);
		font.setColor(Color.BLACK);

		batch.end();
	}
	
	/**
	 * Frees only what this screen created itself. The assets in game.assets stay loaded for the
	 * rest of the game.
	 */
	@Override
	public void dispose() {
		Common.dispose(emptyT);
		Common.dispose(fullT);
		Common.dispose(loadingT);
		Common.dispose(batch);
		Common.dispose(font);
	}

	@Override
	public void hide() {}
	@Override
	public void pause() {}
	@Override
	public void resize(int width, int height) {}
	@Override
	public void resume() {}
	@Override
	public void show() {}

}
