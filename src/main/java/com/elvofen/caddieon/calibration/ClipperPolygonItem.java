/*
 * Stores one vertex. The index defaults to -1 and both coordinates default to 0 when a constructor
 * leaves them out. Setters change each part after construction, so the same object can be reused.
 */
package com.elvofen.caddieon.calibration;

/**
 * Holds an indexed X/Y coordinate of a polygon.
 */
public class ClipperPolygonItem {

	private int mIndex = -1;
	private double mX = 0;
	private double mY = 0;
	
	public ClipperPolygonItem() {
		
	}
	
	public ClipperPolygonItem(double x, double y) {
		this.mX = x;
		this.mY = y;
	}
	
	public ClipperPolygonItem(int index, double x, double y) {
		this.mIndex = index;
		this.mX = x;
		this.mY = y;
	}
	
	public int getIndex() {
		return this.mIndex;
	}
	
	public double getX() {
		return this.mX;
	}
	
	public double getY() {
		return this.mY;
	}
	
	public void setIndex(int index) {
		this.mIndex = index;
	}
	
	public void setX(double x) {
		this.mX = x;
	}
	
	public void setY(double y) {
		this.mY = y;
	}
	
}
