// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

public final class TileOverlayOptions {
	private HeatmapTileProvider mTileProvider;
	private float mZIndex;

	public TileOverlayOptions tileProvider(HeatmapTileProvider tileProvider) {
		mTileProvider = tileProvider;
		return this;
	}

	public TileOverlayOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}
}
