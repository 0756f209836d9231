// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	String mTitle;
	float mAnchorU = 0.5f;
	float mAnchorV = 1f;
	boolean mDraggable;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		mAnchorU = u;
		mAnchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}
}
