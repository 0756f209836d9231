package com.elvofen.caddieon.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.GeoPointItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Where a position lies on a hole: polygons, lies, the wrist device's zones and the next hole by
 * position. Coordinates are metres north and east of 60N 20E.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAlgorithmTest {
	private final LocationAlgorithm mAlgorithm = new LocationAlgorithm();

	@Test
	public void aPointIsInsideAPolygonOnlyWithinItsEdges() {
		// an L: the notch at its upper right is outside
		ArrayList<GeoPointItem> l = poly(0, 0, 0, 20, 10, 20, 10, 10, 20, 10, 20, 0);
		assertTrue(mAlgorithm.checkLocationAlgorithmV2(at(5, 15), l));
		assertTrue(mAlgorithm.checkLocationAlgorithmV2(at(15, 5), l));
		assertFalse(mAlgorithm.checkLocationAlgorithmV2(at(15, 15), l));
		assertFalse(mAlgorithm.checkLocationAlgorithmV2(at(-1, 5), l));
		assertFalse(mAlgorithm.checkLocationAlgorithmV2(at(5, 5), null));
	}

	@Test
	public void theLieIsHazardThenTeeThenGreenThenFairwayElseRough() {
		CourseDataHoleObject hole = hole();
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_TEE, mAlgorithm.checkLocation(at(0, 0), hole));
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_FAIRWAY, mAlgorithm.checkLocation(at(150, 0), hole));
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_BUNKER, mAlgorithm.checkLocation(at(210, -10), hole)); // in the fairway too
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_GREEN, mAlgorithm.checkLocation(at(395, 2), hole));
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_ROUGH, mAlgorithm.checkLocation(at(150, 30), hole));
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_ROUGH, mAlgorithm.checkLocation(at(260, -30), hole)); // water is not a lie
		assertEquals(LocationAlgorithm.LOCATION_TYPE_INT_ROUGH, mAlgorithm.checkLocation(at(500, 0), hole));
		assertTrue(mAlgorithm.checkIfUserInsideBorder(at(150, 30), hole));
		assertFalse(mAlgorithm.checkIfUserInsideBorder(at(500, 0), hole));
		assertTrue(mAlgorithm.checkIfPlayerIsAtGreen(at(395, 2), hole));
		assertFalse(mAlgorithm.checkIfPlayerIsAtGreen(at(395, 8), hole));
	}

	@Test
	public void zonesFollowTheGreenAndThePinDistanceAndHoldTheLastZoneWithinTheGpsAccuracy() {
		CourseDataHoleObject hole = hole(); // pin at 395,0, green 10 m square around it
		assertEquals(LocationAlgorithm.ALGORITHMZONE_GREEN, zone(hole, 399, 4, 5, 0)); // in the green
		assertEquals(LocationAlgorithm.ALGORITHMZONE_GREEN, zone(hole, 395, 9, 5, 0)); // 9 m from the pin
		assertEquals(LocationAlgorithm.ALGORITHMZONE_GREEN_PLUS, zone(hole, 395, 18, 10, 3)); // 18 <= 10 + 10
		assertEquals(LocationAlgorithm.ALGORITHMZONE_CLOSERANGE, zone(hole, 395, 18, 10, 0));
		assertEquals(LocationAlgorithm.ALGORITHMZONE_CLOSERANGE, zone(hole, 395, 18, 5, 3)); // 18 > 10 + 5
		assertEquals(LocationAlgorithm.ALGORITHMZONE_CLOSERANGE_PLUS, zone(hole, 395, 38, 25, 1)); // accuracy counts at most 10
		assertEquals(LocationAlgorithm.ALGORITHMZONE_FAIRWAY_ROUGH, zone(hole, 395, 42, 25, 1));
		assertEquals(LocationAlgorithm.ALGORITHMZONE_FAIRWAY_ROUGH, zone(hole, 395, 35, 10, 0));
	}

	@Test
	public void theNextHoleIsFoundOnItsTeeOrWithinItsBorder() {
		AutomaticHoleObject holes = new AutomaticHoleObject();
		for (int no = 1; no <= 3; no++) {
			holes.addTee(no, 10 + no, poly(0, 1000 * no, 0, 1000 * no + 20, 20, 1000 * no + 20, 20, 1000 * no));
			holes.addBorder(10 + no, poly(-50, 1000 * no - 50, -50, 1000 * no + 300, 400, 1000 * no + 300, 400, 1000 * no - 50));
			holes.addNbrOfTees(10 + no, no == 2 ? 1 : 2);
		}
		// while walking: only the next hole's tee, the last hole followed by the first
		assertEquals(2, mAlgorithm.checkIfPlayerIsChangingHole(at(10, 2010), 11, 1, holes, true, 0, holes, holes));
		assertEquals(-1, mAlgorithm.checkIfPlayerIsChangingHole(at(10, 3010), 11, 1, holes, true, 0, holes, holes));
		assertEquals(1, mAlgorithm.checkIfPlayerIsChangingHole(at(10, 1010), 13, 3, holes, true, 0, holes, holes));
		// at a stroke: any later hole; the current one is no change
		assertEquals(3, mAlgorithm.checkIfPlayerIsChangingHole(at(10, 3010), 11, 1, holes, false, 0, holes, holes));
		assertEquals(-1, mAlgorithm.checkIfPlayerIsChangingHole(at(10, 1010), 11, 1, holes, false, 0, holes, holes));
		// origin 1 and a single tee: anywhere within the hole's border
		assertEquals(-1, mAlgorithm.checkIfPlayerIsChangingHole(at(200, 2100), 11, 1, holes, true, 0, holes, holes));
		assertEquals(2, mAlgorithm.checkIfPlayerIsChangingHole(at(200, 2100), 11, 1, holes, true, 1, holes, holes));
	}

	/** Tee at the origin, fairway 100-350 m, a bunker in it, water in the rough, green around the pin at 395 m. */
	private static CourseDataHoleObject hole() {
		CourseDataHoleObject hole = new CourseDataHoleObject();
		hole.setBorderData(poly(-20, -40, 420, -40, 420, 40, -20, 40));
		hole.setTeeCHullData(poly(-10, -10, 10, -10, 10, 10, -10, 10));
		ArrayList<CourseDataFwayObject> fairways = new ArrayList<>();
		fairways.add(new CourseDataFwayObject(1, poly(100, -20, 350, -20, 350, 20, 100, 20)));
		hole.setFairways(fairways);
		ArrayList<CourseDataHazardObject> hazards = new ArrayList<>();
		hazards.add(hazard(LocationAlgorithm.LOCATION_TYPE_INT_WATER, poly(250, -40, 270, -40, 270, -20, 250, -20)));
		hazards.add(hazard(LocationAlgorithm.LOCATION_TYPE_INT_BUNKER, poly(200, -20, 220, -20, 220, 0, 200, 0)));
		hole.setHazardsData(hazards);
		hole.setGreenData(poly(390, -5, 400, -5, 400, 5, 390, 5));
		Location pin = at(395, 0);
		hole.setLocationGreenFlag(pin.getLatitude(), pin.getLongitude());
		return hole;
	}

	private static CourseDataHazardObject hazard(int type, ArrayList<GeoPointItem> points) {
		CourseDataHazardObject h = new CourseDataHazardObject();
		h.setType(type);
		h.setGeoData(points);
		return h;
	}

	private int zone(CourseDataHoleObject hole, double north, double east, float accuracy, int lastZone) {
		Location l = at(north, east);
		l.setAccuracy(accuracy);
		return mAlgorithm.checkAlgorithmZoneForWd(l, hole, lastZone);
	}

	private static Location at(double north, double east) {
		Location l = new Location("gps");
		l.setLatitude(60 + north / 111320.0);
		l.setLongitude(20 + east / 55660.0);
		return l;
	}

	/** A polygon from north, east pairs. */
	private static ArrayList<GeoPointItem> poly(double... ne) {
		ArrayList<GeoPointItem> points = new ArrayList<>();
		for (int i = 0; i < ne.length; i += 2) {
			Location l = at(ne[i], ne[i + 1]);
			points.add(new GeoPointItem(l.getLatitude(), l.getLongitude()));
		}
		return points;
	}
}
