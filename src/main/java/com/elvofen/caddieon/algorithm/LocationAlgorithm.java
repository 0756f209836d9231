package com.elvofen.caddieon.algorithm;

import android.location.Location;
import android.util.Log;

import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.NextHoleItem;
import com.elvofen.caddieon.library.MyMath;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Classifies a position on a hole from the course polygons and from distances to the pin.
 */
public class LocationAlgorithm {

	private static final String TAG = "LocationAlgorithm";
	
	private static final boolean DEVELOPER_MODE = false;

	public static final int MAX_GPS_DISTANCE_GREEN_PUTTER_CHECK = 10;
	
	public static final String LOCATION_TYPE_UNKNOWN = "Unknown";
	public static final String LOCATION_TYPE_TEE = "Tee";
	public static final String LOCATION_TYPE_FAIRWAY = "Fairway";
	public static final String LOCATION_TYPE_ROUGH = "Rough";
	public static final String LOCATION_TYPE_GREEN = "Green";
	public static final String LOCATION_TYPE_BUNKER = "Bunker";
	public static final String LOCATION_TYPE_WATER = "Water";
	public static final String LOCATION_TYPE_UNKNOWN_CH = "未知";
	public static final String LOCATION_TYPE_TEE_CH = "发球台";
	public static final String LOCATION_TYPE_FAIRWAY_CH = "球道";
	public static final String LOCATION_TYPE_ROUGH_CH = "长草区";
	public static final String LOCATION_TYPE_GREEN_CH = "果岭";
	public static final String LOCATION_TYPE_BUNKER_CH = "沙坑";
	public static final String LOCATION_TYPE_WATER_CH = "水障碍";
	
	/**
	 * Hazard types from course data are compared with these codes, and checkIfGreenSideBunker uses
	 * the literal 5 for bunker, so the values must stay as they are.
	 */
	public static final int LOCATION_TYPE_INT_UNKNOWN = 0;
	public static final int LOCATION_TYPE_INT_TEE = 1;
	public static final int LOCATION_TYPE_INT_FAIRWAY = 2;
	public static final int LOCATION_TYPE_INT_ROUGH = 3;
	public static final int LOCATION_TYPE_INT_GREEN = 4;
	public static final int LOCATION_TYPE_INT_BUNKER = 5;
	public static final int LOCATION_TYPE_INT_WATER = 6;

	/**
	 * checkAlgorithmZoneForWd takes its previous result back as lastAlgorithmZone, so callers pass
	 * one of these codes.
	 */
	public static final int ALGORITHMZONE_FAIRWAY_ROUGH = 0;
	public static final int ALGORITHMZONE_CLOSERANGE = 1;
	public static final int ALGORITHMZONE_CLOSERANGE_PLUS = 2;
	public static final int ALGORITHMZONE_GREEN = 3;
	public static final int ALGORITHMZONE_GREEN_PLUS = 4;

	private MyMath mMymath;
	
	/**
	 * Distances from the pin, in meters.
	 */
	private static final int DISTANCE_MAX_GREEN_PIN = 10;
	private static final int DISTANCE_MAX_CLOSE_RANGE = 30;

	/**
	 * Upper limit in meters on how far GPS accuracy widens the extended zones.
	 */
	private static final int MAX_GPS_ACCURACY_ALGORITHM_ZONE = 10;
	private static final int SAFETY_MARGINAL_GREEN_SIDE_BUNKER = 3;
	private static final int SAFETY_MARGINAL_GREEN = 8;
	private static final int SAFETY_MARGINAL_TEE = 5;
	
	public LocationAlgorithm() {
		mMymath = new MyMath();
	}
	
	public void initLocationTypes() {
	}
	
