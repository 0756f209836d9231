/*
 * Describes a map polygon: a type, a list of GeoPointItem vertices, stroke and fill colours, a
 * geodesic flag, a z-index and a stroke width. getLatLngArrayList turns the vertices into AMap
 * LatLng objects for drawing. The remaining getters and setters only store and return values.
 */
package com.elvofen.caddieon.items;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class PolygonItem {
	private int mType = 0;
	/**
	 * Null after the no-arg constructor until setGeoPoints runs, and getLatLngArrayList then
	 * throws NullPointerException.
	 */
	private ArrayList<GeoPointItem> mPoints;
	private int mStrokeColor;
	private int mFillColor;
	private boolean mGeodesic;
	private int mZIndex = 0;
	private int mStrokeWidth = 0;

	public PolygonItem(int type, ArrayList<GeoPointItem> points, int strokeColor,
			int fillColor, boolean geodesic, int zIndex, int strokeWidth) {
		mType = type;
		mPoints = points;
		mStrokeColor = strokeColor;
		mFillColor = fillColor;
		mGeodesic = geodesic;
		mZIndex = zIndex;
		mStrokeWidth = strokeWidth;
	}

	public PolygonItem() {

	}

	public int getType() {
		return mType;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<GeoPointItem> getGeoPoints() {
		return mPoints;
	}

	/**
	 * Builds a new list on every call, keeping vertex order, so three points give three LatLng
	 * entries and an empty list gives an empty result. The local variable named LatLng still
	 * compiles beside new LatLng because new expects a type name.
	 */
	public ArrayList<LatLng> getLatLngArrayList() {
		ArrayList<LatLng> LatLng = new ArrayList<LatLng>();

		for (int i = 0; i < mPoints.size(); i++) {
			LatLng.add(new LatLng(mPoints.get(i).getLatitude(), mPoints.get(i)
					.getLongitude()));
		}

		return LatLng;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public boolean getGeodesic() {
		return mGeodesic;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public void setGeoPoints(ArrayList<GeoPointItem> mPoints) {
		this.mPoints = mPoints;
	}

	public void setStrokeColor(int mStrokeColor) {
		this.mStrokeColor = mStrokeColor;
	}

	public void setFillColor(int mFillColor) {
		this.mFillColor = mFillColor;
	}

	public void setGeodesic(boolean mGeodesic) {
		this.mGeodesic = mGeodesic;
	}

	public void setZIndex(int mZIndex) {
		this.mZIndex = mZIndex;
	}

	public void setStrokeWidth(int mStrokeWidth) {
		this.mStrokeWidth = mStrokeWidth;
	}

}
