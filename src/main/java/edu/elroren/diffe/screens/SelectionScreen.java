/*
 * Builds the paged level-selection grid for the first package of levels. show() creates a 480x800
 * stretched stage, works out the highest unlocked index from the completed flags, and fills enough
 * six-button pages to reach it. getLevelButton decides each button's look from that index, and an
 * unlocked button plays a tween before handing its level to MainGameScreen. The arrows, the back
 * key and a looping particle effect sit around the grid, and every timeline runs on the tween
 * manager that render advances each frame.
 */
package edu.elroren.diffe.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import edu.elroren.diffe.MyGame;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.common.ActorAccessor;
import edu.elroren.diffe.common.Common;
import edu.elroren.diffe.common.Costanti;
import edu.elroren.diffe.common.FontManager;
import edu.elroren.diffe.common.PagedScrollPane;
import edu.elroren.diffe.common.ParticleEffectActor;
import edu.elroren.diffe.common.SuoniSingleton;

public class SelectionScreen extends GameScreen {

	private Table container;
	ParticleEffect particleEffect;
	private Skin skin;
	int numPagine;
	TextureAtlas atlas;
	PagedScrollPane scroll;
	/**
	 * Index of the highest unlocked level, recomputed on every show(); getLevelButton compares
	 * each button index against it, so it must be set before any page is built.
	 */
	int ultimoLivello = -1;
	Image lancetta;
	ParticleEffectActor particleEffectActor;
	Image frecciadx;
	Image frecciasx;
	Image back;
	private static SelectionScreen istanza = null; // Unica istanza di questa classe
	OrthographicCamera camera;
	private Viewport viewport;

	public SelectionScreen() {

		init();
	}

	/**
	 * Every screen switch reuses the one instance, so show() runs again on the same object and
	 * rebuilds the stage, pages and listeners each time.
	 */
	public static SelectionScreen getInstance() {
		if (istanza == null) {
			istanza = new SelectionScreen();
		}
		return istanza;
	}

	public void init() {
		super.init();
	}