	/**
	 * This method converts a location type name (English or Chinese, case insensitive)
	 * into its constant int:
	 * 
	 * LOCATION_TYPE_TEE = 1;
	 * LOCATION_TYPE_FAIRWAY = 2;
	 * LOCATION_TYPE_ROUGH = 3;
	 * LOCATION_TYPE_GREEN = 4;
	 * LOCATION_TYPE_BUNKER = 5;
	 * LOCATION_TYPE_WATER = 6;
	 * 
	 * Any other name gives LOCATION_TYPE_INT_UNKNOWN (0).
	 * 
	 * @param location
	 * @return locationType
	 */
	public int checkLocationType(String location) {
		// location must not be null. Any name other than the twelve type names gives 0.
		int returnValue = LOCATION_TYPE_INT_UNKNOWN;

		if (location.equalsIgnoreCase(LOCATION_TYPE_TEE) || location.equalsIgnoreCase(LOCATION_TYPE_TEE_CH)) {
			returnValue = LOCATION_TYPE_INT_TEE;
		} else if (location.equalsIgnoreCase(LOCATION_TYPE_FAIRWAY) || location.equalsIgnoreCase(LOCATION_TYPE_FAIRWAY_CH)) {
			returnValue = LOCATION_TYPE_INT_FAIRWAY;
		} else if (location.equalsIgnoreCase(LOCATION_TYPE_ROUGH) || location.equalsIgnoreCase(LOCATION_TYPE_ROUGH_CH)) {
			returnValue = LOCATION_TYPE_INT_ROUGH;
		} else if (location.equalsIgnoreCase(LOCATION_TYPE_GREEN) || location.equalsIgnoreCase(LOCATION_TYPE_GREEN_CH)) {
			returnValue = LOCATION_TYPE_INT_GREEN;
		} else if (location.equalsIgnoreCase(LOCATION_TYPE_BUNKER) || location.equalsIgnoreCase(LOCATION_TYPE_BUNKER_CH)) {
			returnValue = LOCATION_TYPE_INT_BUNKER;
		} else if (location.equalsIgnoreCase(LOCATION_TYPE_WATER) || location.equalsIgnoreCase(LOCATION_TYPE_WATER_CH)) {
			returnValue = LOCATION_TYPE_INT_WATER;
		} 
		
		return returnValue;
	}
	
	public String checkLocationType(int location) {
		String locationType = LOCATION_TYPE_UNKNOWN;
		// getLanguage gives "zh" for every Chinese locale. All other languages get the English
		// names.
		String deviceLocale = Locale.getDefault().getLanguage();
		if ("zh".equals(deviceLocale)) {
			switch (location) {
				case LOCATION_TYPE_INT_TEE:
					locationType = LOCATION_TYPE_TEE_CH;
					break;
				case LOCATION_TYPE_INT_FAIRWAY:
					locationType = LOCATION_TYPE_FAIRWAY_CH;
					break;
				case LOCATION_TYPE_INT_ROUGH:
					locationType = LOCATION_TYPE_ROUGH_CH;
					break;
				case LOCATION_TYPE_INT_GREEN:
					locationType = LOCATION_TYPE_GREEN_CH;
					break;
				case LOCATION_TYPE_INT_BUNKER:
					locationType = LOCATION_TYPE_BUNKER_CH;
					break;
				case LOCATION_TYPE_INT_WATER:
					locationType = LOCATION_TYPE_WATER_CH;
					break;
				default:
					locationType = LOCATION_TYPE_UNKNOWN_CH;
					break;
			}
		} else {
			switch (location) {
				case LOCATION_TYPE_INT_TEE:
					locationType = LOCATION_TYPE_TEE;
					break;
				case LOCATION_TYPE_INT_FAIRWAY:
					locationType = LOCATION_TYPE_FAIRWAY;
					break;
				case LOCATION_TYPE_INT_ROUGH:
					locationType = LOCATION_TYPE_ROUGH;
					break;
				case LOCATION_TYPE_INT_GREEN:
					locationType = LOCATION_TYPE_GREEN;
					break;
				case LOCATION_TYPE_INT_BUNKER:
					locationType = LOCATION_TYPE_BUNKER;
					break;
				case LOCATION_TYPE_INT_WATER:
					locationType = LOCATION_TYPE_WATER;
					break;

				default:
					locationType = LOCATION_TYPE_UNKNOWN;
					break;
			}
		}

		return locationType;
	}
	
	/**
	 * Check if user location is inside the hole border
	 * 
	 * @param userLocation
	 * @param courseData
	 * @return userlocationisinsideborder
	 */
	public boolean checkIfUserInsideBorder(Location userLocation, CourseDataHoleObject courseData) {
		boolean foundInsideHoleBorder = checkLocationAlgorithmV2(userLocation, courseData.getBorderGeoPoints()); 
		
		return foundInsideHoleBorder;
	}
	
