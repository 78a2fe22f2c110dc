/*
 * Runs one spot-the-difference level on a 480x800 stage. Two 480x300 pictures of the level are
 * stacked. Releasing a touch inside a difference region marks it on both pictures and scores
 * points, releasing elsewhere costs ten seconds, and a 180-second countdown ends in a game-over
 * panel. Levels come from the first package of the saved level list, and numLivelloCorrente picks
 * the current one; show() rebuilds the stage, cameras and widgets for that level each time it
 * runs, including from the next-level button. Touches, the hint button and the countdown all check
 * the shared inPausa flag, which the pause, completion and game-over panels set. Animations are
 * tweens started on the inherited manager, which render() advances each frame.
 */
package edu.elroren.diffe.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.beans.PuntoBean;
import edu.elroren.diffe.common.ActorAccessor;
import edu.elroren.diffe.common.CameraAccessor;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.ConfirmInterface;
import edu.elroren.diffe.common.Costanti;
import edu.elroren.diffe.common.FontManager;
import edu.elroren.diffe.common.ParticleEffectActor;
import edu.elroren.diffe.common.SuoniSingleton;

import java.util.ArrayList;
import java.util.Random;

/**
 * Reached through getInstance(), so the level index, score and remaining hints survive leaving
 * this screen and coming back. Only clear() resets score and hints, and nothing in this class sets
 * numLivelloCorrente back to zero.
 */
public class MainGameScreen extends GameScreen
{

    /**
     * Top picture, loaded from the level's "a" file, 480 by 300 at y 500. Its size is also used
     * for the out-of-picture check on touches over either picture.
     */
    Image image1;
    /**
     * Bottom picture, loaded from the level's "b" file, 480 by 300 at y 156. setupLivello replaces
     * both pictures each time it runs.
     */
    Image image2;
    /**
     * Draws only the background sprite, through camera2, before the stage is drawn.
     */
    private SpriteBatch batch;
    BitmapFont font;
    Image menu;
    Group pannello2;
    Image barretta;
    Texture texture1;
    Texture texture2;
    Table pannello1;
    Image imageMirino1;
    Image imageMirino2;
    Image imageClick1;
    Image imageClick2;
    /**
     * One marker per difference on the top picture, indexed like the level's point list; imageOK2
     * is its twin on the bottom picture. Both arrays have five slots, so any point index used with
     * them must stay below 5.
     */
    Image[] imageOK1 = new Image[5];
    Image[] imageOK2 = new Image[5];
     /**
      * Camera of the stage viewport. Its zoom and shake values are tweened, so the whole stage
      * moves with it.
      */
     OrthographicCamera camera;
     /**
      * Fixed 480x800 camera used only for the background, so the intro zoom and the miss shake
      * leave the background still.
      */
     OrthographicCamera camera2;
    private Viewport viewport;
    /**
     * Keeps the previous stage until the new one exists, so show() can dispose it afterwards.
     */
    Stage oldStage;
    Label labelPunteggio;
    Label labelPunteggio2;
    Label labelLivello;
    /**
     * Single instance handed out by getInstance().
     */
    private static MainGameScreen istanza;
    /**
     * Zero-based index into listaLivelli. It goes up by one when a level is completed, and show()
     * reads it to choose the level. Example: after the third level is completed it holds 3, and
     * the level label shows 4.
     */
    int numLivelloCorrente = 0;
    /**
     * Accumulates across levels, including the time bonus. Only clear() sets it back to zero.
     */
    int score = 0;
    boolean gameOver = false;
    /**
     * Misses in the current level. setupLivello resets it, and a completion with zero misses
     * unlocks achievement 3.
     */
    int numErrori = 0;
    /**
     * While true, touches on the pictures, the hint button, the back key's pause and the countdown
     * are all ignored. The pause, completion and game-over paths set it.
     */
    boolean inPausa = false;
    /**
     * Set while a hint click is being handled, and checked at the start of the handler.
     */
    boolean hintPressed = false;
    /**
     * Set when the completion sequence starts, so that later marker animations ending cannot start
     * it a second time.
     */
    boolean finito = false;

    /**
     * Seconds left in the level. Each level starts at 180. Every unpaused frame takes away delta
     * and every miss takes away 10. The value left at completion also sets the stars, the IQ
     * figure and the bonus.
     */
    float tempoComplessivo = 0;


    /**
     * Hints left, carried across levels. Only clear() refills it to 3, while suggerimentiUsati
     * counts the hints used in the current level.
     */
    int numSuggerimenti = 3;

    Image barraPul;
    /**
     * Level being played. show() sets it from listaLivelli, and animaOK's callback reads its
     * points.
     */
    LivelloBean livelloCorrente = null;
    /**
     * Levels of the first package, replaced in show().
     */
    ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
    Image barraVerde;
    Image orologio;
    Image hint;
    Image back;
    Sprite backgroundSprite;
    Texture backgroundTexture;
    Label labelHint;
    /**
     * Creates the instance on the first call; the constructor runs init().
     */
    public static MainGameScreen getInstance() {
        if (istanza == null) {
            istanza = new MainGameScreen();
        }
        return istanza;
    }
    /*

    Inizializza tutto
     */
    public void clear() {
        // Used to restart after a game over. Score and the hint stock go back to their starting
        // values, but numLivelloCorrente is kept, so the same level is played again.
        score = 0 ;
        numSuggerimenti = 3;
        init();
    }

    /**
     * Ten-second penalty for a miss. It can push the time below zero; render() then opens the
     * game-over panel on its next unpaused frame.
     */
    private void decrementaTempo()
    {
        tempoComplessivo-=10;
    }
    /**
     * Set when the clock animation starts below 10 seconds, so the animation starts once per
     * level. Once it is set, the orange colour check in render() no longer overwrites the red.
     */
    private boolean animazioneOrologio =false;
    Image reload;
    Image next;
    Image nero;
    /**
     * Star images of the completion panel. Only the first numStelle slots are filled.
     */
    Image[] stars;
    /**
     * Resets the flags and counters of one attempt. The constructor, clear() and the start of
     * every show() call it. The time is set to 0 here, but setupLivello sets it to 180 later in
     * show().
     */
    public void init()
    {
        super.init();
        animazioneOrologio =false;
        finito = false;
        // Last clock tick time in milliseconds. Zero lets the first tick under 10 seconds play at
        // once.
        ultimoClick = 0;
        contatoreColore = 0;
        gameOver = false;
        numErrori = 0;
        inPausa = false;
        hintPressed = false;
        finito = false;
        tempoComplessivo =0f;
    }

    Vector2 risoluzioneImmagine = new Vector2();
    /**
     * Scale from the level's point coordinates to picture pixels. setupLivello sets it to 480 by
     * 300, so points hold fractions of a picture, with y measured down from the top. Example: a
     * point with x 0.25 and width 0.1 covers pixels 120 to 168.
     */
    Vector2 ratio =new Vector2();
    @Override
    public void show() {


        if(MyGame.commentiDialogHandler!=null) MyGame.commentiDialogHandler.setPlusVisible(false);

        // Clears the flags before the new level is built, so finito and inPausa from a finished
        // level do not block the next one.
        init();
        backgroundSprite = new Sprite(MyGame.istanza.assets.get("data/tx.jpg", Texture.class));
        // A new batch is made on every show(), after the one from the previous call is released.
        Common.dispose(batch);
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);

        camera2 = new OrthographicCamera();
        camera2.setToOrtho(false, 480, 800);

        // Stretches to the window with no letterbox, so stage coordinates are 480 by 800 on any
        // screen. Every position in this class assumes that size.
        viewport = new StretchViewport(480, 800, camera);
        // The old stage is kept until the new one exists and is then disposed, which drops the
        // actors and listeners of the previous level.
        if(stage!=null) oldStage = stage;

        stage = new Stage(viewport);
        if(oldStage!=null)
        {
            oldStage.dispose();
            oldStage =null;
        }
       // The stage is installed first so that getInputProcessor() below returns it, and the
       // multiplexer then gives the stage the first chance at every event.
       Gdx.input.setInputProcessor(stage);


