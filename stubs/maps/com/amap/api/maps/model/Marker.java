// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Object> mOverlays;
	private final MarkerOptions mOptions;
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mVisible = true;

	public Marker(List<Object> overlays, MarkerOptions options) {
		mOverlays = overlays;
		mOptions = options;
		mPosition = options.mPosition;
		mIcon = options.mIcon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	/**
	 * Only drops this marker from the shared list, and nothing is drawn.
	 */
	public void remove() {
		mOverlays.remove(this);
	}
}