	/**
	 * This method checks all the hazard list and convex polygons of the current hole to determine
	 * the users location 
	 * 
	 * - compare geolocation against hazard geolocations (water hazards are skipped)
	 * - then check tee, green and fairways
	 * - return 3 (rough) as default, also when outside the hole border
	 *   
	 * @param userLocation
	 * @param courseData
	 * @return locationint
	 */
	public int checkLocation(Location userLocation, CourseDataHoleObject courseData) {
		// Outside the border also gives rough, so the return value alone does not tell whether the
		// user is on this hole; checkIfUserInsideBorder does.
		boolean foundInsideHoleBorder = checkLocationAlgorithmV2(userLocation, courseData.getBorderGeoPoints()); 
		if (foundInsideHoleBorder) {
			int location = LOCATION_TYPE_INT_ROUGH; // LOCATIONTYPE_DEFAULT
			boolean foundInsideHazard = false;
			
			/**
			 * Start by analyze hazards
			 */
			for (int i = 0; i < courseData.getHazards().size(); i++) {
				// Water polygons are skipped, so a point in water is classified as tee, green,
				// fairway or rough instead. Only the first matching hazard in list order is used.
				if (!foundInsideHazard && (courseData.getHazards().get(i).getType() != LOCATION_TYPE_INT_WATER)) {
					foundInsideHazard = checkLocationAlgorithmV2(userLocation, courseData.getHazards().get(i).getGeoPointArrayList());
					if (foundInsideHazard) {
						if (courseData.getHazards().get(i).getType() == LOCATION_TYPE_INT_FAIRWAY) {
							location = LOCATION_TYPE_INT_FAIRWAY;
						} else { // Otherwise use the hazard type
							location = courseData.getHazards().get(i).getType();
						}
					}
				}
			}

			// Precedence is hazard, then tee, then green, then fairways, then rough, so a bunker
			// that overlaps a fairway reports bunker.
			if (!foundInsideHazard) {
				/**
				 * If not found in hazard then check if user is at tee boundingbox
				 */
				boolean foundInsideTeeCHull = checkLocationAlgorithmV2(userLocation, courseData.getTeeCHullGeoPoints());
				if (foundInsideTeeCHull) {
					location = LOCATION_TYPE_INT_TEE;
				}
				
				if (!foundInsideTeeCHull) {
					/**
					 * If user not found at tee check green
					 */
					boolean foundInsideGreen = checkLocationAlgorithmV2(userLocation, courseData.getGreenGeoPoints());
					if (foundInsideGreen) {
						location = LOCATION_TYPE_INT_GREEN;
					}
			
					if (!foundInsideGreen) {
						// Finally check the fairways
						boolean foundInsideFairway = false;
						for (int i = 0; i < courseData.getFairways().size(); i++) {
							if (!foundInsideFairway) {
								foundInsideFairway = checkLocationAlgorithmV2(userLocation, courseData.getFairways().get(i).getGeoPoints());
								if (foundInsideFairway) {
									location = LOCATION_TYPE_INT_FAIRWAY;
								}
							}
						}
					}
				}
			}

			return location;
		}

		// Outside the hole border: default to rough
		return LOCATION_TYPE_INT_ROUGH;
	}
	
	/**
	 * This method checks if player is at green
	 * 
	 * @param userLocation
	 * @param courseData
	 * @return true/false
	 */
	public boolean checkIfPlayerIsAtGreen(Location userLocation, CourseDataHoleObject courseData) {
		boolean userIsAtGreen = false;
		
		// Only the green polygon decides the result.
		boolean foundInsideGreen = checkLocationAlgorithmV2(userLocation, courseData.getGreenGeoPoints()); 
		if (foundInsideGreen) {
			userIsAtGreen = true;
		} else {
			checkObjectWithSafetyMarginal(userLocation, SAFETY_MARGINAL_GREEN, courseData.getGreenGeoPoints());
		}

		return userIsAtGreen;
	}
	