        /*
        InputMultiplexer
         */
        InputMultiplexer multiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        // Extra processor that only reacts to the back key. Every other method returns false and
        // so lets the event go on.
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // The back key opens the pause panel unless play is already paused. Returning
                // false lets other processors see the key as well.
                if(keycode==Input.Keys.BACK)
                {
                    if(!inPausa) mostraPausa();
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


        // Root table for the play widgets. It fills the stage, and setupLivello adds the pictures
        // to it.
        pannello1 = new Table();
        stage.addActor(pannello1);
        pannello1.setFillParent(true);
        pannello1.setColor(Color.CYAN);
        barraPul = new Image(MyGame.istanza.assets.get("data/barra.png", Texture.class));
        // Bottom bar under the pictures, 480 by 80, placed at y 77.
        barraPul.setPosition(0, 77);
        Common.centraOrigine(barraPul);
        barraPul.setSize(480, 80);
        pannello1.addActor(barraPul);

        // Only the first package's levels are played.
        listaLivelli = Common.livelliCompletati.getListaPackage().get(0).getListaLivelli();

        // Markers are created hidden and untouchable, so they never take touches meant for the
        // pictures beneath them.
        for(int i = 0; i<imageOK1.length;i++)
        {
            imageOK1[i] = new Image(MyGame.istanza.assets.get("data/circle.png", Texture.class));
            imageOK1[i].setPosition(0,160);
            imageOK1[i].setSize(30, 30);
            pannello1.addActor(imageOK1[i]);
            imageOK1[i].setVisible(false);
            imageOK1[i].setTouchable(Touchable.disabled);

            imageOK2[i] = new Image(MyGame.istanza.assets.get("data/circle.png", Texture.class));
            imageOK2[i].setPosition(0,160);
            imageOK2[i].setSize(30, 30);
            pannello1.addActor(imageOK2[i]);
            imageOK2[i].setVisible(false);
            imageOK2[i].setTouchable(Touchable.disabled);

            Common.centraOrigine(imageOK1[i]);
            Common.centraOrigine(imageOK2[i]);
        }


        // Miss marker, one per picture. setupOnTouchImage places and animates it at the spot of a
        // miss.
        imageClick1 = new Image(MyGame.istanza.assets.get("data/miss1.png", Texture.class));
        imageClick1.setPosition(0,160);
        imageClick1.setSize(30, 30);
        pannello1.addActor(imageClick1);
        imageClick1.setVisible(false);
        imageClick1.setTouchable(Touchable.disabled);

        imageClick2 = new Image(MyGame.istanza.assets.get("data/miss1.png", Texture.class));
        imageClick2.setPosition(0,160);
        imageClick2.setSize(30, 30);
        pannello1.addActor(imageClick2);
        imageClick2.setVisible(false);
        imageClick2.setTouchable(Touchable.disabled);

        Common.centraOrigine(imageClick1);
        Common.centraOrigine(imageClick2);

        // Crosshair, one per picture. It follows a drag and is hidden when the finger lifts or
        // leaves the picture.
        imageMirino1 = new Image(MyGame.istanza.assets.get("data/mirino.png", Texture.class));
        imageMirino1.setPosition(0,160);
        imageMirino1.setSize(30, 30);
        pannello1.addActor(imageMirino1);
        imageMirino1.setVisible(false);
        imageMirino1.setTouchable(Touchable.disabled);

        imageMirino2 = new Image(MyGame.istanza.assets.get("data/mirino.png", Texture.class));
        imageMirino2.setPosition(0,160);
        imageMirino2.setSize(30, 30);
        pannello1.addActor(imageMirino2);
        imageMirino2.setVisible(false);
        imageMirino2.setTouchable(Touchable.disabled);


        Common.dispose(font);
        font = new BitmapFont();
        font.setColor(Color.WHITE);

        // Shows numLivelloCorrente plus one, so the first level reads "Level: 1".
        labelLivello = new Label("Level: "+(numLivelloCorrente+1), new Label.LabelStyle(FontManager.getInstance().getR24(), Color.WHITE));
        labelLivello.setZIndex(100);
        labelLivello.setPosition(6,100);
        pannello1.addActor(labelLivello);


        labelPunteggio = new Label("Punteggio: ", new Label.LabelStyle(FontManager.getInstance().getR24(), Color.WHITE));
        labelPunteggio.setZIndex(100);
        labelPunteggio.setPosition(365,100);
        pannello1.addActor(labelPunteggio);

       // setupLivello needs pannello1, the OK markers and labelPunteggio, so it has to run after
       // they are built.
       livelloCorrente = listaLivelli.get(numLivelloCorrente);
        setupLivello(livelloCorrente);

        // Time-bar pieces. They are added to pannello1 after setupLivello has added the pictures.
        nero = new Image(MyGame.istanza.assets.get("data/nero.jpg", Texture.class));
        nero.setPosition(0, 460);
        Common.centraOrigine(nero);

        barretta = new Image(MyGame.istanza.assets.get("data/barretta.png", Texture.class));
        barretta.setPosition(0, 457);
        Common.centraOrigine(barretta);

        barraVerde = new Image(MyGame.istanza.assets.get("data/verde.png", Texture.class));
        barraVerde.setPosition(0, 465);
        Common.centraOrigine(barraVerde);
        // Full width at full time. render() scales its x by the share of 180 seconds left.
        barraVerde.setSize(480,30);

        orologio = new Image(MyGame.istanza.assets.get("data/orologio.png", Texture.class));
        orologio.setPosition(0, 460);
        Common.centraOrigine(orologio);

        pannello1.addActor(nero);
        pannello1.addActor(barraVerde);
        pannello1.addActor(barretta);
        pannello1.addActor(orologio);


        // Pause button. It shrinks to 0.85 and back over 0.4 s, and the pause panel opens from the
        // tween callback.
        pausa = new Image(MyGame.istanza.assets.get("data/pause.png", Texture.class));
        pausa.setPosition(265, 70);
        Common.centraOrigine(pausa);
        pannello1.addActor(pausa);
        pausa.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //open MENU
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(pausa, ActorAccessor.SCALE, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
                        .push(Tween.to(pausa, ActorAccessor.SCALE, 0.2f).target(1f,1f).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        mostraPausa();

                    }
                }).start(manager);
            }
        });



        // Groups the hint image with the label counting the hints left, so both move as one at
        // (156, 70).
        Group hg = new Group();
        hint = new Image(MyGame.istanza.assets.get("data/hint.png", Texture.class));
        Common.centraOrigine(hint);

        labelHint = new Label(numSuggerimenti+"", new Label.LabelStyle(FontManager.getInstance().get25(), Color.WHITE));
        // Untouchable, so a tap on the number falls through to the hint image under it.
        labelHint.setTouchable(Touchable.disabled);

        labelHint.setPosition(25, 40);
        hg.addActor(hint);
        hg.addActor(labelHint);
        hg.setPosition(156, 70);
        pannello1.addActor(hg);
        hint.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing while paused, and does nothing if a hint click is already being
                // handled.
                if(!inPausa&&!hintPressed)
                {
                    hintPressed = true;

                    // With no hints left, nothing happens and no feedback is given.
                    if(numSuggerimenti>0)
                    {
                        LivelloBean livelloCorrente  =  listaLivelli.get(numLivelloCorrente);
                        int posto = -1;
                        // Stops at the first point in list order that is not yet found and marks
                        // it found at once, so checkCompleted counts it. If every point is already
                        // found, posto stays -1 and no hint is spent.
                        for(int i = 0;i<livelloCorrente.getListaPunti().size()&&posto==-1;i++)
                        {
                            PuntoBean p = livelloCorrente.getListaPunti().get(i);
                            if(!p.isSelezionato())
                            {
                                p.setSelezionato(true);
                                posto =i;
                            }

                        }
                        if(posto!=-1)
                        {
                            // Flips the hint image by scaling x to 0, then -1, then back to 1,
                            // 0.15 s per step.
                            Timeline.createSequence().beginSequence()
                                    .push(Tween.to(hint, ActorAccessor.SCALE, 0.15f).target(0f,1).ease(Linear.INOUT))
                                    .push(Tween.to(hint, ActorAccessor.SCALE, 0.15f).target(-1,1f).ease(Linear.INOUT))
                                    .push(Tween.to(hint, ActorAccessor.SCALE, 0.15f).target(1,1f).ease(Linear.INOUT))
                                    .end().start(manager);
                            PuntoBean p = livelloCorrente.getListaPunti().get(posto);
                            // Region centre in picture pixels minus half the marker size, with y
                            // turned from top-down to bottom-up. Example: x 0.5 and width 0.1 give
                            // 240 + 24 - 15 = 249; y 0.2 and height 0.1 give 300 - 60 - 15 - 15 =
                            // 210. The top marker then sits at y 710 and the bottom one at y 366.
                            float xxx =   p.getX()*ratio.x+p.getWidth()*ratio.x/2-imageOK1[posto].getWidth()/2;
                            float yyy =  (300-p.getY()*ratio.y - p.getHeight()*ratio.y/2)-imageOK1[posto].getHeight()/2;
                            imageOK1[posto].setPosition(xxx,image1.getY()+yyy);
                            imageOK2[posto].setPosition(xxx,image2.getY()+yyy);
                            imageOK1[posto].setVisible(true);
                            imageOK2[posto].setVisible(true);
                            imageOK1[posto].setZIndex(200);
                            imageOK2[posto].setZIndex(200);
                            SuoniSingleton.getInstance().playSuggerimento();
                            // Yellow marks a difference shown by a hint, and green one found by
                            // touch.
                            imageOK1[posto].setColor(Color.YELLOW);
                            imageOK2[posto].setColor(Color.YELLOW);
                            // animaOK ends by running checkCompleted, so a hint that reveals the
                            // last point completes the level.
                            animaOK(posto) ;
                            // numSuggerimenti is the stock carried across levels.
                            // suggerimentiUsati counts the hints of this level for the stars and
                            // the IQ figure.
                            numSuggerimenti--;
                            suggerimentiUsati++;
                            labelHint.setText(numSuggerimenti+"");
                        }


                    }
                    // Cleared again before the handler returns.
                    hintPressed = false;

                }

                super.clicked(event, x, y);
            }
        });


        // Overlays a translucent red box on each difference region of both pictures, using the hit
        // test's own mapping: left edge x*480, bottom edge at picture y + 300 - y*300 -
        // height*300. Each box loads its own texture.
        if(Costanti.DEBUG)
        {
            for(int i = 0; i<livelloCorrente.getListaPunti().size();i++)
            {
                PuntoBean p = livelloCorrente.getListaPunti().get(i);
                Image im = new Image(new Texture("data/punto.png"));
                im.setSize(livelloCorrente.getListaPunti().get(i).getWidth()*ratio.x, livelloCorrente.getListaPunti().get(i).getHeight()*ratio.y);
                im.setTouchable(Touchable.disabled);
                im.setPosition(p.getX()*ratio.x,image2.getY()+(300-p.getY()*ratio.y) - p.getHeight()*ratio.y);
                im.setColor(1,0,0,0.7f);
                stage.addActor(im) ;
            }
            for(int i = 0; i<livelloCorrente.getListaPunti().size();i++)
            {
                PuntoBean p = livelloCorrente.getListaPunti().get(i);
                Image im = new Image(new Texture("data/punto.png"));
                im.setSize(livelloCorrente.getListaPunti().get(i).getWidth()*ratio.x, livelloCorrente.getListaPunti().get(i).getHeight()*ratio.y);
                im.setTouchable(Touchable.disabled);
                im.setPosition(p.getX()*ratio.x,image1.getY()+(300-p.getY()*ratio.y) - p.getHeight()*ratio.y);
                im.setColor(1,0,0,0.7f);
                stage.addActor(im) ;
            }
        }

        SuoniSingleton.getInstance().playJingle();

        // Intro: the camera zoom is set to 2.5 and bounces back to 1 over 1.5 s.
        Timeline.createSequence().beginSequence()
                .push(Tween.set(camera, CameraAccessor.ZOOM).target(2.5f)

                )

                .push(Tween.to(camera, CameraAccessor.ZOOM, 1.5f)
                        .target(1)
                        .ease(Bounce.OUT)
                ).end().start(manager);

        // Both crosshairs tween their colour over 1 s and back, forever (repeatYoyo with -1).
        Timeline.createSequence()
                .beginParallel().push(  Tween.to(imageMirino1, ActorAccessor.COLOR, 1f).target(100,80,15).ease(Linear.INOUT))
        .push(  Tween.to(imageMirino2, ActorAccessor.COLOR, 1f).target(100,80,15).ease(Linear.INOUT))
                .end().repeatYoyo(-1,0)
                .start(manager)
        ;

    }
    Image gameovertx;
    Image stagetx;
    Image pausa;
    Image pauseBIG;

    /**
     * Opens the pause panel. It sets inPausa and builds a new pannello2 group that fades from 0 to
     * 1 over 1 s, with a resume button and a menu button. Each call builds a new group, and
     * resuming only hides it.
     */
    private void mostraPausa() {

        inPausa = true;
         pannello2 = new Group();

        Common.setOpacity(pannello2,0);
        stage.addActor(pannello2);
        Common.centraOrigine(pannello2);

        Timeline.createSequence().beginSequence()
                .push(Tween.set(pannello2, ActorAccessor.ALPHA).target(0).ease(Linear.INOUT)
                )
                .push(Tween.to(pannello2, ActorAccessor.ALPHA, 1f)
                        .target(1)
                        .ease(Linear.INOUT)

                ).end().start(manager);
        Image pannello = new Image(MyGame.istanza.assets.get("data/pausebg.jpg", Texture.class));
        // Placed against the top edge: y is 800 minus the image height.
        pannello.setPosition(0, 800-pannello.getHeight());
        pannello2.addActor(pannello);

        // The next field also holds the completion panel's next-level button; here it is the
        // resume button.
        next = new Image(MyGame.istanza.assets.get("data/pauseBIG.png", Texture.class));
        next.setPosition(130, 320);
        next.setZIndex(100);
        // Pulses forever to draw the eye to the resume button.
        animazioneFreccia(next);
        Common.centraOrigine(next);
        pannello2 .addActor(next);

        // Hides the panel and clears inPausa after the press animation, so touches and the
        // countdown resume from the next frame.
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Timeline.createSequence().beginSequence()
                        .push(Tween.to(next, ActorAccessor.SCALE, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
                        .push(Tween.to(next, ActorAccessor.SCALE, 0.2f).target(1f,1f).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        pannello2.setVisible(false);
                        inPausa= false;
                    }
                }).start(manager);




            }
        });

        // Menu button. After the press animation it clears the pause, switches to MenuScreen and
        // releases both level textures.
        menu = new Image(MyGame.istanza.assets.get("data/no.png", Texture.class));
        menu.setPosition(200, 206);
        menu.setZIndex(100);
        Common.centraOrigine(menu);
        pannello2.addActor(menu);

        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playButton();
                //open MENU
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
                        .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(1f,1f).ease(Linear.INOUT))
                        .end().setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        pannello2.setVisible(false);
                        inPausa= false;

                        MenuScreen mm = MenuScreen.getInstance();

                        // The level textures are released after the screen switch; show() loads
                        // new ones when this screen is shown again.
                        MyGame.istanza.setScreen(mm);
                        Common.dispose(texture1);
                        Common.dispose(texture2);

                    }
                }).start(manager);

            }
        });


    }

    /**
     * Prepares the given level on the existing pannello1. It clears its points' found flags and
     * all markers, loads the level's two pictures with touch listeners, and resets the score
     * label, the 180-second timer and the per-level hint count. A drag on either picture moves the
     * crosshairs (tipo 1), and a release evaluates the tap (tipo 0).
     */
    private void setupLivello(LivelloBean livelloCorrente) {

        // Counted per level, so the no-miss achievement depends only on this level.
        numErrori = 0;
        inPausa = false;
        if(MyGame.commentiDialogHandler!=null) MyGame.commentiDialogHandler.track("Livello "+(numLivelloCorrente+1));
        // Points keep their found flag in the shared level objects, so it is cleared here; without
        // this, replaying a level would start with differences already found.
        for(int i = 0; i<livelloCorrente.getListaPunti().size();i++)
        {
            livelloCorrente.getListaPunti().get(i).setSelezionato(false);
        }
        // Markers from the previous level are hidden. Their positions are set again when a point
        // is found.
        for(int i  =0 ; i< imageOK1.length; i++)
        {
            imageOK1[i].setVisible(false);
            imageOK2[i].setVisible(false);
        }
        // Releases the previous top picture's texture before loading the level's "a" file.
        Common.dispose(texture1);
        texture1 = new Texture(Gdx.files.internal("data/livelli/"+livelloCorrente.getNomeImmagine()+"a.jpg"));
        risoluzioneImmagine.x = texture1.getWidth();
        risoluzioneImmagine.y = texture1.getHeight();

        image1 = new Image(texture1);
        image1.setPosition(0, 500);
        image1.setSize(480,300);
        pannello1.addActor(image1);
        image1.setZIndex(1);
        // ClickListener keeps getting drag and release events for the pointer it pressed, even
        // outside the picture. That is why setupOnTouchImage checks bounds.
        image1.addListener(new ClickListener()
        {

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setupOnTouchImage(1,x,y);
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setupOnTouchImage(0,x,y);
                super.touchUp(event, x, y, pointer, button);
            }
        });


        // Both pictures are drawn at 480 by 300, whatever the loaded file's size, so points are
        // scaled to that size.
        ratio.x =480;
        ratio.y =300;


         Common.dispose(texture2);
        // Bottom picture from the level's "b" file. It shares the top picture's coordinates, so
        // one tap spot maps to both.
        texture2 = new Texture(Gdx.files.internal("data/livelli/"+livelloCorrente.getNomeImmagine()+"b.jpg"));


        image2 = new Image(texture2);
        image2.setPosition(0, 156);
        image2.setSize(480,300);
        pannello1.addActor(image2);
        image2.setZIndex(1);
        image2.addListener(new ClickListener()
        {

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setupOnTouchImage(1, x, y);
                super.touchDragged(event,x,y,pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setupOnTouchImage(0, x, y);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // score carries over from earlier levels, so the label starts at the running total.
        labelPunteggio.setText(score+"");
        // Each level starts with 180 seconds, the value render() divides by for the bar.
        tempoComplessivo = 180;
        suggerimentiUsati = 0;
    }

    /**
     * Handles a touch at picture-local x, y, which is the same spot on either picture. tipo 1 (a
     * drag) moves both crosshairs to the spot. tipo 0 (a release) tests the spot against each
     * point region: it marks a new difference, counts a miss, or does nothing when the spot is
     * inside a region already found. Both crosshairs are hidden after a release.
     */
    private void setupOnTouchImage(int tipo, float x, float y) {

        // While paused, touches do not move the crosshair, score or cost time.
        if(inPausa) {
            return;
        }
        // Uses image1's size for both pictures, which are both 480 by 300. Leaving the picture
        // hides the crosshairs and ends the touch with no hit and no miss.
        if(x<0||y<0||x>image1.getWidth()||y>image1.getHeight())
        {
            imageMirino1.setVisible(false);
            imageMirino2.setVisible(false);
            return;
        }
        LivelloBean livelloCorrente = listaLivelli.get(numLivelloCorrente);

        if(tipo ==0)
        {
            /*

            tipo 0 -> TOCCO, aumento score e pulisco mirino

             */
            PuntoBean selezionato = null;
            int pos = -1;
            boolean fatto =false;
            boolean colpito = false;
            // Scans in list order. A hit on a point not yet found stops the scan with pos set. A
            // hit on a found point only sets colpito, and the scan goes on, so an overlapping
            // region later in the list can still count. After the loop, selezionato is the point
            // at pos whenever pos is set.
            for(int i = 0;i<livelloCorrente.getListaPunti().size()&&fatto ==false;i++)
            {
                selezionato = livelloCorrente.getListaPunti().get(i);
                // Example: x 0.5 and width 0.1 span 240 to 288. y 0.2 and height 0.1 put the top
                // at 240, spanning down to 210. A release at (250, 220) is a hit.
                boolean rangeX  = checkRangeX(selezionato.getX()* ratio.x,  selezionato.getWidth()* ratio.x, x);
                boolean rangeY  = checkRangeY(300-selezionato.getY()* ratio.y,  selezionato.getHeight()* ratio.y, y);
                if(rangeX&&rangeY)
                {
                    colpito = true;
                    if(!selezionato.isSelezionato())
                    {
                        pos = i;
                        fatto =true;
                    }else fatto =false;

                }
            }
            // No region holds the spot, so this is a miss: markers, one more error, a shake and a
            // 10-second penalty. A spot inside an already found region is neither a hit nor a
            // miss.
            if(!colpito)
            {
                /*
                HAI SBAGLIATO BIRBACCIONE
                 */
                imageClick1.setVisible(true);
                imageClick2.setVisible(true);
                // Centres the 30 by 30 miss marker on the touch point of each picture.
                float xxx = x-imageClick1.getWidth()/2;
                float yyy = y-imageClick1.getHeight()/2;
                imageClick1.setPosition(xxx,image1.getY()+yyy);
                imageClick2.setPosition(xxx,image2.getY()+yyy);

                // Each miss marker is set to scale 1.5, full alpha and rotation 0. Over 1.5 s it
                // then shrinks to 0.85, fades out and turns to a rotation of 720. The callback
                // does nothing.
                Timeline.createSequence().beginParallel()

                        .push(Tween.set(imageClick1, ActorAccessor.SCALE).target(1.5f,1.5f).ease(Linear.INOUT))
                        .push(Tween.set(imageClick1, ActorAccessor.ALPHA).target(1f).ease(Linear.INOUT))
                        .push(Tween.set(imageClick1, ActorAccessor.ROTATION).target(0).ease(Linear.INOUT))
                        .push(Tween.to(imageClick1, ActorAccessor.SCALE, 1.5f)
                                .target(0.85f,0.85f)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(imageClick1, ActorAccessor.ALPHA, 1.5f)
                                .target(0)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(imageClick1, ActorAccessor.ROTATION, 1.5f)
                                .target(720)
                                .ease(Linear.INOUT)
                        )

                        .push(Tween.set(imageClick2, ActorAccessor.SCALE).target(1.5f,1.5f).ease(Linear.INOUT))
                        .push(Tween.set(imageClick2, ActorAccessor.ALPHA).target(1f).ease(Linear.INOUT))
                        .push(Tween.set(imageClick2, ActorAccessor.ROTATION).target(0).ease(Linear.INOUT))
                        .push(Tween.to(imageClick2, ActorAccessor.SCALE, 1.5f)
                                .target(0.85f,0.85f)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(imageClick2, ActorAccessor.ALPHA, 1.5f)
                                .target(0)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(imageClick2, ActorAccessor.ROTATION, 1.5f)
                                .target(720)
                                .ease(Linear.INOUT)
                        )  .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {

                    }
                })

                        .start(manager);

                numErrori++;

                // Shake on a miss: the camera offset goes to -5, 0, 5 and back to 0, each step
                // 0.05 s.
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(camera, CameraAccessor.SHAKE, 0.05f)
                                .target(-5)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(camera, CameraAccessor.SHAKE, 0.05f)
                                .target(0)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(camera, CameraAccessor.SHAKE, 0.05f)
                                .target(5)
                                .ease(Linear.INOUT)
                        )
                        .push(Tween.to(camera, CameraAccessor.SHAKE, 0.05f)
                                .target(0)
                                .ease(Linear.INOUT)
                        )
                        .end().start(manager);
                SuoniSingleton.getInstance().playSplat();
                // The penalty can take the time below zero; render() handles that on its next
                // unpaused frame.
                decrementaTempo();
            }else if(pos !=-1)
            {
                /*
                coloreo
                 */
                selezionato.setSelezionato(true);
                livelloCorrente.getListaPunti().set(pos, selezionato);
                // Same placement as a hint marker: region centre minus half the marker size, with
                // y flipped to bottom-up.
                float xxx = selezionato.getX()* ratio.x +selezionato.getWidth()* ratio.x/2 - imageOK1[pos].getWidth()/2;
                float yyy =  (300-selezionato.getY()* ratio.y - selezionato.getHeight()* ratio.y/2) - imageOK1[pos].getHeight()/2;
                int punteggio =0;
                // the closer the touch is to the centre of the difference, the more points
                double distanzaX = Math.abs(selezionato.getX()* ratio.x + (selezionato.getWidth()* ratio.x/2) -x);
                // Compares the touch with the region's centre, in bottom-up picture y.
                double distanzaY = Math.abs(300.0-(selezionato.getY()* ratio.y +(selezionato.getHeight()* ratio.y/2)) -y);
                // Example: a release 5 px right of and 3 px below the centre gives 30 - 5 - 3 =
                // 22, so 4*22 + 20 = 108 points. A total distance of 30 px or more gives the
                // minimum of 20, and a dead-centre touch gives 140.
                double risultato = 30 -distanzaX-distanzaY;
                if(risultato<0) risultato =0;
                punteggio = (int) (4*risultato) + 20;
                // Two floating point labels, one over each picture.
                Label[] labels = new Label[2];

                for(int i = 0; i<labels.length;i++)
                {
                    float yImmagine = 0;
                    // Index 0 rises from the top picture and any other index from the bottom one.
                    switch (i)
                    {
                        case 0 :
                                yImmagine = image1.getY();
                            break;
                        default:
                                yImmagine = image2.getY();
                            break;

                    }
                    labels[i] = new Label(punteggio+"", new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
                    labels[i].setZIndex(100);
                    labels[i].setPosition(xxx-labels[i].getWidth()/2,yImmagine+yyy);
                    stage.addActor(labels[i]);
                    labels[i].setTouchable(Touchable.disabled);
                    Common.centraOrigine(labels[i]);
                    labels[i].setAlignment(Align.center);
                    // Labels start at a tenth of full size, grow to full over 0.4 s, hold 0.5 s
                    // and fade over 0.2 s; a 1 s pause then ends the timeline.
                    labels[i].setScale(0.1f,0.1f);
                    Timeline.createSequence().beginSequence()
                            .push(Tween.to(labels[i], ActorAccessor.SCALE, 0.4f)
                                    .target(1,1)
                                    .ease(Linear.INOUT)
                            ).pushPause(0.5f)
                            .push(Tween.to(labels[i], ActorAccessor.ALPHA, 0.2f)
                                    .target(0)
                                    .ease(Linear.INOUT)
                            )
                            .pushPause(1f)
                            .end().start(manager);

                }


                imageOK1[pos].setPosition(xxx,image1.getY()+yyy);
                imageOK2[pos].setPosition(xxx,image2.getY()+yyy);

                imageOK1[pos].setVisible(true);
                imageOK2[pos].setVisible(true);
                imageOK1[pos].setZIndex(200);
                imageOK2[pos].setZIndex(200);
                 imageOK1[pos].setColor(Color.GREEN);
                imageOK2[pos].setColor(Color.GREEN);
                // animaOK ends by running checkCompleted, so finding the last difference starts
                // the completion sequence.
                animaOK(pos);
                // The score label on the play screen shows the running total.
                score+=punteggio;
                labelPunteggio.setText(score+"");
                SuoniSingleton.getInstance().playCorretto();

            }



             // Hidden after every in-bounds release: hit, miss or already found.
             imageMirino1.setVisible(false);
             imageMirino2.setVisible(false);

        }else
        if (tipo ==1)
        {
            /*

                 MEMOVE MIRINO, 1
             */
            imageMirino1.setVisible(true);
            imageMirino2.setVisible(true);
            // Centres the crosshair on the finger, with the same x and y offset on both pictures.
            float xxx = x-imageMirino1.getWidth()/2;
            float yyy = y-imageMirino1.getHeight()/2;
            imageMirino1.setPosition(xxx,image1.getY()+yyy);
            imageMirino2.setPosition(xxx,image2.getY()+yyy);


        }
    }
    /**
     * Pops the markers for point pos on both pictures at 0.7 opacity: the scale jumps to 8 and
     * shrinks to 4 over 0.5 s, both in parallel. When the timeline ends it runs checkCompleted on
     * the current level, so completion is checked only after the marker animation.
     */
    private void animaOK(int pos) {


        Common.setOpacity(imageOK1[pos], 0.7f);
        Common.setOpacity(imageOK2[pos], 0.7f);

        Timeline.createSequence().beginParallel()
                .push(Tween.set(imageOK1[pos], ActorAccessor.SCALE).target(8,8).ease(Linear.INOUT))
                .push(Tween.to(imageOK1[pos], ActorAccessor.SCALE, 0.5f)
                        .target(4,4)
                        .ease(Linear.INOUT)
                )
                .push(Tween.set(imageOK2[pos], ActorAccessor.SCALE).target(8,8).ease(Linear.INOUT))
                .push(Tween.to(imageOK2[pos], ActorAccessor.SCALE, 0.5f)
                        .target(4,4)
                        .ease(Linear.INOUT)
                )
                .end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                // Reads the field livelloCorrente, the level set in show(), not a
                                // copy.
                                checkCompleted(livelloCorrente.getListaPunti());
                            }
                        }
                )


                .start(manager);

    }

    /**
     * Builds the level-complete panel. If a dialog handler exists, it first updates a saved run
     * counter, may show showFullPageAD or a comment dialog, and unlocks achievements. It then
     * works out stars, IQ and a time bonus from the time left and the hints used, animates them,
     * and counts the bonus into score. It offers the next level or, after the last one, the menu.
     * Finally it records the level's completion and stars and moves numLivelloCorrente on.
     */
    private void mostraPannelloCompletato() {

        if(MyGame.commentiDialogHandler!=null)
        {

            // Saved counters that set how often the extra dialogs appear.
            final Preferences myPrefs = Gdx.app.getPreferences("diff4");

            int numRun = myPrefs.getInteger("numRun",0);
            boolean noShow = myPrefs.getBoolean("noShow",false);

            // Example: numRun 10 or 15 shows the full-page ad. 11 or 12, with noShow unset, gives
            // the comment dialog a one-in-two chance. Counts 0 to 9 show neither.
            if(numRun>5&&numRun%5==0)
            {
                MyGame.commentiDialogHandler.showFullPageAD();
            }else
            if(numRun>10&&!noShow)
            {
                int deci =   new Random().nextInt(2);
                if(deci==0)
                {
                    // Rate and no both set noShow, so the dialog is not offered again. Remind
                    // leaves it unset, so it can come back on a later run.
                    MyGame.commentiDialogHandler.showCommentDialog(new ConfirmInterface() {
                        @Override
                        public void rate() {
                            myPrefs.putBoolean("noShow",true);
                            myPrefs.flush();
                        }

                        @Override
                        public void remind() {
                        }

                        @Override
                        public void no() {
                            myPrefs.putBoolean("noShow",true);
                            myPrefs.flush();
                        }
                    });
                }

            }

            // Counted on every completion, whichever branch ran.
            myPrefs.putInteger("numRun",numRun+1);
            myPrefs.flush();

            // Level indices are zero-based, so 9 is the tenth level. numSuggerimenti equal to 3
            // means no hint since the last clear(), not only in this level.
            if(MyGame.commentiDialogHandler.getSignedInGPGS())
            {
                if(numLivelloCorrente ==0) MyGame.commentiDialogHandler.unlockAchievementGPGS(1);
                if(numErrori==0) MyGame.commentiDialogHandler.unlockAchievementGPGS(3);
                if(numSuggerimenti==3) MyGame.commentiDialogHandler.unlockAchievementGPGS(4);
                if(numLivelloCorrente ==9)   MyGame.commentiDialogHandler.unlockAchievementGPGS(5);
                if(numLivelloCorrente ==19)   MyGame.commentiDialogHandler.unlockAchievementGPGS(6);
                if(numLivelloCorrente ==29)   MyGame.commentiDialogHandler.unlockAchievementGPGS(7);
                if(numLivelloCorrente ==39)   MyGame.commentiDialogHandler.unlockAchievementGPGS(8);
                if(numLivelloCorrente ==49)   MyGame.commentiDialogHandler.unlockAchievementGPGS(9);
                if(numLivelloCorrente ==99)   MyGame.commentiDialogHandler.unlockAchievementGPGS(10);
                if(numLivelloCorrente ==149)   MyGame.commentiDialogHandler.unlockAchievementGPGS(11);
                if(numLivelloCorrente ==199)   MyGame.commentiDialogHandler.unlockAchievementGPGS(12);


            }




        }
        // A new group for this panel; the pause panel's old group, if any, stays hidden on the
        // stage.
        pannello2 = new Group();
         stage.addActor(pannello2);
        Image pannello = new Image(MyGame.istanza.assets.get("data/pannelloNext.png", Texture.class));
        Image sun = new Image(MyGame.istanza.assets.get("data/sun.png", Texture.class));
        sun.setPosition(318, 620);
        Common.centraOrigine(sun);
        sun.setZIndex(100);
        Image moon = new Image(MyGame.istanza.assets.get("data/moon.png", Texture.class));
        moon.setPosition(0, 640);
        moon.setZIndex(100);
        Common.centraOrigine(moon);
        // The sun scales through 1.1 and back to 1 over 1.75 s, back and forth forever.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(sun, ActorAccessor.SCALE, 1.75f)
                        .target(1, 1)
                        .waypoint(1.1f, 1.1f)
                ).end().repeatYoyo(-1, 0)
                .start(manager);
        // The moon turns a full 360 every 10 s, restarting forever.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(moon, ActorAccessor.ROTATION, 10f)
                        .target(360)
                        .ease(Linear.INOUT)
                ).end().repeat(-1,0)
                .start(manager)
        ;
        // Panel background against the top edge: y is 800 minus the image height.
        pannello.setPosition(0,800-pannello.getHeight());
        pannello2.addActor(pannello);


        stagetx = new Image(MyGame.istanza.assets.get("data/stage.png", Texture.class));
        stagetx.setPosition(36, 529);
        Common.centraOrigine(stagetx);
        // The stage title flips through -1 on x and back to 1 over 1.75 s, then waits 10 s before
        // repeating.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(stagetx, ActorAccessor.SCALE, 1.75f)
                        .waypoint(-1f, 1f)
                        .target(1, 1)
                        .ease(Linear.INOUT)
                ).pushPause(10)
                .end().repeat(-1, 0)
                .start(manager);


        ParticleEffect e =  MyGame.istanza.assets.get("data/particle/carta.p", ParticleEffect.class);
        ParticleEffectActor cartaEffectActor = new ParticleEffectActor();
        cartaEffectActor.setZIndex(100);
        cartaEffectActor.setEffect(e);



        pannello2.addActor(stagetx);
        pannello2.addActor(sun);
        pannello2.addActor(moon);
        pannello2.addActor(cartaEffectActor);
        cartaEffectActor.setPosition(0, 650);
        // Three slots; only numStelle of them are filled below.
        stars = new Image[3];


        numStelle = 3;
        // Star rules: start at 3. Using more than two hints costs 2 stars and using one or two
        // costs 1. Less than 90 seconds left costs 2 and less than 135 costs 1. The result never
        // drops below 1. For example 2 hints with 100 seconds left give 3-1-1=1.
        if (suggerimentiUsati > 2) numStelle -= 2;
        else if (suggerimentiUsati > 0) numStelle -= 1;
        if (tempoComplessivo < 90) numStelle -= 2;
        else if (tempoComplessivo < 135) numStelle -= 1;
        if (numStelle < 1) numStelle = 1;
        // Three stars unlock achievement 2 when a handler is signed in.
        if(MyGame.commentiDialogHandler!=null && MyGame.commentiDialogHandler.getSignedInGPGS()
                && numStelle==3) MyGame.commentiDialogHandler.unlockAchievementGPGS(2);

        // Example: 135 s left and one hint give 135/180*90 = 67.5, minus 20, plus 80, which is
        // 127.5, shown as 127. Full time and no hints give 170, and the floor is 80.
        IQ = ((tempoComplessivo / 180)) * 90;
        IQ -= (suggerimentiUsati * 20);
        IQ += 80;
        if (IQ < 80) IQ = 80;
        // Only numStelle stars are made and the rest of the array stays null; the later stars are
        // animated only when numStelle reaches them.
        for (int index = 0; index < numStelle; index++) {
            stars[index] = new Image(MyGame.istanza.assets.get("data/star_.png", Texture.class));
            // Each star starts 100 px left of and below its slot at half size and fully
            // transparent, then moves into place.
            stars[index].setPosition(xStars[index] - 100, yStars[index] - 100);
            stars[index].setScale(0.5f, 0.5f);
            stars[index].setZIndex(100);
            Common.centraOrigine(stars[index]);
            pannello2.addActor(stars[index]);
            Common.setOpacity(stars[index], 0);
        }
        SuoniSingleton.getInstance().playStella();
        // Every shown star rocks between rotations -2 and 2, 0.75 s per swing, forever.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(stars[0], ActorAccessor.ROTATION, 0.75f)
                        .target(-2)
                        .ease(Linear.INOUT)
                )
                .push(Tween.to(stars[0], ActorAccessor.ROTATION, 0.75f)
                        .target(2)
                        .ease(Linear.INOUT)
                )
                .end().repeatYoyo(-1, 0)
                .start(manager);


        // The first star fades in, moves to its slot and grows to full size, one after another,
        // 0.2 s each. Its callback starts the second star only if numStelle is above 1, and that
        // star's callback starts the third only if numStelle is above 2.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(stars[0], ActorAccessor.ALPHA, durataAnim)
                        .target(1)
                        .ease(Linear.INOUT)
                )
                .push(Tween.to(stars[0], ActorAccessor.POSITION, durataAnim)
                        .target(xStars[0], yStars[0])
                        .ease(Linear.INOUT)
                )
                .push(Tween.to(stars[0], ActorAccessor.SCALE, durataAnim)
                        .target(1, 1)
                        .ease(Linear.INOUT)
                )
                .end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {

                                if (numStelle > 1) {
                                    SuoniSingleton.getInstance().playStella();
                                    Timeline.createSequence().beginSequence()
                                            .push(Tween.to(stars[1], ActorAccessor.ROTATION, 0.75f)
                                                    .target(-2)
                                                    .ease(Linear.INOUT)
                                            )
                                            .push(Tween.to(stars[1], ActorAccessor.ROTATION, 0.75f)
                                                    .target(2)
                                                    .ease(Linear.INOUT)
                                            )
                                            .end().repeatYoyo(-1, 0)
                                            .start(manager);


                                    Timeline.createSequence().beginSequence()
                                            .push(Tween.to(stars[1], ActorAccessor.ALPHA, durataAnim)
                                                    .target(1)
                                                    .ease(Linear.INOUT)
                                            )
                                            .push(Tween.to(stars[1], ActorAccessor.POSITION, durataAnim)
                                                    .target(xStars[1], yStars[1])
                                                    .ease(Linear.INOUT)
                                            )
                                            .push(Tween.to(stars[1], ActorAccessor.SCALE, durataAnim)
                                                    .target(1, 1)
                                                    .ease(Linear.INOUT)
                                            )
                                            .end().setCallback(new TweenCallback() {
                                                        @Override
                                                        public void onEvent(int i, BaseTween<?> baseTween) {
                                                            if (numStelle > 2) {
                                                                SuoniSingleton.getInstance().playStella();
                                                                Timeline.createSequence().beginSequence()
                                                                        .push(Tween.to(stars[2], ActorAccessor.ROTATION, 0.75f)
                                                                                .target(-2)
                                                                                .ease(Linear.INOUT)
                                                                        )
                                                                        .push(Tween.to(stars[2], ActorAccessor.ROTATION, 0.75f)
                                                                                .target(2)
                                                                                .ease(Linear.INOUT)
                                                                        )
                                                                        .end().repeatYoyo(-1, 0)
                                                                        .start(manager);


                                                                Timeline.createSequence().beginSequence()
                                                                        .push(Tween.to(stars[2], ActorAccessor.ALPHA, durataAnim)
                                                                                .target(1)
                                                                                .ease(Linear.INOUT)
                                                                        )
                                                                        .push(Tween.to(stars[2], ActorAccessor.POSITION, durataAnim)
                                                                                .target(xStars[2], yStars[2])
                                                                                .ease(Linear.INOUT)
                                                                        )
                                                                        .push(Tween.to(stars[2], ActorAccessor.SCALE, durataAnim)
                                                                                .target(1, 1)
                                                                                .ease(Linear.INOUT)
                                                                        )
                                                                        .end().start(manager);
                                                            }

                                                        }
                                                    }

                                            )
                                            .start(manager);
                                }
                            }
                        }

                )
                .start(manager);

        // Example: 100 s left gives 100*25/40 = 62.5, cut to 62. The label reads 62*40 = 2480, and
        // the timer below adds 62 forty times, the same 2480.
        final int punteggioBonus =(int) ((tempoComplessivo*25)/40);
         Label labelBonus = new Label("Bonus : "+punteggioBonus*40, new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
        labelBonus.setZIndex(100);
        labelBonus.setPosition(64, 358);
        pannello2.addActor(labelBonus);
        labelBonus.setColor(Color.GREEN);



         labelPunteggio2 = new Label("Score : "+score, new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
        labelPunteggio2.setZIndex(100);
        labelPunteggio2.setPosition(64, 298);
        pannello2.addActor(labelPunteggio2);

        Label labelIQ = new Label("IQ : "+((int)IQ), new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
        labelIQ.setZIndex(100);
        labelIQ.setPosition(64, 240);
        pannello2.addActor(labelIQ);
        labelIQ.setColor(Color.RED);

        // Starts immediately and then repeats every 0.05 s, with repeatCount 39: 40 runs, as the
        // label's increment*40. Each run adds one bonus increment to score and alternates the
        // colour of the score label between black and gray.
        new Timer().scheduleTask(new Timer.Task() {
                                     @Override
                                     public void run() {
                                     // Even counts turn the label black and odd counts gray, so it
                                     // flickers while the score rises.
                                     if(contatoreColore%2==0)labelPunteggio2.setColor(Color.BLACK); else labelPunteggio2.setColor(Color.GRAY);
                                     contatoreColore++;
                                     score+=punteggioBonus;
                                     labelPunteggio2.setText("Score : "+score);
                                     SuoniSingleton.getInstance().playCoin();
                                     }
                                 }
                , 0, 0.05f,39
        );

        // Indices 0 to 248 get a next button. Finishing index 249, the 250th level, shows the
        // coming-soon text instead. The check runs before numLivelloCorrente is raised at the end
        // of this method.
        if(numLivelloCorrente<249)
        {
            /*
            In caso ci siano più livelli
             */
            next = new Image(MyGame.istanza.assets.get("data/next.png", Texture.class));
            next.setPosition(334, 202);
            next.setZIndex(100);
            Common.centraOrigine(next);
            pannello2 .addActor(next);

            Timeline.createSequence().beginSequence()
                    .push(Tween.to(next, ActorAccessor.SCALE, 1.85f)
                            .waypoint(1.15f, 0.85f)
                            .target(1, 1)
                            .ease(Cubic.OUT)
                    ).end().repeatYoyo(-1, 0)
                    .start(manager);
            // After the press animation it hides the panel and calls show() again, which rebuilds
            // the stage for the index raised below.
            next.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SuoniSingleton.getInstance().playWarp();
                    Timeline.createSequence().beginSequence()
                            .push(Tween.to(next, ActorAccessor.SCALE, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                            .push(Tween.to(next, ActorAccessor.SCALE, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                            .end().setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            pannello2.setVisible(false);
                            show();
                        }
                    }).start(manager);

                }
            });
        }else
        {
            /*

            Non ci sono più livelli
             */

            Label labelComingSoon = new Label("New levels\nComing soon!!", new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.BLUE));
            labelComingSoon.setZIndex(100);
            labelComingSoon.setPosition(31, 174);
            labelComingSoon.setTouchable(Touchable.disabled);
            pannello2.addActor(labelComingSoon);
            // An actor has only one parent, so adding it to the stage moves it out of pannello2.
            stage.addActor(labelComingSoon);
            // Menu button for the last level. It works like the pause panel's menu button.
            menu = new Image(MyGame.istanza.assets.get("data/no.png", Texture.class));
            menu.setPosition(367, 203);
            menu.setZIndex(100);
            Common.centraOrigine(menu);
            pannello2.addActor(menu);

            menu.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SuoniSingleton.getInstance().playButton();
                    //open MENU
                    Timeline.createSequence().beginSequence()
                            .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                            .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                            .end().setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            pannello2.setVisible(false);
                            inPausa = false;

                            MenuScreen mm = MenuScreen.getInstance();

                            MyGame.istanza.setScreen(mm);
                            Common.dispose(texture1);
                            Common.dispose(texture2);
                        }
                    }).start(manager);

                }
            });

        }
        // Recorded on the shared level object as soon as the panel is built, before any button is
        // pressed; numLivelloCorrente then points at the next level.
        livelloCorrente.setCompleted(true);
        livelloCorrente.setNumStelle(numStelle);
        numLivelloCorrente++;
        Common.setLivelliCompletati();


    }
    /**
     * Stars won for the level just completed, 1 to 3. The star timeline callbacks read it.
     */
    int numStelle;
    /**
     * Runs after each marker animation. Once every point in listaPunti is found, it pauses play,
     * sets finito, launches five fireworks 0.6 s apart with a "Well Done" label, and opens the
     * completion panel once the label has faded. An empty list counts as complete.
     */
    private void checkCompleted(ArrayList<PuntoBean> listaPunti) {
        // Several marker animations can end after completion; only the first one to get here
        // starts the sequence.
        if(finito)
        {
            return;
        }
        boolean tuttoOk = true;
            for(int i = 0;i<listaPunti.size();i++)
            {
                if(!listaPunti.get(i).isSelezionato())
                {
                    tuttoOk =false;
                }

            }

        // Centre point for the fireworks and the base position of the "Well Done" label.
        Vector2 posFuoco = new Vector2(0,415);
            if(tuttoOk)
            {
                SuoniSingleton.getInstance().playApplausi();
                SuoniSingleton.getInstance().playCampana();

                // Stops the countdown and taps during the celebration. init() and setupLivello
                // clear it again when show() runs for the next level.
                inPausa = true;
                finito = true;
                fuochiParticleEffect = new ParticleEffect[5];
                ParticleEffectActor[]fuochiEffectActor = new ParticleEffectActor[5];
                // Slots 0, 2 and 4 use one firework file and slots 1 and 3 the other. Each actor
                // is placed at a random x from 40 to 440 and y from 165 to 665.
                for(int i =0;i<fuochiParticleEffect.length;i++)
                {
                    fuochiParticleEffect[i] = new ParticleEffect();
                    if(i%2==0)fuochiParticleEffect[i] =  MyGame.istanza.assets.get("data/particle/fireworks_b.p", ParticleEffect.class);
                    else fuochiParticleEffect[i] =  MyGame.istanza.assets.get("data/particle/firework_large.p", ParticleEffect.class);
                     fuochiEffectActor[i] = new ParticleEffectActor();
                    fuochiEffectActor[i].setZIndex(100);
                    fuochiEffectActor[i].setEffect(fuochiParticleEffect[i]);
                    stage.addActor(fuochiEffectActor[i]);
                    fuochiEffectActor[i].setPosition(MathUtils.random(-200,200)+240,posFuoco.y+MathUtils.random(-250,250));
                }
                // Set back to zero right before the timer, so its first run uses slot 0.
                contatoreParticle =0;
                // Delay 0, interval 0.6 s, repeat count 4: five runs. Each run starts emitters 0
                // and 1 of the next slot, 0 to 4, matching the array length of 5. Each firework
                // file must hold at least two emitters.
                new Timer().scheduleTask(new Timer.Task() {
                                             @Override
                                             public void run() {
                                             fuochiParticleEffect[contatoreParticle].getEmitters().get(0).start();
                                               fuochiParticleEffect[contatoreParticle].getEmitters().get(1).start();
                                                 contatoreParticle ++;
                                             }
                                         }
                        , 0, 0.6f,4
                );



                Label labelBravo = new Label("Well Done!!\nLevel Completed", new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
                labelBravo.setZIndex(100);
                labelBravo.setPosition(posFuoco.x,posFuoco.y);
                stage.addActor(labelBravo);
                labelBravo.setTouchable(Touchable.disabled);
                Common.centraOrigine(labelBravo);
                labelBravo.setAlignment(Align.center);
                labelBravo.setScale(0.3f,0.3f);

                // Grows from 0.3 to full size over 0.75 s, holds 0.75 s and fades over 0.75 s, so
                // the panel opens about 2.25 s after completion.
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(labelBravo, ActorAccessor.SCALE, 0.75f)
                                .target(1,1)
                                .ease(Linear.INOUT)
                        )


                        .pushPause(0.75f)
                        .push(Tween.to(labelBravo, ActorAccessor.ALPHA, 0.75f)
                                .target(0)
                                .ease(Linear.INOUT)
                        )
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        mostraPannelloCompletato();
                    }
                })
                        .start(manager);


            }

    }

    /**
     * Runs init() so the flags hold start values before the first show().
     */
    public MainGameScreen() {
        init();
    }

    /**
     * Releases the stage and both level textures. The batch and font are released only when show()
     * replaces them.
     */
    @Override
    public void dispose() {
        Common.dispose(stage);
        Common.dispose(texture1);
        Common.dispose(texture2);
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}
    /**
     * Drives the black and gray flicker of the score label during the bonus count.
     */
    int contatoreColore = 0;
    long ultimoClick = 0;
    /**
     * Firework effects of the current completion, indexed by contatoreParticle in the timer task.
     */
    ParticleEffect[] fuochiParticleEffect;

    /**
     * Length in seconds of each of the three steps that bring a star in: fade, move and grow.
     */
    float durataAnim = 0.2f;
    int contatoreParticle =0;
    /**
     * Hints used in the current level. setupLivello resets it, and it lowers the stars and the IQ
     * figure.
     */
    int suggerimentiUsati = 0;
    float IQ;

    /**
     * Draws the background with camera2, advances tweens, then updates and draws the stage. Unless
     * paused, it then either opens the game-over panel once the time is below zero or runs the
     * countdown.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera2.combined);
        batch.begin();
        backgroundSprite.draw(batch);
        batch.end();


        // The tween manager gets the full frame time, while the stage step below is capped.
        if(manager!=null) manager.update(Gdx.graphics.getDeltaTime());
        camera.update();
        // The stage step is capped at 1/30 s, so one long frame moves actors by at most that much
        // time.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
        if(!inPausa)
        {
            // Checked before subtracting, so the panel opens on the frame after the time drops
            // below zero. Setting inPausa makes this branch run only once.
            if(tempoComplessivo<0)
            {
                SuoniSingleton.getInstance().playGong();
                inPausa = true;
                // A new Table replaces the previous panel reference; the panel fades in from 0 to
                // 1 over 1 s.
                pannello2 = new Table();
                stage.addActor(pannello2);
                Image pannello = new Image(MyGame.istanza.assets.get("data/gameover.png", Texture.class));
                gameovertx = new Image(MyGame.istanza.assets.get("data/gameovertx.png", Texture.class));
                gameovertx.setPosition(60, 538);
                pannello.setPosition(0,800-pannello.getHeight());
                pannello2.addActor(pannello);
                Timeline.createSequence().beginSequence()
                        .push(Tween.set(pannello2, ActorAccessor.ALPHA).target(0).ease(Linear.INOUT)
                        )
                        .push(Tween.to(pannello2, ActorAccessor.ALPHA, 1f)
                                .target(1)
                                .ease(Linear.INOUT)

                        ).end().start(manager);

                reload = new Image(MyGame.istanza.assets.get("data/yes.png", Texture.class));
                reload.setPosition(278, 186);
                animazioneFreccia(reload);
                reload.setZIndex(100);
                gameovertx.setZIndex(100);
                Common.centraOrigine(gameovertx);
                pannello2.addActor(gameovertx);

                Common.centraOrigine(reload);
                pannello2.addActor(reload);


                // Final score on the game-over panel; the same value is submitted when a handler
                // is signed in.
                labelPunteggio2 = new Label("Score : "+score, new Label.LabelStyle(FontManager.getInstance().getRavie45(), Color.WHITE));
                labelPunteggio2.setZIndex(100);
                labelPunteggio2.setPosition(64, 298);
                pannello2.addActor(labelPunteggio2);
                if(MyGame.commentiDialogHandler!=null&&MyGame.commentiDialogHandler.getSignedInGPGS()) MyGame.commentiDialogHandler.submitScoreGPGS(score);
                // Restarts through clear(): score and hints reset but numLivelloCorrente is kept,
                // so the same level starts again.
                reload.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SuoniSingleton.getInstance().playButton();
                        Timeline.createSequence().beginSequence()
                                .push(Tween.to(reload, ActorAccessor.SCALE, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                                .push(Tween.to(reload, ActorAccessor.SCALE, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                                .end().setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                pannello2.setVisible(false);
                                inPausa= false;
                                MainGameScreen mm = MainGameScreen.getInstance();
                                mm.clear();
                                MyGame.istanza.setScreen(mm);

                            }
                        }).start(manager);

                    }
                });

                // Menu button. It clears the pause, switches to MenuScreen and releases both level
                // textures.
                menu = new Image(MyGame.istanza.assets.get("data/no.png", Texture.class));
                menu.setPosition(100, 186);
                menu.setZIndex(100);
                Common.centraOrigine(menu);
                pannello2.addActor(menu);

                menu.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SuoniSingleton.getInstance().playButton();
                        //open MENU
                        Timeline.createSequence().beginSequence()
                                .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                                .push(Tween.to(menu, ActorAccessor.SCALE, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                                .end().setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                pannello2.setVisible(false);
                                inPausa= false;

                                MenuScreen mm = MenuScreen.getInstance();

                                MyGame.istanza.setScreen(mm);
                                Common.dispose(texture1);
                                Common.dispose(texture2);

                            }
                        }).start(manager);

                    }
                });
            }else
            {
                // Uses the render delta, uncapped, so the countdown follows real time while
                // unpaused.
                tempoComplessivo-=delta;
                // Example: 45 s left gives a bar scale of 45/180 = 0.25.
                float parteRimanente = tempoComplessivo/180;
                barraVerde.setScaleX(parteRimanente);
                // Orange below 30 seconds, until the red stage below 10 seconds takes over.
                if(tempoComplessivo<30&&animazioneOrologio ==false) barraVerde.setColor(Color.ORANGE);
                if(tempoComplessivo<10)
                {
                    if(animazioneOrologio ==false)
                    {
                        barraVerde.setColor(Color.RED);

                        animazioneFreccia(orologio);
                        animazioneOrologio =true;

                    }
                    // Ticks at most once per 1000 ms of wall-clock time, not game time, for as
                    // long as under 10 seconds remain.
                    if ((TimeUtils.millis() - ultimoClick) > 1000) {
                        SuoniSingleton.getInstance().playClock();
                        ultimoClick = TimeUtils.millis();
                    }

                }

            }
        }


    }

    /**
     * Final positions of the three completion stars, in a row 150 px apart at y 421.
     */
    float[] xStars= {35, 185,335};
    float[] yStars= {421, 421,421};

    @Override
    public void resize(int width, int height) {
        // Fits the viewport to the new window size without re-centring the camera.
        stage.getViewport().update(width, height, false);
    }

    /**
     * Loops forever on picture: over 0.5 s the colour tweens toward a fixed target while the scale
     * squashes through 1.2 by 0.8 and returns to 1, then it all plays back. Used on the resume
     * button, the game-over retry button and the clock.
     */
    public void animazioneFreccia(Actor picture)
    {
        Timeline.createSequence().beginParallel()
                .push(Tween.to(picture, ActorAccessor.COLOR, 0.5f).target(255,0,127).ease(Linear.INOUT))
                .push(Tween.to(picture, ActorAccessor.SCALE, 0.5f).waypoint(1.2f,0.8f).target(1,1).ease(Linear.INOUT))
                .end().repeatYoyo(-1,0)
                .start(manager)
        ;
    }
    /**
     * True only when con lies strictly between x1 and x1 + l, so a touch exactly on an edge
     * misses. Example: x1 240 and l 48 accept 241 but not 240 or 288.
     */
    private boolean checkRangeX(float x1, float l, float con)
    {
        if(con>x1&&con<x1+l) return true;
        return false;
    }
    /**
     * The same test going downward. x1 is the region's top edge in bottom-up picture y, and con
     * must lie strictly between x1 - l and x1. Example: top 240 and height 30 accept 220 but not
     * 210 or 240.
     */
    private boolean checkRangeY(float x1, float l, float con)
    {
        if(con<x1&&con>x1-l) return true;
        return false;
    }



}
