// Stand-in for Google Play services' GoogleMap: only the map type constants the app reads (no jar on Maven Central).
package com.google.android.gms.maps;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
}