	/**
	 * This method checks the algorithm zone according to this flow:
	 * 
	 * 1. user is inside green polygon -> green zone
	 * 2. user is within 10 meter from the pin -> green zone
	 * 3. last zone was green (or extended green) and user is within gps accuracy of a green point -> extended green zone
	 * 4. last zone was green (or extended green) and user is within 10 meter + gps accuracy from the pin -> extended green zone
	 * 5. user is within 30 meter from the pin -> close range zone
	 * 6. last zone was not fairway/rough and user is within 30 meter + gps accuracy from the pin -> extended close range zone
	 * 7. otherwise fairway/rough
	 * 
	 * @param userLocation
	 * @param courseData
	 * @param lastAlgorithmZone
	 * @return algorithmZone
	 */
	public int checkAlgorithmZoneForWd(Location userLocation, CourseDataHoleObject courseData, int lastAlgorithmZone) {
		// Accuracy is capped at 10 m and truncated: 6.7 m gives 6 and 25 m gives 10. A fix that
		// reports no accuracy reads 0, which makes the extended zones equal the base ones.
		int gpsAccuracy = MAX_GPS_ACCURACY_ALGORITHM_ZONE;
		if (userLocation.getAccuracy() < MAX_GPS_ACCURACY_ALGORITHM_ZONE) {
			gpsAccuracy = (int) userLocation.getAccuracy();
		}
		// The extended zones only keep a zone the user was already in, so a fix drifting a few
		// meters across a limit does not flip the zone back and forth. With the full 10 m, the
		// extended green reaches 20 m from the pin and extended close range reaches 40 m.
		int algorithmZone = ALGORITHMZONE_FAIRWAY_ROUGH;
		
		if (checkLocationAlgorithmV2(userLocation, courseData.getGreenGeoPoints())) { // 1.
			algorithmZone = ALGORITHMZONE_GREEN;
		} else if (checkDistance(userLocation, courseData.getLocationGreenFlag(), DISTANCE_MAX_GREEN_PIN)) { // 2. 
			algorithmZone = ALGORITHMZONE_GREEN;
		} else if ((lastAlgorithmZone == ALGORITHMZONE_GREEN || lastAlgorithmZone == ALGORITHMZONE_GREEN_PLUS) 
				&& checkObjectWithSafetyMarginal(userLocation, gpsAccuracy, courseData.getGreenGeoPoints())) { // 3. 
			algorithmZone = ALGORITHMZONE_GREEN_PLUS;
		} else if ((lastAlgorithmZone == ALGORITHMZONE_GREEN || lastAlgorithmZone == ALGORITHMZONE_GREEN_PLUS) 
				&& checkDistance(userLocation, courseData.getLocationGreenFlag(), (DISTANCE_MAX_GREEN_PIN + gpsAccuracy))) { // 4. 
			algorithmZone = ALGORITHMZONE_GREEN_PLUS;
		} else if (checkDistance(userLocation, courseData.getLocationGreenFlag(), DISTANCE_MAX_CLOSE_RANGE)) { // 5.
			algorithmZone = ALGORITHMZONE_CLOSERANGE;
		} else if (lastAlgorithmZone != ALGORITHMZONE_FAIRWAY_ROUGH && 
				checkDistance(userLocation, courseData.getLocationGreenFlag(), (DISTANCE_MAX_CLOSE_RANGE + gpsAccuracy))) { // 6.
			// Any earlier zone other than fairway/rough qualifies, including both green zones.
			algorithmZone = ALGORITHMZONE_CLOSERANGE_PLUS;
		}

		return algorithmZone;
	}
	
	public String convertAlgorithmZoneToString(int algorithmZone) {
		// Any code not listed, fairway/rough included, gives "FRZ".
		String algorithmZoneAsString = "FRZ";

		if (algorithmZone == ALGORITHMZONE_CLOSERANGE) {
			algorithmZoneAsString = "CRZ";
		} else if (algorithmZone == ALGORITHMZONE_CLOSERANGE_PLUS) {
			algorithmZoneAsString = "extCRZ";
		} else if (algorithmZone == ALGORITHMZONE_GREEN) {
			algorithmZoneAsString = "GRZ";
		} else if (algorithmZone == ALGORITHMZONE_GREEN_PLUS) {
			algorithmZoneAsString = "extGRZ";
		}
		
		return algorithmZoneAsString;
	}
	
