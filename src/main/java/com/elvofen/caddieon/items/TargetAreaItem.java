package com.elvofen.caddieon.items;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The target area of one club: two arcs around the player's position, the lower one at the short
 * end and the upper one at the long end of the club's old strokes, spanning their directions.
 * Everything is computed in the constructor. Each arc's label point is its right-hand end.
 */
public class TargetAreaItem {

	private static final double EARTH_RADIUS = 6371000.0;

	/* Private variables */
	private ArrayList<OldStrokeItem> mOldStrokes;
	private Location mCenter;
	private ArrayList<LatLng> mUpperArcPoints = new ArrayList<LatLng>();
	private ArrayList<LatLng> mLowerArcPoints = new ArrayList<LatLng>();
	private LatLng mUpperLabelPoint;
	private LatLng mLowerLabelPoint;

	/**
	 * @param oldStrokes	the club's old strokes; their end points make the area
	 * @param center		the player's position, which the arcs go around
	 * @param arcPointCount	points per arc
	 * @param upperTrim		share of the longest strokes left beyond the upper arc
	 * @param lowerTrim		share of the shortest strokes left short of the lower arc
	 * @param minDistance	strokes ending closer to center (meters) are ignored
	 * @param maxDistance	strokes ending farther from center (meters) are ignored
	 * @param minArcAngle	smallest angle an arc spans (degrees)
	 * @param minArcGap		smallest distance between the two arcs (meters)
	 * @param arcWidening	the strokes' angular spread is widened by this factor
	 */
	public TargetAreaItem(ArrayList<OldStrokeItem> oldStrokes, Location center, int arcPointCount,
			double upperTrim, double lowerTrim, double minDistance, double maxDistance,
			double minArcAngle, double minArcGap, double arcWidening) {
		this.mOldStrokes = oldStrokes;
		this.mCenter = center;
		LatLng centerPoint = new LatLng(center.getLatitude(), center.getLongitude());
		mUpperLabelPoint = centerPoint;
		mLowerLabelPoint = centerPoint;

		// Distances and bearings of the usable stroke ends
		double[] distances = new double[oldStrokes.size()];
		double[] bearings = new double[oldStrokes.size()];
		int n = 0;
		double sumSin = 0, sumCos = 0;
		for (OldStrokeItem stroke : oldStrokes) {
			double distance = center.distanceTo(stroke.getEndLocation());
			if (distance >= minDistance && distance <= maxDistance) {
				distances[n] = distance;
				bearings[n] = center.bearingTo(stroke.getEndLocation());
				sumSin += Math.sin(Math.toRadians(bearings[n]));
				sumCos += Math.cos(Math.toRadians(bearings[n]));
				n++;
			}
		}
		if (n == 0 || arcPointCount < 2) {
			return;
		}

		// Arc radii: trimmed short and long ends, kept at least minArcGap apart
		double[] sorted = Arrays.copyOf(distances, n);
		Arrays.sort(sorted);
		double lower = sorted[(int) Math.floor(lowerTrim * (n - 1))];
		double upper = sorted[(int) Math.ceil((1 - upperTrim) * (n - 1))];
		if (upper - lower < minArcGap) {
			double middle = (upper + lower) / 2;
			lower = middle - minArcGap / 2;
			upper = middle + minArcGap / 2;
		}

		// Arc directions: around the mean bearing, as wide as the widened spread
		double meanBearing = Math.toDegrees(Math.atan2(sumSin, sumCos));
		double spread = 0;
		for (int i = 0; i < n; i++) {
			double diff = Math.abs(((bearings[i] - meanBearing) % 360 + 540) % 360 - 180);
			spread = Math.max(spread, diff);
		}
		double halfAngle = Math.max(spread * arcWidening, minArcAngle / 2);

		for (int i = 0; i < arcPointCount; i++) {
			double bearing = meanBearing - halfAngle + 2 * halfAngle * i / (arcPointCount - 1);
			mUpperArcPoints.add(destination(center, upper, bearing));
			mLowerArcPoints.add(destination(center, lower, bearing));
		}
		mUpperLabelPoint = mUpperArcPoints.get(arcPointCount - 1);
		mLowerLabelPoint = mLowerArcPoints.get(arcPointCount - 1);
	}

	/* The point at distance (meters) and bearing (degrees) from start, on a sphere */
	private static LatLng destination(Location start, double distance, double bearing) {
		double d = distance / EARTH_RADIUS;
		double b = Math.toRadians(bearing);
		double lat1 = Math.toRadians(start.getLatitude());
		double lon1 = Math.toRadians(start.getLongitude());
		double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
		double lon2 = lon1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1),
				Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
		return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
	}

	private static Location toLocation(LatLng point) {
		Location location = new Location("TargetArea");
		location.setLatitude(point.latitude);
		location.setLongitude(point.longitude);
		return location;
	}

	/* Getters */
	public ArrayList<OldStrokeItem> getOldStrokes() {
		return mOldStrokes;
	}

	public Location getCenter() {
		return mCenter;
	}

	public ArrayList<LatLng> getUpperArcPoints() {
		return mUpperArcPoints;
	}

	public ArrayList<LatLng> getLowerArcPoints() {
		return mLowerArcPoints;
	}

	public LatLng getUpperLabelPoint() {
		return mUpperLabelPoint;
	}

	public LatLng getLowerLabelPoint() {
		return mLowerLabelPoint;
	}

	public Location getUpperLabelPointLocation() {
		return toLocation(mUpperLabelPoint);
	}

	public Location getLowerLabelPointLocation() {
		return toLocation(mLowerLabelPoint);
	}
}
