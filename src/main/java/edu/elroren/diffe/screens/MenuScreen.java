/*
 * Builds and runs the game's main menu. show() makes a fresh 480x800 stage with a background,
 * drifting clouds, a rising sun/moon, a particle effect and buttons, and starts looping tweens on
 * the inherited tween manager. render() advances that manager and the stage, then polls the BACK
 * key. Each button click plays a sound and runs a short flip animation; the button's real action
 * (toggle sound, Google Play Games sign-in, leaderboard or achievements, rating, or moving to
 * SelectionScreen) runs only in that animation's completion callback. The BACK handler in show()
 * and the poll in render() share the wallMostrato flag.
 */
package edu.elroren.diffe.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.common.ActorAccessor;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.CoolDown;
import edu.elroren.diffe.common.ParticleEffectActor;
import edu.elroren.diffe.common.SuoniSingleton;

import java.util.Random;

public class MenuScreen extends GameScreen {

	/**
	 * Assigned only in show(), like the stage, so render() and resize() depend on show() having
	 * run first.
	 */
	OrthographicCamera camera;
	private Viewport viewport;
	/**
	 * Set to true before the wall is shown and never reset in this class, so the wall appears at
	 * most once per MenuScreen instance. Because getInstance() reuses one instance, that limit
	 * holds across visits to the menu.
	 */
	boolean wallMostrato = false;
	
	TextureRegion [] continueFrames;
	/**
	 * Each holds the two halves of one button texture. For suoniFrames, index 1 is shown while
	 * sound is on and index 0 while it is off.
	 */
	TextureRegion [] vibrazioniFrames;
	TextureRegion [] suoniFrames;

	//sprites:
	Image background;

	Image bottoneVibrazioni;
	Image bottoneLeaderboard;
	Image bottoneAchivements;
	Image bottoneRate;
	Image bottoneContinue;
	Image bottoneSuoni;
	Image titolo;
	Image soleluna;

    /**
     * Four cloud images, loaded by index + 1 as nuvola1.png to nuvola4.png.
     */
    Image [] nuvole = new Image[4];

	/**
	 * Taken from the asset manager rather than created here, so the same effect object comes back
	 * each time show() runs.
	 */
	ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;

	//singleton stuff
	private static MenuScreen istanza;
	
