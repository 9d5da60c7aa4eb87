package com.bravoria.test.ft.value;

/**
 * A point with double coordinates, written into scripts as atDPoint(x,y).
 */
public class DPoint {
	private double x;
	private double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String toString() {
		return "DPoint(" + x + "," + y + ")";
	}
}
