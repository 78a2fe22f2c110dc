package edu.elroren.diffe.beans;

import java.util.ArrayList;

/**
 * The saved progress: the packages of levels with their stars and completion.
 */
public class LivelliCompletati {

	/**
	 * A fresh object has no packages; Json fills this field when loading.
	 */
	private ArrayList<ImagePackage> listaPackage = new ArrayList<ImagePackage>();

	public ArrayList<ImagePackage> getListaPackage() {
		return listaPackage;
	}
}
