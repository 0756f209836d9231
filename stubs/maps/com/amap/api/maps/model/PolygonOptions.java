// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private int mFillColor;
	private int mStrokeColor;
	private float mZIndex;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			mPoints.add(point);
		}
		return this;
	}

	public PolygonOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public PolygonOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}
}