	/**
	 * Only defers to GameScreen.init(); the camera, stage and actors are built in show().
	 */
	public MenuScreen(){
		init();
	}
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards, so fields
	 * such as wallMostrato keep their values between visits to the menu.
	 */
	public static MenuScreen getInstance(){
		if (istanza == null)
			istanza = new MenuScreen();
			return istanza;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void show() {

        // The platform dialog handler may be null; every use of it in this class checks for that
        // first.
        if (MyGame.commentiDialogHandler!=null)
            MyGame.commentiDialogHandler.setPlusVisible(true);
		camera = new OrthographicCamera();
		// The world is 480x800 units with y pointing up. StretchViewport scales it to any window
		// size, so every position below is in these units.
		camera.setToOrtho(false, 480, 800);
		viewport= new StretchViewport(480, 800, camera);
		stage = new Stage(viewport);
		// The stage is made the input processor here so that the multiplexer built at the end of
		// show() takes it as its first processor.
		Gdx.input.setInputProcessor(stage);

		Common.getLivelliCompletati();

		background = new Image(MyGame.istanza.assets.get("data/bg.jpg", Texture.class));
		// Pins the image's top edge to the top of the world. For example, a 1000-unit-tall
		// background starts at y = -200, and its bottom 200 units fall off screen.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// A tile width of half the texture and full height yields a single row of two regions; [0]
		// takes that row.
		vibrazioniFrames = TextureRegion.split(
                MyGame.istanza.assets.get("data/bottone_vibrazioni.png", Texture.class),
                MyGame.istanza.assets.get("data/bottone_vibrazioni.png",Texture.class).getWidth()/2,
                MyGame.istanza.assets.get("data/bottone_vibrazioni.png",Texture.class).getHeight())[0];
		suoniFrames = TextureRegion.split(
                MyGame.istanza.assets.get("data/bottone_suoni.png",Texture.class),
                MyGame.istanza.assets.get("data/bottone_suoni.png",Texture.class).getWidth()/2,
                MyGame.istanza.assets.get("data/bottone_suoni.png",Texture.class).getHeight())[0];

		//Buttons
		bottoneContinue = new Image(MyGame.istanza.assets.get("data/play.png", Texture.class));

			//Sound
		if (Common.getSoundOn()){
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		}else{
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
		}



        //Leaderboard e Achivements Google play
        bottoneLeaderboard = new Image(MyGame.istanza.assets.get("data/bottone_leaderboard.png", Texture.class));
        Common.centraOrigine(bottoneLeaderboard);

        bottoneLeaderboard.setPosition(30, 375);
        bottoneLeaderboard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playButton();
                // Flip animation: x scale goes 1 → 0 → -1 → 1 in three 0.25 s linear steps while y
                // stays 1, for 0.75 s in total. The callback fires when the timeline completes, so
                // the action waits for the flip to finish.
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(bottoneLeaderboard, ActorAccessor.SCALE, 0.25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneLeaderboard, ActorAccessor.SCALE, 0.25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneLeaderboard, ActorAccessor.SCALE, 0.25f).target(1, 1).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
						if (MyGame.commentiDialogHandler!=null) {
                            // When the user is not signed in, the tap only starts the sign-in. The
                            // leaderboard opens on a later tap, once getSignedInGPGS() returns
                            // true.
                            if(!MyGame.commentiDialogHandler.getSignedInGPGS()){
                                MyGame.commentiDialogHandler.loginGPGS();
                            }else
                            MyGame.commentiDialogHandler.getLeaderboardGPGS();
                        }
                    }
                }).start(manager);
            }
        });

        bottoneAchivements = new Image(MyGame.istanza.assets.get("data/bottone_achivements.png", Texture.class));
        Common.centraOrigine(bottoneAchivements);
        bottoneAchivements.setPosition(400, 375);

        bottoneAchivements.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playButton();
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(bottoneAchivements, ActorAccessor.SCALE, 0.25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneAchivements, ActorAccessor.SCALE, 0.25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneAchivements, ActorAccessor.SCALE, 0.25f).target(1, 1).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
						if (MyGame.commentiDialogHandler!=null) {
                            // Works the same as the leaderboard button: the first tap signs in,
                            // and later taps open achievements.
                            if(!MyGame.commentiDialogHandler.getSignedInGPGS()){
                                MyGame.commentiDialogHandler.loginGPGS();
                            }else
                            MyGame.commentiDialogHandler.getAchievementsGPGS();
						}
                    }
                }).start(manager);
            }
        });

        Common.centraOrigine(bottoneContinue);
        Common.centraOrigine(bottoneSuoni);

		//titolo e soleluna:
		titolo = new Image(MyGame.istanza.assets.get("data/titolo1.png", Texture.class));
		Common.centraOrigine(titolo);
        titolo.setPosition(50, 583);

        soleluna = new Image(MyGame.istanza.assets.get("data/soleluna.png", Texture.class));
		Common.centraOrigine(soleluna);
        soleluna.setPosition(82, -130);
        soleluna.setTouchable(Touchable.disabled);
        // The sun/moon rises 390 units over 20 s, from y = -130 to y = 260, then pulses through
        // 1.1 scale back to 1 in 1 s. repeatYoyo(-1, 0) then plays the sequence backwards, so it
        // pulses and sinks again, forever, with no pause between laps.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(soleluna, ActorAccessor.POSITION, 20).target(soleluna.getX(), soleluna.getY()+390))
                .push(Tween.to(soleluna, ActorAccessor.SCALE, 1).target(1, 1).waypoint(1.1f, 1.1f))
                .end().repeatYoyo(-1, 0).start(manager);

        for (int i = 0; i < nuvole.length; i++) {

            nuvole[i] = new Image(MyGame.istanza.assets.get("data/nuvola"+(i+1)+".png", Texture.class));
            Common.centraOrigine(nuvole[i]);
            // Height is 200..699, crossing time is 20..49 s and start delay is 0..9 s. Each cloud
            // moves from x = -200 to x = 600, past both edges of the 480-wide world; a 20 s
            // crossing is 40 units per second. The whole sequence repeats, so each lap waits its
            // delay again and then snaps back to -200.
            int altezza = new Random().nextInt(500)+200;
            int durata  = new Random().nextInt(30)+20;
            int ritardo = new Random().nextInt(10);
            nuvole[i].setTouchable(Touchable.disabled);
            Timeline.createSequence().beginSequence()
                    .pushPause(ritardo)
                    .push(Tween.set(nuvole[i], ActorAccessor.POSITION).target(-200, altezza))
                    .push(Tween.to(nuvole[i], ActorAccessor.POSITION, durata).target(600, altezza).ease(Linear.INOUT))
                    .end().repeat(-1, 0).start(manager);
            // Actors draw in the order they are added, so the clouds sit above the background but
            // below everything added later.
            stage.addActor(nuvole[i]);
        }

        particleEffect = MyGame.istanza.assets.get("data/particle/t5.p", ParticleEffect.class);

        particleEffectActor = new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);
        // The position is set on the effect, not on the actor; x = 240 centres the emitter across
        // the 480-unit width.
        particleEffect.setPosition(240, 262);
        stage.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);

        //Set Bottoni
        bottoneSuoni.setPosition(30, 375);

        bottoneSuoni.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playButton();
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(1, 1).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // Flips the stored setting and swaps to the matching frame, using the same
                        // 1 = on, 0 = off mapping as at startup.
                        if (Common.getSoundOn()){
                            Common.setSound(false);
                            bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
                        }else{
                            Common.setSound(true);
                            bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
                        }
                    }
                }).start(manager);
            }
        });
        stage.addActor(bottoneSuoni);

        bottoneRate = new Image(MyGame.istanza.assets.get("data/bottone_rate.png", Texture.class));
        Common.centraOrigine(bottoneRate);
        bottoneRate.setPosition(400, 375);
        stage.addActor(bottoneRate);

        bottoneRate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playButton();
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(1, 1).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
						// Rating needs no Play Games sign-in, so only the handler null check
						// applies.
						if (MyGame.commentiDialogHandler!=null)
                            MyGame.commentiDialogHandler.showRate();
                    }
                }).start(manager);
            }
        });

        bottoneContinue.setPosition(139, 162);
		Common.centraOrigine(bottoneContinue);

        // The sun/moon is added after the side buttons and the particle actor, so it draws over
        // them; the title is added last and draws on top of everything.
        stage.addActor(soleluna);
		stage.addActor(bottoneContinue);
		stage.addActor(titolo);
		bottoneContinue.addListener(new ClickListener(){
			@Override
	public void clicked (InputEvent event, float x, float y){
                // The play button uses a warp sound and a faster flip of three 0.15 s steps, 0.45
                // s in total, before the screen changes.
                SuoniSingleton.getInstance().playWarp();
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.15f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.15f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.15f).target(1, 1).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        SelectionScreen selectionScreen=SelectionScreen.getInstance();
                        // Coming back to this screen runs show() again, which builds a new camera,
                        // stage, actors and tweens from scratch.
                        MyGame.istanza.setScreen(selectionScreen);
                    }
                }).start(manager);
			}
		});
		
		
		// The title squashes through (1.15, 0.85) back to (1, 1) over 1.75 s with Cubic.OUT, then
		// rests for 2 s. That 3.75 s cycle repeats forever.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(titolo, ActorAccessor.SCALE, 1.75f).waypoint(1.15f, 0.85f).target(1, 1).ease(Cubic.OUT))
		.pushPause(2.0f)
		.end().repeat(-1, 0).start(manager);

		
		// The same squash at a gentler (1.05, 0.95) with no rest, giving a 1.75 s cycle.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 1.75f).waypoint(1.05f, 0.95f).target(1, 1).ease(Cubic.OUT))
		.end().repeat(-1, 0).start(manager);


		
		// The sound button rocks between -2 and +2 degrees in 0.75 s steps; the yoyo plays it back
		// and forth without end.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(bottoneSuoni, ActorAccessor.ROTATION, .75f).target(-2).ease(Linear.INOUT))
		.push(Tween.to(bottoneSuoni, ActorAccessor.ROTATION, .75f).target(2).ease(Linear.INOUT))
		.end().repeatYoyo(-1, 0).start(manager);
		

		Timeline.createSequence().beginSequence()
		.push(Tween.to(bottoneVibrazioni, ActorAccessor.ROTATION, .75f).target(-2).ease(Linear.INOUT))
		.push(Tween.to(bottoneVibrazioni, ActorAccessor.ROTATION, .75f).target(2).ease(Linear.INOUT))
		.end().repeatYoyo(-1, 0).start(manager);




        // Events reach the stage first and this key processor second. Every method of the
        // processor returns false, so it never consumes an event.
        InputMultiplexer multiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                // Only the key release is acted on; key presses pass through untouched.
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // The first BACK while a dialog handler exists shows the wall and then asks the
                // app to exit. Any later BACK, or any BACK with no handler, ends the process at
                // once with System.exit. The render loop runs the same branch for a held key; the
                // shared CoolDown keeps the key up of a press it already handled from acting again.
                if (keycode == Input.Keys.BACK && CoolDown.getSharedInstance().checkValidity()) {
                    //Wall
                    if (MyGame.commentiDialogHandler != null && !wallMostrato) {
                        wallMostrato = true;
                        MyGame.commentiDialogHandler.showWall();
                        Gdx.app.exit();
                    } else {
                        System.exit(0);
                        Gdx.app.exit();
                    }
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);



        // Menu music starts only after all actors and tweens are set up.
        SuoniSingleton.getInstance().suonaMusica();
	}
	
	@Override
	public void render (float delta) {
		// Clears to opaque black every frame before drawing.
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tweens advance by the raw frame time, but the stage gets that time capped at 1/30 s.
		// After a 0.5 s stall, tweens jump 0.5 s ahead while the stage's actors advance only about
		// 0.033 s.
		if (manager != null)
		manager.update(Gdx.graphics.getDeltaTime());

        camera.update();
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		stage.draw();

		// isKeyPressed is true on every frame while BACK is held, so this test keeps being met
		// unless checkValidity() returns false.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)
				&& CoolDown.getSharedInstance().checkValidity()) {
			//Wall
			if (MyGame.commentiDialogHandler != null && !wallMostrato) {
				wallMostrato = true;
				MyGame.commentiDialogHandler.showWall();
				Gdx.app.exit();
			} else {
                System.exit(0);
                Gdx.app.exit();
            }
		}
	}


    @Override
    public void resize (int width, int height) {
        // Passing false leaves the camera where setToOrtho put it, at (240, 400), so the 480x800
        // world stays stretched over the whole window.
        stage.getViewport().update(width, height, false);
    }



	/**
	 * Nothing is stopped or saved here or in resume().
	 */
	@Override
	public void pause () {

	}

	@Override
	public void resume () {
	}


}
