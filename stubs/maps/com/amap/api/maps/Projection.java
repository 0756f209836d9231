// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
	private final CameraPosition mCamera;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreen(0, mHeight), fromScreen(mWidth, mHeight), fromScreen(0, 0), fromScreen(mWidth, 0));
	}

	// Web Mercator (256 * 2^zoom px per world width); the screen's up points along the bearing.
	private LatLng fromScreen(double sx, double sy) {
		double world = 256 * Math.pow(2, mCamera.zoom);
		double b = Math.toRadians(mCamera.bearing);
		double lat = Math.toRadians(mCamera.target.latitude);
		double dx = sx - mWidth / 2.0;
		double dy = sy - mHeight / 2.0;
		double x = (mCamera.target.longitude + 180) / 360 * world + dx * Math.cos(b) - dy * Math.sin(b);
		double y = (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world + dx * Math.sin(b) + dy * Math.cos(b);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
	}
}