	@Override
	public void show() {
		if (MyGame.commentiDialogHandler != null) MyGame.commentiDialogHandler.setPlusVisible(true);
		camera = new OrthographicCamera();
		// All positions below, such as the arrows at y 700 and the background pinned to the top
		// with 800 minus its height, are in this fixed 480x800 virtual space.
		camera.setToOrtho(false, 480, 800);
		viewport = new StretchViewport(480, 800, camera);
		stage = new Stage(viewport);

		// The stage is made the input processor first so the multiplexer built further down can
		// take it as its first processor.
		Gdx.input.setInputProcessor(stage);
		back = new Image(MyGame.istanza.assets.get("data/bg.jpg", Texture.class));
		back.setPosition(0, 800 - back.getHeight());
		stage.addActor(back);

		atlas = MyGame.istanza.assets.get("data/ridotte.pack", TextureAtlas.class);

		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		skin.add("top", skin.newDrawable("default-round", Color.CYAN), Drawable.class);
		skin.add("star-filled", skin.newDrawable("white", Color.YELLOW), Drawable.class);
		skin.add("star-unfilled", skin.newDrawable("white", Color.GRAY), Drawable.class);
		container = new Table();
		stage.addActor(container);
		container.setFillParent(true);
		scroll = new PagedScrollPane();
		scroll.setFlingTime(0.1f);
		scroll.setPageSpacing(25);
		ultimoLivello = -1;
		// Leaves ultimoLivello at the last completed index, or at -1 when no level in the first
		// package is completed.
		for (int i = 0; i < Common.livelliCompletati.getListaPackage().get(0).getListaLivelli().size(); i++) {
			if (Common.livelliCompletati.getListaPackage().get(0).getListaLivelli().get(i).isCompleted()
					&& i > ultimoLivello)
				ultimoLivello = i;

		}
		// Unlocks the level after the last completed one: with levels 0 to 4 completed this gives
		// 5, and with none completed it gives 0.
		ultimoLivello = ultimoLivello + 1;
		if (Costanti.DEBUG) ultimoLivello = 249;
		// 249 is the highest level index the grid uses; debug builds jump straight to it.
		if (ultimoLivello > 249) ultimoLivello = 249;
		// Six buttons per page, so ultimoLivello 5 gives 1 page, 6 gives 2, and 249 gives 42 pages
		// of 252 buttons, where indices 250 and 251 are the filler buttons that getLevelButton
		// handles.
		numPagine = (ultimoLivello / 6) + 1;
		// After a 0.5 second delay, runs once and scrolls to the last page, the one holding the
		// newest unlocked level; the delay leaves time for the pages to be laid out first.
		new Timer().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				scroll.scrollTo(numPagine - 1);
			}
		}, 0.5f, 0.05f, 0);

		// The counter runs across all pages, so page p, row r, column c gets index p*6 + r*2 + c.
		int count = 0;
		for (int p = 0; p < numPagine; p++) {
			Table page = new Table().pad(80f, 10f, 80f, 10f);
			page.defaults().pad(20f, 40f, 20f, 40f);
			for (int r = 0; r < 3; r++) {
				page.row();
				for (int c = 0; c < 2; c++)
					page.add(getLevelButton(count++)).expand().fill();

			}
			scroll.addPage(page);
		}
		container.add(scroll).expand().fill();
		// The stage comes first, so it sees each event before the key handler below; that handler
		// returns false in every method and so never stops an event.
		InputMultiplexer multiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
		multiplexer.addProcessor(new InputProcessor() {

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				// The back key leaves for MenuScreen on key release.
				if (keycode == Input.Keys.BACK) {
					MenuScreen instance = MenuScreen.getInstance();
					MyGame.istanza.setScreen(instance);
				}
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				return false;
			}
		});

		Gdx.input.setInputProcessor(multiplexer);

		frecciasx = new Image(MyGame.istanza.assets.get("data/frecciasx.png", Texture.class));
		frecciasx.setPosition(12, 700);
		Common.centraOrigine(frecciasx);
		stage.addActor(frecciasx);
		frecciasx.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playButton();
				// Press feedback shrinks the arrow to 0.85 and restores it over 0.4 seconds; the
				// page turn runs only when the timeline completes, reading the current page at
				// that moment.
				Timeline.createSequence().beginSequence()
						.push(Tween.to(frecciasx, ActorAccessor.SCALE, 0.2F).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(frecciasx, ActorAccessor.SCALE, 0.2F).target(1f, 1f).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scroll.scrollTo(scroll.numPagina - 1);
							}
						}).start(manager);
			}

		});

		frecciadx = new Image(MyGame.istanza.assets.get("data/frecciadx.png", Texture.class));
		frecciadx.setPosition(402, 700);
		Common.centraOrigine(frecciadx);
		stage.addActor(frecciadx);
		frecciadx.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playButton();
				Timeline.createSequence().beginSequence()
						.push(Tween.to(frecciadx, ActorAccessor.SCALE, 0.2F).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(frecciadx, ActorAccessor.SCALE, 0.2F).target(1f, 1f).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								scroll.scrollTo(scroll.numPagina + 1);
							}
						}).start(manager);
			}

		});

		// PARTICELLE
		particleEffect = MyGame.istanza.assets.get("data/particle/stars.p",
				ParticleEffect.class);
		particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);
		particleEffectActor.setTouchable(Touchable.disabled);
		// The emitter is placed at (240, 200), rises to (240, 800) over 5 seconds and pauses 5
		// seconds; the endless yoyo then plays this backwards, so it drifts down and up again
		// forever.
		Timeline.createSequence().beginSequence()
				.push(Tween.set(particleEffectActor, ActorAccessor.POSITION)
						.target(240f, 200f))
				.push(Tween.to(particleEffectActor, ActorAccessor.POSITION, 5F)
						.target(240f, 800f)
						.ease(Linear.INOUT))
				.pushPause(5f)
				.end()
				.repeatYoyo(-1, 0f).start(manager);

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// tick the animation manager
		if (manager != null) {
			// Tweens use the raw frame delta, while the stage below uses a capped step.
			manager.update(Gdx.graphics.getDeltaTime());
		}
		camera.update();
		// Impedisce che l'update dello stage sia troppo veloce in caso di lag
		float step = Math.min(Gdx.graphics.getDeltaTime(), 1f / 30f);
		stage.act(step);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing false keeps the camera where show() set it instead of recentering it.
		stage.getViewport().update(width, height, false);
	}

	@Override
	public void dispose() {
		stage.dispose();
		skin.dispose();
	}

	/**
	 * Builds the button for one grid index, which matches the level list index in the first
	 * package: an unlocked button shows the number index + 1 over a frame, while a locked one
	 * shows a lock image and an empty label.
	 */
	public Button getLevelButton(int index) {
		Button button = new Button(skin);
		Button.ButtonStyle bs = button.getStyle();
		// Clearing both backgrounds leaves only the stacked image, frame and label visible.
		bs.down = null;
		bs.up = null;
		Label label;
		Image cornice;
		Image immagine;
		if (index <= ultimoLivello) {
			label = new Label(Integer.toString(index + 1),
					new Label.LabelStyle(FontManager.getInstance().getR40(), Color.WHITE));
			cornice = new Image(MyGame.istanza.assets.get("data/cornice1.png", Texture.class));
			LivelloBean livelloBean = Common.livelliCompletati.getListaPackage().get(0).getListaLivelli().get(index);
			// The atlas region name is "r", then the level's image name, then "a".
			immagine = new Image(atlas.findRegion("r" + livelloBean.getNomeImmagine() + "a"));
			immagine.setScale(0.8f);
		} else {
			label = new Label("", new Label.LabelStyle(FontManager.getInstance().getD120(), Color.BLUE));
			cornice = new Image(MyGame.istanza.assets.get("data/lucchetto1.png", Texture.class));
			// Locked buttons still show the level image when one exists. The grid's buttons past
			// the last level (index 250 and up) get an empty image.
			if (index < 250) {
				LivelloBean livelloBean = Common.livelliCompletati.getListaPackage().get(0).getListaLivelli().get(index);
				immagine = new Image(atlas.findRegion("r" + livelloBean.getNomeImmagine() + "a"));
				immagine.setScale(0.8f);
			} else
				immagine = new Image();
		}
		// allineamento centrato
		label.setAlignment(Align.center);
		// The stack draws the level image at the bottom, then the frame or lock, with the label on
		// top, in a 150x150 cell.
		button.stack(immagine, cornice, label).width(150).height(150);

		int stelle = 0;
		// Buttons past the last level have no entry, so their star count stays 0.
		if (index < 250) stelle = Common.livelliCompletati.getListaPackage().get(0).getListaLivelli().get(index)
				.getNumStelle();
		Table stars = new Table();
		stars.defaults().pad(0);
		// With 2 stars the loop adds two filled and one empty image; a negative count leaves the
		// star row empty.
		if (stelle >= 0)
			for (int i = 0; i < 3; i++) {
				if (stelle > i) stars.add(
						new Image(MyGame.istanza.assets.get("data/stellaPiena.png", Texture.class)))
						.width(30).height(30);
				else stars.add(new Image(MyGame.istanza.assets.get("data/stellaVuota.png", Texture.class)))
						.width(30).height(30);
			}
		button.row();
		button.add(stars).height(-50);
		// The name carries the 0-based index, which the click handler reads back through the
		// listener actor and parses as the level to play.
		button.setName(Integer.toString(index));
		Common.centraOrigine(immagine);
		Common.centraOrigine(cornice);
		Common.centraOrigine(button);
		if (index <= ultimoLivello) {
			// Only unlocked buttons get a click handler, so locked ones do nothing when tapped.
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playWarp();
					String numero = event.getListenerActor().getName();
					// The image and frame both collapse to scale 0 and grow back to 1 over 0.6
					// seconds in parallel; the callback switches screens only once both tweens
					// complete.
					Timeline.createSequence().beginParallel()
							.push(Tween.to(immagine, ActorAccessor.SCALE, 0.6F).waypoint(0f, 1f).target(1f, 1f)
									.ease(Linear.INOUT))
							.push(Tween.to(cornice, ActorAccessor.SCALE, 0.6F).waypoint(0f, 1f).target(1f, 1f)
									.ease(Linear.INOUT))
							.end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									MainGameScreen instance = MainGameScreen.getInstance();
									instance.numLivelloCorrente = Integer.parseInt(numero);
									// clear() runs after the level number is set and before the
									// screen switch, so the game screen starts from the chosen
									// level.
									instance.clear();
									MyGame.istanza.setScreen(instance);

								}
							}).start(manager);
				}
			});
		}
		// The newest unlocked level's image and frame pulse in color and scale without end,
		// marking it as the next one to play.
		if (index == ultimoLivello) {
			Timeline.createSequence().beginParallel()
					.push(Tween.to(immagine, ActorAccessor.COLOR, 0.5F).target(255f, 0f, 127f).ease(Linear.INOUT))
					.push(Tween.to(immagine, ActorAccessor.SCALE, 0.5F).waypoint(1f, 0.75f).target(0.8f, 0.8f)
							.ease(Linear.INOUT))
					.push(Tween.to(cornice, ActorAccessor.COLOR, 0.5F).target(255f, 0f, 127f).ease(Linear.INOUT))
					.push(Tween.to(cornice, ActorAccessor.SCALE, 0.5F).waypoint(1.2f, 0.8f).target(1f, 1f).ease(Linear.INOUT))
					.end().repeatYoyo(-1, 0f).start(manager);
		}
		return button;
	}

	public boolean needsGL20() {
		return false;
	}
}
