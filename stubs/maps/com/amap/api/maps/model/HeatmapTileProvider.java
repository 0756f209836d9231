// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps.model;

import java.util.Collection;

public class HeatmapTileProvider {
	private final Collection<LatLng> mData;
	private final int mRadius;

	/**
	 * Only keeps data and radius and makes no tiles, unlike AMap's.
	 */
	private HeatmapTileProvider(Builder builder) {
		mData = builder.mData;
		mRadius = builder.mRadius;
	}

	public static class Builder {
		private Collection<LatLng> mData;
		private int mRadius = 12;

		public Builder data(Collection<LatLng> data) {
			mData = data;
			return this;
		}

		public Builder radius(int radius) {
			mRadius = radius;
			return this;
		}

		public HeatmapTileProvider build() {
			return new HeatmapTileProvider(this);
		}
	}
}
