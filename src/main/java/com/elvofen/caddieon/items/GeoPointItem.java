/*
 * Wraps a latitude/longitude pair in an Android Location, with an optional integer index. One
 * constructor first passes raw GPS coordinates through the AMap CoordinateConverter and stores the
 * converted position for use on the map. The other constructors store the given values unchanged.
 */
package com.elvofen.caddieon.items;

import android.content.Context;
import android.location.Location;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class GeoPointItem {
	
	/* Private Variables */
	private Location mLocation = new Location("Gps");
	/**
	 * Stays 0 for the constructors that take no index.
	 */
	private int mIndex;
	
	/* Constructors */
	public GeoPointItem() {
		
	}
	
	public GeoPointItem(double latitude, double longitude) {
		this.mLocation.setLatitude(latitude);
		this.mLocation.setLongitude(longitude);
	}
	
	public GeoPointItem(int index, double latitude, double longitude) {
		this.mIndex=index;
		this.mLocation.setLatitude(latitude);
		this.mLocation.setLongitude(longitude);
	}
	
	//Converts GPS coordinates to the map's coordinate system to show correct data on map
	public GeoPointItem(int index, double latitude, double longitude, Context mContext) {
		
		// The converter needs a Context. The source type and the source coordinate must both be
		// set before convert() is called.
		CoordinateConverter Converter = new CoordinateConverter(mContext);
		Converter.from(CoordinateConverter.CoordType.GPS);
		LatLng sourceLatLng = new LatLng(latitude,longitude);
		Converter.coord(sourceLatLng);
		LatLng desLatLng = Converter.convert();
		
		// The parameters are overwritten so that the lines below store the converted position, not
		// the input.
		latitude = desLatLng.latitude;
		longitude = desLatLng.longitude;
		
		this.mIndex=index;
		this.mLocation.setLatitude(latitude);
		this.mLocation.setLongitude(longitude);
	}
	
	/* Getters */
	public int getIndex() {
		return mIndex;
	}
	
	public double getLatitude() {
		return mLocation.getLatitude();
	}
	
	public double getLongitude() {
		return mLocation.getLongitude();
	}
	
	public Location getLocation() {
		return mLocation;
	}

}