	/*
	 * Checks if the stroke location is in (or close to) a bunker lying at a side (1-4) of the green
	 */
	public boolean checkIfGreenSideBunker(Location strokeLocation, ArrayList<CourseDataHazardObject> hazardsArray) {
		boolean foundInHazardAlready = false;
		
		for (int i = 0; i < hazardsArray.size(); i++) {
			// Type 5 is LOCATION_TYPE_INT_BUNKER. Each bunker is tested first by polygon, then by
			// a 3 m margin around its vertices.
			if (!foundInHazardAlready && hazardsArray.get(i).getType() == 5) {
				foundInHazardAlready = checkLocationAlgorithmV2(strokeLocation, hazardsArray.get(i).getGeoPointArrayList());
				if (foundInHazardAlready) {
					// The first bunker hit decides the result: true for sides 1 to 4, false
					// otherwise. Later bunkers are not tested.
					return (hazardsArray.get(i).getSide() == 1 || hazardsArray.get(i).getSide() == 2 || hazardsArray.get(i).getSide() == 3 || hazardsArray.get(i).getSide() == 4);
				}
				foundInHazardAlready = checkObjectWithSafetyMarginal(strokeLocation, SAFETY_MARGINAL_GREEN_SIDE_BUNKER, hazardsArray.get(i).getGeoPointArrayList());
				if (foundInHazardAlready) {
					return (hazardsArray.get(i).getSide() == 1 || hazardsArray.get(i).getSide() == 2 || hazardsArray.get(i).getSide() == 3 || hazardsArray.get(i).getSide() == 4);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the number of the hole the stroke location points to, or -1 when no other hole
	 * matches.
	 */
	public int checkIfPlayerIsChangingHole(Location strokeLocation, int currentHoleId, int currentHoleNo, AutomaticHoleObject holesData, boolean checkOnlyNextHole, int courseOrigin, AutomaticHoleObject bodersData, AutomaticHoleObject nbrOfTees) {
		int nextHoleNo = -1;
		if (!checkOnlyNextHole) {
			NextHoleItem currentHole = holesData.getCurrentHole(currentHoleNo);
	
			// iterate over holes from the current hole to the last one
			int startIndex = holesData.getHoles().indexOfKey(currentHole.getHoleNo());
			// Holes are searched in key order and the first hole whose check passes wins. The
			// current hole is included, so a hit on it stops the search.
			for (int i = startIndex; i < holesData.getHoles().size(); i++) {
				if (nextHoleNo == -1) {
					int tempNextHoleNo = holesData.getHoles().keyAt(i);
					int tempNextHoleId = holesData.getHoles().get(tempNextHoleNo);
					NextHoleItem tempNextHole = new NextHoleItem(tempNextHoleNo, tempNextHoleId);
					if (checkHole(tempNextHole, strokeLocation, holesData, courseOrigin, bodersData, nbrOfTees)) {
						nextHoleNo = tempNextHoleNo;
					}
				}
			}
	
			// iterate over the holes from the first one up to before the current hole
			int currentHoleIndexNo = holesData.getHoles().indexOfKey(currentHoleNo);
			// This pass runs from the first hole up to two before the current one, so the hole
			// directly before the current one is not checked.
			for (int i = 0; i < currentHoleIndexNo - 1; i++) {
				if (nextHoleNo == -1) {
					int tempNextHoleNo = holesData.getHoles().keyAt(i);
					int tempNextHoleId = holesData.getHoles().get(tempNextHoleNo);
					NextHoleItem tempNextHole = new NextHoleItem(tempNextHoleNo, tempNextHoleId);
					if (checkHole(tempNextHole, strokeLocation, holesData, courseOrigin, bodersData, nbrOfTees)) {
						nextHoleNo = tempNextHoleNo;
					}
				}
			}
	
			// A hit on the current hole itself means the player has not changed hole.
			if (nextHoleNo == currentHoleNo) {
				nextHoleNo = -1;
			}			
		} else {
			NextHoleItem nextHole = holesData.getNextHole(currentHoleNo);
			
			if (checkHole(nextHole, strokeLocation, holesData, courseOrigin, bodersData, nbrOfTees)) {
				nextHoleNo = nextHole.getHoleNo();
			}
		}
		
		return nextHoleNo;
	}
	
	private boolean checkHole(NextHoleItem nextHole, Location strokeLocation, AutomaticHoleObject holesData, int courseOrigin, AutomaticHoleObject bodersData, AutomaticHoleObject nbrOfTees) {
		boolean returnValue = false;

		// For course origin 1 with a single tee, the whole hole border is tested instead of the
		// tee bounding box.
		if (courseOrigin == 1 && nbrOfTees.getNbrOfTees(nextHole.getHoleId()) == 1) {
			returnValue = checkLocationAlgorithmV2(strokeLocation, bodersData.getBorder(nextHole.getHoleId()));
		} else {
			returnValue = checkLocationAlgorithmV2(strokeLocation, holesData.getTeeBoundingBox(nextHole.getHoleId()));
		}

		return returnValue;
	}
	
	/**
	 * Point in polygon check (ray casting over the polygon edges)
	 */
	public boolean checkLocationAlgorithmV2(Location userLocation, ArrayList<GeoPointItem> geoPointArray) {
		boolean pointIsInsidePolygon = false;
	
		if (geoPointArray != null) {
			// Ray casting that treats latitude and longitude as plane coordinates. j trails i and
			// starts at the last vertex, so the closing edge from the last point to the first is
			// tested too, and the list need not repeat its first point. An empty list gives false.
			for (int i = 0, j = geoPointArray.size() - 1; i < geoPointArray.size(); j = i++) {
		
				// An edge counts only if it straddles the user's longitude, with one end strictly
				// below it and the other at or above. A vertex shared by two edges is therefore
				// counted once. At least one end must also lie at or south of the user.
				if ((((geoPointArray.get(i).getLongitude() < userLocation.getLongitude()) && (geoPointArray.get(j).getLongitude() >= userLocation.getLongitude()))
						|| ((geoPointArray.get(j).getLongitude() < userLocation.getLongitude()) && (geoPointArray.get(i).getLongitude() >= userLocation.getLongitude())))
						&& ((geoPointArray.get(i).getLatitude() <= userLocation.getLatitude()) || (geoPointArray.get(j).getLatitude() <= userLocation.getLatitude()))) {
					// The two longitudes differ here, so the division is never by zero. This gives
					// the edge's latitude at the user's longitude. Each edge below the user
					// toggles the result, and an odd count means inside.
					if ((geoPointArray.get(i).getLatitude() + (userLocation.getLongitude() - geoPointArray.get(i).getLongitude())
							/ (geoPointArray.get(j).getLongitude() - geoPointArray.get(i).getLongitude())
							* (geoPointArray.get(j).getLatitude() - geoPointArray.get(i).getLatitude())) < userLocation.getLatitude()) {
						if (pointIsInsidePolygon) {
							pointIsInsidePolygon = false;
						} else {
							pointIsInsidePolygon = true;
						}
					}
				}
			}
		} else {
			Log.e(TAG, "Couldn't check if location inside polygon. GeoPoint list null!");
		}
	
		return pointIsInsidePolygon;
	}
	
	public boolean checkObjectWithSafetyMarginal(Location userLocation, int safetyMarginal, ArrayList<GeoPointItem> geoPointArray) {
		if (geoPointArray != null) {
			for (int i = 0; i < geoPointArray.size(); i++) {
				// Only vertices are measured, not edges, so a point beside the middle of a long
				// edge can be farther than the margin from every vertex. A null list gives false.
				int distance = mMymath.calcDistanceInMeters(userLocation, geoPointArray.get(i).getLocation());
				if (distance <= safetyMarginal) {
					return true;
				}
			}
		} else {
			Log.e(TAG, "Couldn't check if location inside polygon. GeoPoint list null!");
		}
		
		return false;
	}
	
	/**
	 * Function which calculate the distance between two basic Locations and check if the distance is <= or >
	 * than the distanceMax.
	 * 
	 * @param userLocation
	 * @param endLocation
	 * @param distanceMax
	 * @return (true) if distance is not greater than distanceMax, otherwise (false) 
	 */
	private boolean checkDistance(Location userLocation, Location endLocation, int distanceMax) {
		int distance = mMymath.calcDistanceInMeters(userLocation, endLocation);
		
		if (distance <= distanceMax) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method use the already implemented calcDistance method and gives the possability to send
	 * in integer as paramater
	 * 
	 * @param userLocation
	 * @param endLocation
	 * @param radiusInMeters
	 * @return result (userLocation -> endLocation <= radiusInMeters) = true
	 * 				 (userLocation -> endLocation > radiusInMeters) = false
	 */
	public boolean checkLocationInsideRadius(Location userLocation, Location endLocation, int radiusInMeters) {
		if (mMymath.calcDistance(userLocation, endLocation) <= radiusInMeters) {
			return true;
		}
		return false;
	}
}
