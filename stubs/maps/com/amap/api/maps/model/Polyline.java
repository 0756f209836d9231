// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
	private final List<Object> mOverlays;
	private final PolylineOptions mOptions;
	private boolean mVisible = true;

	public Polyline(List<Object> overlays, PolylineOptions options) {
		mOverlays = overlays;
		mOptions = options;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void remove() {
		mOverlays.remove(this);
	}
}
