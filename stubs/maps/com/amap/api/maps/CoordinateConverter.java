// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps;

import android.content.Context;
import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
	public enum CoordType {
		GPS
	}

	private LatLng mSource;

	public CoordinateConverter(Context context) {
	}

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		mSource = latLng;
		return this;
	}

	public LatLng convert() {
		return mSource;
	}
}
