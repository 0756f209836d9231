// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private float mWidth;
	private int mColor;
	private float mZIndex;
	private boolean mGeodesic;

	public PolylineOptions add(LatLng... points) {
		return addAll(Arrays.asList(points));
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			mPoints.add(point);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		mGeodesic = geodesic;
		return this;
	}
}
