/*
 * Holds one level: its picture name, the stars and completion the player earned, and its
 * difference areas. A new bean has zero stars, is not completed and has an empty point list.
 * getListaPunti returns the live list, so callers add to it directly.
 */
package edu.elroren.diffe.beans;

import java.util.ArrayList;

public class LivelloBean {

	private String nomeImmagine;
	private int numStelle;
	private boolean completed;
	private ArrayList<PuntoBean> listaPunti = new ArrayList<PuntoBean>();

	public String getNomeImmagine() {
		return nomeImmagine;
	}

	public void setNomeImmagine(String nomeImmagine) {
		this.nomeImmagine = nomeImmagine;
	}

	public int getNumStelle() {
		return numStelle;
	}

	public void setNumStelle(int numStelle) {
		this.numStelle = numStelle;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public ArrayList<PuntoBean> getListaPunti() {
		return listaPunti;
	}
}
