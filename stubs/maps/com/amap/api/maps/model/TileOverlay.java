// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay {
	private final List<Object> mOverlays;
	private final TileOverlayOptions mOptions;
	private boolean mVisible = true;

	public TileOverlay(List<Object> overlays, TileOverlayOptions options) {
		mOverlays = overlays;
		mOptions = options;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void clearTileCache() {
	}
}
