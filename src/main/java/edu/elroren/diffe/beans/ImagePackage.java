/*
 * Holds one named package of levels. The list starts empty, and setListaLivelli replaces it with
 * the given list instead of adding to it.
 */
package edu.elroren.diffe.beans;

import java.util.ArrayList;

public class ImagePackage {

	private String packageName;
	private ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ArrayList<LivelloBean> getListaLivelli() {
		return listaLivelli;
	}

	public void setListaLivelli(ArrayList<LivelloBean> listaLivelli) {
		this.listaLivelli = listaLivelli;
	}
}
