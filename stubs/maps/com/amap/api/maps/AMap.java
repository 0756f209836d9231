// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps;

import android.view.View;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_SATELLITE = 2;
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 20f;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	View mView;
	private final List<Object> mOverlays = new ArrayList<Object>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
	private int mMapType = 1;
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMarkerDragListener mMarkerDragListener;

	public final UiSettings getUiSettings() {
		return mUiSettings;
	}

	public final void setMapType(int type) {
		mMapType = type;
	}

	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mMarkerDragListener = listener;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mOverlays, options);
		mOverlays.add(marker);
		return marker;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(mOverlays, options);
		mOverlays.add(polyline);
		return polyline;
	}

	public final Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(mOverlays, options);
		mOverlays.add(polygon);
		return polygon;
	}

	public final TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(mOverlays, options);
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Marker> getMapScreenMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Object overlay : mOverlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public final void clear() {
		mOverlays.clear();
	}

	public final void moveCamera(CameraUpdate update) {
		CameraPosition p = update.mPosition;
		mCamera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)), p.tilt, p.bearing);
	}

	public final CameraPosition getCameraPosition() {
		return mCamera;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	// The map view's size once laid out, else 480x800 px.
	public final Projection getProjection() {
		boolean laidOut = mView != null && mView.getWidth() > 0 && mView.getHeight() > 0;
		return new Projection(mCamera, laidOut ? mView.getWidth() : 480, laidOut ? mView.getHeight() : 800);
	}
}
