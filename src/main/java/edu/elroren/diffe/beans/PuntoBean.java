/*
 * Holds one difference rectangle and a flag for whether it has been found. The four coordinates
 * are plain floats with no range check. selezionato starts false, and the tests read it as true
 * once an area is tapped or revealed by a hint.
 */
package edu.elroren.diffe.beans;

/**
 * One difference: a rectangle in fractions of the picture, y measured from its top.
 */
public class PuntoBean {

	private float x;
	private float y;
	private float width;
	private float height;
	private boolean selezionato;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public boolean isSelezionato() {
		return selezionato;
	}

	public void setSelezionato(boolean selezionato) {
		this.selezionato = selezionato;
	}
}
