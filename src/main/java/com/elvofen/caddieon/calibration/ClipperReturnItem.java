/*
 * Pairs integer X and Y polygon coordinate arrays. They are stored and returned as the same array
 * objects, so changes made by a caller are visible here.
 */
package com.elvofen.caddieon.calibration;

public class ClipperReturnItem {

	private int[] mPolygonXArray;
	private int[] mPolygonYArray;
	
	public ClipperReturnItem(int[] polygonXArray, int[] polygonYArray) {
		this.mPolygonXArray = polygonXArray;
		this.mPolygonYArray = polygonYArray;
	}
	
	public int[] getPolygonXArray() {
		return this.mPolygonXArray;
	}
	
	public int[] getPolygonYArray() {
		return this.mPolygonYArray;
	}
}
