package edu.elroren.diffe.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.XmlReader;

import edu.elroren.diffe.beans.LivelliCompletati;
import edu.elroren.diffe.beans.LivelloBean;
import edu.elroren.diffe.beans.PuntoBean;

import java.util.ArrayList;

public class Common {

	/**
	 * Set by getLivelliCompletati, saved as it stands by setLivelliCompletati.
	 */
	public static LivelliCompletati livelliCompletati;

	private static Preferences getPrefs() {
		// One preferences file, "diff4", holds progress, sound, vibration and the run count.
		return Gdx.app.getPreferences("diff4");
	}

	/**
	 * Reads the saved progress into livelliCompletati; with nothing saved, an empty one.
	 */
	public static LivelliCompletati getLivelliCompletati() {
		String salvati = getPrefs().getString("livelliCompletati", "");
		// The "" default means nothing has been saved yet.
		if (salvati.isEmpty())
			livelliCompletati = new LivelliCompletati();
		else
			livelliCompletati = new Json().fromJson(LivelliCompletati.class, salvati);
		return livelliCompletati;
	}

	/**
	 * Saves whatever livelliCompletati holds now; flush writes it to storage at once.
	 */
	public static void setLivelliCompletati() {
		Preferences prefs = getPrefs();
		prefs.putString("livelliCompletati", new Json().toJson(livelliCompletati));
		prefs.flush();
	}

	/**
	 * Reads data/{prefisso}livelli.xml: one element per level, in play order, with the picture name
	 * in "img" and its differences in "punti" as "x y width height" groups split by ";", each value a
	 * fraction of the picture, y from its top.
	 */
	public static ArrayList<LivelloBean> parseLivelliXml(String prefisso) {
		XmlReader.Element radice = new XmlReader().parse(Gdx.files.internal("data/" + prefisso + "livelli.xml"));
		ArrayList<LivelloBean> livelli = new ArrayList<LivelloBean>();
		// Only "livello" elements count, in document order.
		for (XmlReader.Element elemento : radice.getChildrenByName("livello")) {
			LivelloBean livello = new LivelloBean();
			livello.setNomeImmagine(elemento.getAttribute("img"));
			// split drops trailing empty strings, so a final ";" adds no difference; ";;" in the
			// middle gives an empty group and parseFloat throws.
			for (String punto : elemento.getAttribute("punti").split(";")) {
				// trim stops a space after ";" from producing an empty first value; fewer than
				// four values throw, extra ones are ignored.
				String[] valori = punto.trim().split("\\s+");
				PuntoBean p = new PuntoBean();
				p.setX(Float.parseFloat(valori[0]));
				p.setY(Float.parseFloat(valori[1]));
				p.setWidth(Float.parseFloat(valori[2]));
				p.setHeight(Float.parseFloat(valori[3]));
				livello.getListaPunti().add(p);
			}
			livelli.add(livello);
		}
		return livelli;
	}

	public static boolean getSoundOn() {
		// Sound is on until the player turns it off.
		return getPrefs().getBoolean("sound", true);
	}

	public static void setSound(boolean on) {
		Preferences prefs = getPrefs();
		prefs.putBoolean("sound", on);
		prefs.flush();
	}

	public static boolean getVibrazioneOn() {
		return getPrefs().getBoolean("vibrazione", true);
	}

	/**
	 * Scale and rotation then turn around the actor's centre.
	 */
	public static void centraOrigine(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static void setOpacity(Actor actor, float alpha) {
		// Changes the actor's Color in place; r, g and b stay.
		actor.getColor().a = alpha;
	}

	public static void dispose(Disposable disposable) {
		// null is skipped, so fields that were never loaded can be passed.
		if (disposable != null)
			disposable.dispose();
	}
}
