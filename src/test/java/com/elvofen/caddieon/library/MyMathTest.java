/*
 * Checks MyMath's arithmetic under Robolectric. It covers the distance between two Location fixes,
 * rounded in the unit chosen through SharedPreferencesHandler and capped at 999 for display,
 * Stableford points from strokes against a handicap par, and the extra strokes per hole for up to
 * four players. Fixes come from at(), which moves north from one fixed point, so each distance
 * equals the offset in metres. The metre checks run before the unit is switched to yards, because
 * the setting stays in effect for the rest of the test.
 */
package com.elvofen.caddieon.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;

import com.elvofen.caddieon.items.CustomParItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Distances in the chosen unit, Stableford points and the handicap strokes each hole gives. */
@RunWith(RobolectricTestRunner.class)
public class MyMathTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();

	@Test
	public void distancesAreRoundedInTheChosenUnitAndShownAtMost999() {
		MyMath math = new MyMath(mCtx);
		Location from = at(0), to = at(100.4);
		// 100.4 m rounds to 100. 1200 m is shown as 999, while calcDistanceInMeters returns the
		// uncapped 1200.
		assertEquals(100, math.calcDistance(from, to));
		assertEquals(999, math.calcDistance(from, at(1200)));
		assertEquals(1200, math.calcDistanceInMeters(from, at(1200)));
		// The same MyMath instance follows the new unit, so the setting is read at each call and
		// not only at construction.
		new SharedPreferencesHandler(mCtx).setSettingDistanceUnit(SharedPreferencesHandler.TYPE_YARDS);
		assertEquals(109, math.calcDistance(from, to)); // 100 m, then yards
		assertEquals(999, math.calcDistance(from, at(950))); // 1039 yd
		assertEquals("yd", math.getCurrentUnit(mCtx));
	}

	@Test
	public void stablefordGivesTwoPointsForTheHandicapParAndOneMoreForEachStrokeUnder() {
		MyMath math = new MyMath();
		// The arguments are strokes, then handicap par. 3 on a par 5 is 2 under, so 2 + 2 = 4
		// points; 5 gives 2, 6 gives 1, and 7 or worse stays at 0.
		assertEquals(4, math.calculateBogeyScore(3, 5));
		assertEquals(2, math.calculateBogeyScore(5, 5));
		assertEquals(1, math.calculateBogeyScore(6, 5));
		assertEquals(0, math.calculateBogeyScore(7, 5));
		assertEquals(0, math.calculateBogeyScore(9, 5));
	}

	@Test
	public void handicapStrokesFollowTheGameHandicapAndTheHoleIndex() {
		HoleSetObject set = new HoleSetObject();
		// Builds 18 holes with ids 101–118, numbers 1–18 and index 19 − number, all par 4.
		for (int no = 1; no <= 18; no++)
			set.addHole(new HoleSetHolesItem(100 + no, no, 19 - no, 4, null)); // par 72, hole 18 has index 1
		SparseArray<ScorecardStatisticsItem> tees = new SparseArray<>();
		// Tee 1 has both ratings used in the user's sum below (70.0/113 and 74.0/130); tee 2
		// carries zeros in place of the second pair.
		tees.put(1, new ScorecardStatisticsItem(70.0, 113, 74.0, 130));
		tees.put(2, new ScorecardStatisticsItem(70.0, 113, 0.0, 0));
		ArrayList<OtherPlayersItem> others = new ArrayList<>();
		others.add(player(2, 36f, 2, 2)); // no ladies' rating: men's 36 + (70 - 72) = 34
		// Tee 9 is not in the table, so the handicap of 5.9 becomes 5 without any rating
		// adjustment.
		others.add(player(3, 5.9f, 9, 1)); // unrated tee: 5
		others.add(player(4, -3f, 1, 1)); // plus handicap: game hcp -5, no strokes
		// the user, a lady of 18.4 on tee 1: 130 * 18.4 / 113 + (74 - 72) = 23.2 -> 23
		SparseArray<CustomParItem> pars = new MyMath().calculateCustomPars(set, 2, 18.4f, 1, others, tees);
		// Each row is a hole number, then the strokes for players 1–4. Player 1's 23 gives every
		// hole one stroke and indexes 1–5 (holes 18–14) a second, so hole 13 gets 1. Player 2's 34
		// is 18 + 16, so indexes up to 16 (hole 3 and up) get 2 and holes 2 and 1 get 1. Player
		// 3's 5 reaches only holes 18–14, and player 4 gets none.
		int[][] expected = {{18, 2, 2, 1, 0}, {14, 2, 2, 1, 0}, {13, 1, 2, 0, 0}, {3, 1, 2, 0, 0}, {2, 1, 1, 0, 0}, {1, 1, 1, 0, 0}};
		for (int[] e : expected) { // hole, then players 1-4
			CustomParItem p = pars.get(e[0]);
			assertEquals("hole " + e[0], e[1] + "," + e[2] + "," + e[3] + "," + e[4],
					p.getP1Par() + "," + p.getP2Par() + "," + p.getP3Par() + "," + p.getP4Par());
		}
		// An empty hole set gives null rather than an empty array.
		assertNull(new MyMath().calculateCustomPars(new HoleSetObject(), 2, 18.4f, 1, others, tees));
	}

	private static OtherPlayersItem player(int no, float hcp, int tee, int gender) {
		// Every other player gets the same placeholder name fields, along with the given number,
		// handicap, tee and gender.
		return new OtherPlayersItem(no, "P", "" + no, hcp, tee, 0, gender);
	}

	private static Location at(double northMetres) {
		Location l = new Location("gps");
		// Dividing by 111320 m per degree of latitude turns the northward offset into degrees, so
		// the distance between two fixes comes out close to the difference in metres.
		l.setLatitude(55 + northMetres / 111320.0);
		l.setLongitude(13);
		return l;
	}
}
