/*
 * Collects the app's numeric helpers: GPS distances with optional meter-to-yard conversion capped
 * at 999, unit conversions, great-circle midpoints, UTC timestamp strings, handicap-based strokes
 * per hole, bogey points and a bit mask built from three booleans. Only the distance and
 * unit-label methods read the stored unit setting, through the preferences handler created by the
 * Context constructor. With the no-argument constructor that handler stays null and those methods
 * fall back to meters. calculateCustomPars sums the course par, derives one game handicap per
 * player with calculateGameHcp, then spreads it over the holes with calculateGamePar.
 */
package com.elvofen.caddieon.library;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CustomParItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyMath
{

	private static final String TAG = "MyMath";
	/**
	 * Null when built with the no-argument constructor; every method that reads the unit setting
	 * checks for this and then keeps meters.
	 */
	private SharedPreferencesHandler mSharedPrefsHandler;
	/**
	 * Upper bound for the results of calcDistance and calcDistanceWithDigits after unit
	 * conversion; larger values are clamped to it, not rejected.
	 */
	private static final int MAX_DISTANCE = 999;

	private static final boolean DEVELOPER_MODE = false;

	public MyMath()
	{
	}

	/**
	 * Only this constructor enables unit conversion, because it creates the preferences handler
	 * that the distance methods read.
	 */
	public MyMath(Context context)
	{
		mSharedPrefsHandler = new SharedPreferencesHandler(context);
	}

	// calculate distance in meters
	public int calcDistanceInMeters(Location startpoint, Location endpoint)
	{
		int value = 0;

		// distanceTo gives a float in meters, rounded half up to a whole meter, e.g. 12.5 becomes
		// 13; no unit setting or cap is applied here.
		value = (int) Math.round(startpoint.distanceTo(endpoint));
		return value;
	}

	// calculate distance in yards, if user has selected
	// this unit
	public int calcDistance(Location startpoint, Location endpoint)
	{
		int value = 0;

		value = Math.round(startpoint.distanceTo(endpoint));

		if (mSharedPrefsHandler != null)
		{
			// Setting value 2 selects yards and any other value leaves meters. Conversion happens
			// after rounding, so 1000.4 m rounds to 1000, becomes 1094 yards, and the cap below
			// turns that into 999.
			switch (mSharedPrefsHandler.getSettingDistanceUnit())
			{
				case 2:
					value = convertMetersToYards(value);
					break;

				default:
					break;
			}
		}

		// we set max distance to MAX_DISTANCE
		if (value >= MAX_DISTANCE)
		{
			value = MAX_DISTANCE;
		}
		return value;
	}

	// calculate distance in meters
	public float calcDistanceInMetersWORounding(Location startpoint, Location endpoint)
	{
		float value = 0.0f;

		// Unrounded meters, with no unit conversion and no cap, unlike calcDistance.
		value = startpoint.distanceTo(endpoint);
		return value;
	}

	/**
	 * Same unit handling and 999 cap as calcDistance, but keeps the fraction, so 45.27 m with
	 * yards selected returns about 49.51.
	 */
	public float calcDistanceWithDigits(Location startpoint, Location endpoint)
	{
		float value = 0.0f;

		value = startpoint.distanceTo(endpoint);

		if (mSharedPrefsHandler != null)
		{
			switch (mSharedPrefsHandler.getSettingDistanceUnit())
			{
				case 2:
					value = convertMetersToYards(value);
					break;

				default:
					break;
			}
		}

		// we set max distance to MAX_DISTANCE
		if (value >= MAX_DISTANCE)
		{
			value = MAX_DISTANCE;
		}
		return value;
	}

	// convert meters to Yards
	public int convertMetersToYards(int meters)
	{
		// Multiplies by the meters-to-yards factor and rounds half up, e.g. 100 m gives 109.36 and
		// then 109 yards.
		int yards = (int) Math.round(meters * 1.0936f);
		return yards;
	}

	public double convertMetersToYards(double meters)
	{
		// The factor is a float literal widened to double, so the result carries the float
		// rounding of 1.0936.
		double yards = meters * 1.0936f;
		return yards;
	}

	public float convertMetersToYards(float meters)
	{
		float yards = meters * 1.0936f;
		return yards;
	}

	// convert Yards to meters
	public int convertYardsToMeters(int yards)
	{
		// e.g. 100 yards gives 91.44, rounded to 91 meters.
		int meters = (int) Math.round(yards * 0.9144f);
		return meters;
	}

	public float convertMetersToMiles(int value)
	{
		float miles = 0;
		// The product is rounded to a whole number before it is stored in the float, so 1609 m
		// gives 1.0 and 500 m gives 0.0.
		miles = (int) Math.round(value * 0.0006213712f);
		return miles;
	}

	/**
	 * Returns the localized label that matches calcDistance: the yard label only for setting 2,
	 * otherwise the meter label, including when there is no preferences handler.
	 */
	public String getCurrentUnit(Context mContext)
	{
		String output = "";

		if (mSharedPrefsHandler != null)
		{
			switch (mSharedPrefsHandler.getSettingDistanceUnit())
			{
				case 1:
					output = mContext
							.getResources()
							.getString(
									R.string.rangefinder_label_distanceunit_meter);
					break;
				case 2:
					output = mContext
							.getResources()
							.getString(
									R.string.rangefinder_label_distanceunit_yard);
					break;
				default:
					output = mContext
							.getResources()
							.getString(
									R.string.rangefinder_label_distanceunit_meter);
					break;
			}
		}
		else
		{
			// by default we show METERS unit...
			output = mContext
					.getResources()
					.getString(
							R.string.rangefinder_label_distanceunit_meter);
		}
		return output;
	}

	/**
	 * Computes the great-circle midpoint of two coordinates given in degrees and returns it in
	 * degrees.
	 */
	public LatLng calculateMiddlePoint(double lat1, double lon1, double lat2, double lon2)
	{
		double dLon = Math.toRadians(lon2 - lon1);

		// Bx and By convert lat2 to radians themselves, so they must be computed from the degree
		// inputs before lat2 is reassigned below, or it would be converted twice.
		double Bx = Math.cos(Math.toRadians(lat2)) * Math.cos(dLon);
		double By = Math.cos(Math.toRadians(lat2)) * Math.sin(dLon);

		// Only lat1, lat2 and lon1 are converted in place; lon2 is used only through dLon above.
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		lon1 = Math.toRadians(lon1);

		// e.g. (0,0) and (0,90) give Bx = 0 and By = 1, so lat3 = atan2(0, sqrt(2)) = 0 and lon3 =
		// atan2(1, 1) = 45 degrees.
		double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
				Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));

		double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

		LatLng returnValue = new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
		return returnValue;
	}

	public String getCurrentTimeFormat1()
	{
		String returnValue = "";
		Date now = new Date();

		// format 1995-02-04T22:04:22
		SimpleDateFormat temp_dateformat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss", Locale.UK);

		// UTC makes the string independent of the device's time zone, and Locale.UK keeps Western
		// digits whatever the device language.
		temp_dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

		returnValue = temp_dateformat.format(now.getTime());

		return returnValue;
	}

	public String getCurrentTimeFormat2()
	{
		String returnValue = "";
		Date now = new Date();

		// format 2011-06-02T09:53:10.510+0000
		SimpleDateFormat temp_dateformat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK);

		// With the zone fixed to UTC, the Z pattern always prints +0000 as in the sample, and SSS
		// adds milliseconds.
		temp_dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

		returnValue = temp_dateformat.format(now.getTime());

		return returnValue;
	}

	/**
	 * Returns hole number mapped to the handicap strokes of up to four players, or null when the
	 * course par sums to 0 or no player gets a game handicap. The user is stored under key 1 and
	 * other players under their playerNo, so another player numbered 1 replaces the user's entry.
	 */
	public SparseArray<CustomParItem> calculateCustomPars(HoleSetObject courseHoleSet, int userGender, float userHcp, int userTeeId,
														  ArrayList<OtherPlayersItem> otherPlayersArray,
														  SparseArray<ScorecardStatisticsItem> teeStatistic)
	{
		SparseArray<CustomParItem> customParArray = new SparseArray<CustomParItem>();
		// playerNo -> game hcp
		SparseIntArray tempHoleArray = new SparseIntArray();
		CustomParItem customParArrayItem;
		// Sum of the par of every hole; it is the Par term of the game handicap and guards against
		// an empty or parless hole set.
		int wholePar = 0;

		// get whole par for course set
		for (int i = 0; i < courseHoleSet.getAllHoles().size(); i++)
		{
			wholePar = wholePar + ((HoleSetHolesItem) courseHoleSet.getAllHoles().get(i)).getPar();
		}

		if (wholePar != 0)
		{
			// gender for player 1 (user)
			switch (userGender)
			{
				case 2: // female
					// Women use the female course rating and slope of their tee. If either is 0 or
					// the tee has no statistics, the male values are tried, and failing those the
					// handicap is cast to int, which truncates toward zero, e.g. 18.7 becomes 18
					// and -2.7 becomes -2.
					if (teeStatistic.get(userTeeId) != null
							&& teeStatistic.get(userTeeId).getFemaleCr() != 0.0
							&& teeStatistic.get(userTeeId).getFemaleSlope() != 0)
					{
						tempHoleArray.put(
								1,
								calculateGameHcp(
										userHcp,
										teeStatistic.get(userTeeId).getFemaleCr(),
										teeStatistic.get(userTeeId)
												.getFemaleSlope(), wholePar));
					}
					else
					{
						Log.d(TAG,
								"Female CR or Slope was 0. Trying to calculate with mens values");
						if (teeStatistic.get(userTeeId) != null
								&& teeStatistic.get(userTeeId).getMaleCr() != 0.0
								&& teeStatistic.get(userTeeId).getMaleSlope() != 0)
						{
							tempHoleArray.put(
									1,
									calculateGameHcp(
											userHcp,
											teeStatistic.get(userTeeId).getMaleCr(),
											teeStatistic.get(userTeeId).getMaleSlope(),
											wholePar));
						}
						else
						{
							Log.w(TAG, "Mens CR or Slope was 0. We use users truncated hcp");
							tempHoleArray.put(1, (int) userHcp);
						}

					}
					break;

				case 1:// male
					// Men have no fallback to female values; missing or zero male values go
					// straight to the truncated handicap.
					if (teeStatistic.get(userTeeId) != null
							&& teeStatistic.get(userTeeId).getMaleCr() != 0.0
							&& teeStatistic.get(userTeeId).getMaleSlope() != 0)
					{
						tempHoleArray.put(
								1,
								calculateGameHcp(
										userHcp,
										teeStatistic.get(userTeeId).getMaleCr(),
										teeStatistic.get(userTeeId)
												.getMaleSlope(), wholePar));
					}
					else
					{
						Log.w(TAG,
								"Mens CR or Slope was 0. We use users truncated hcp");
						tempHoleArray.put(1, (int) userHcp);
					}
					break;

				default:
					// unknown gender: no game hcp for the user
					break;
			}// switch /case

			// the same for other players if any
			for (OtherPlayersItem item : otherPlayersArray)
			{
				// Each other player goes through the same female, then male, then truncated chain,
				// using their own tee and playerNo.
				switch (item.getGender())
				{
					case 2: // female
						if (teeStatistic.get(item.getTeeId()) != null
								&& teeStatistic.get(item.getTeeId())
								.getFemaleCr() != 0.0
								&& teeStatistic.get(item.getTeeId())
								.getFemaleSlope() != 0)
						{
							tempHoleArray
									.put(item.getPlayerNo(),
											calculateGameHcp(
													item.getHcp(),
													teeStatistic.get(
															item.getTeeId())
															.getFemaleCr(),
													teeStatistic.get(
															item.getTeeId())
															.getFemaleSlope(),
													wholePar));
						}
						else
						{
							Log.d(TAG,
									"Female CR or Slope was 0. Trying to calculate with mens values");
							if (teeStatistic.get(item.getTeeId()) != null
									&& teeStatistic.get(item.getTeeId())
									.getMaleCr() != 0.0
									&& teeStatistic.get(item.getTeeId())
									.getMaleSlope() != 0)
							{
								tempHoleArray
										.put(item.getPlayerNo(),
												calculateGameHcp(
														item.getHcp(),
														teeStatistic
																.get(item.getTeeId())
																.getMaleCr(),
														teeStatistic
																.get(item.getTeeId())
																.getMaleSlope(),
														wholePar));
							}
							else
							{
								Log.w(TAG,
										"Mens CR or Slope was 0. We use users truncated hcp");
								tempHoleArray.put(item.getPlayerNo(), (int) item.getHcp());
							}
						}
						break;

					case 1:// male
						if (teeStatistic.get(item.getTeeId()) != null
								&& teeStatistic.get(item.getTeeId())
								.getMaleCr() != 0.0
								&& teeStatistic.get(item.getTeeId())
								.getMaleSlope() != 0)
						{
							tempHoleArray
									.put(item.getPlayerNo(),
											calculateGameHcp(
													item.getHcp(),
													teeStatistic.get(
															item.getTeeId())
															.getMaleCr(),
													teeStatistic.get(
															item.getTeeId())
															.getMaleSlope(),
													wholePar));
						}
						else
						{
							Log.w(TAG,
									"Mens CR or Slope was 0. We use users truncated hcp");
							tempHoleArray.put(item.getPlayerNo(), (int) item.getHcp());
						}
						break;

					default:
						// unknown gender: no game hcp for this player
						break;
				}// switch

			} // for

			// there should be at least one player.
			if (tempHoleArray.size() > 0)
			{
				// get custom par for all holes
				for (int i = 0; i < courseHoleSet.getAllHoles().size(); i++)
				{
					// A new item for each hole, so a player without a value keeps the item's
					// default on that hole.
					customParArrayItem = new CustomParItem();

					// only players 1 to 4 are stored
					for (int j = 0; j < tempHoleArray.size(); j++)
					{
						// keyAt walks the stored player numbers in ascending order; the switch
						// below keeps keys 1 to 4 and drops any other.
						int playerKey = tempHoleArray.keyAt(j);

						// A game handicap of 0 is skipped, leaving that player's field at the
						// item's default.
						if (tempHoleArray.get(playerKey, 0) != 0)
						{
							// e.g. handicap 18.4, slope 130, rating 72.1 and par 72 give
							// round(130*18.4/113 + 0.1) = round(21.27) = 21. Every hole then gets
							// 21/18 = 1 stroke, plus 1 more where the hole hcp is at most 21%18 =
							// 3.
							int newCustomPar = calculateGamePar(
									tempHoleArray.get(playerKey),
									((HoleSetHolesItem) courseHoleSet.getAllHoles().get(i)).getHcp());

							switch (playerKey)
							{
								case 1:
									customParArrayItem.setP1Par(newCustomPar);
									break;
								case 2:
									customParArrayItem.setP2Par(newCustomPar);
									break;
								case 3:
									customParArrayItem.setP3Par(newCustomPar);
									break;
								case 4:
									customParArrayItem.setP4Par(newCustomPar);
									break;
								default:
									break; // do nothing
							}
						}
					} // end of for j

					// Keyed by the hole's own number, not by its position in the list.
					customParArray.put(((HoleSetHolesItem) courseHoleSet.getAllHoles().get(i)).getHoleNo(),
							customParArrayItem);

				} // for i
				return customParArray;
			}// if tempHoleArray.size() > 0
		}
		else
		{
			Log.e(TAG, "Course whole par was 0");
		}
		// if above statements are not true, we return null
		return null;
	}

	/**
	 * The float slope term is added to the double rating-minus-par term, then the sum is rounded
	 * half up to a whole game handicap.
	 */
	private int calculateGameHcp(float hcp, double cr, int slope, int par)
	{
		// Gamehcp = hcp * ( Slope / 113 ) + ( CR - Par )
		return (int) Math.round(slope * hcp / 113f + (cr - par));
	}

	// calculates the player's par for a hole from the game handicap
	private int calculateGamePar(int gameHcp, int holeHcp)
	{
		int returnable = 0;
		// Each full 18 gives every hole one stroke, and the remainder gives one more to holes
		// whose hcp is at most the remainder. Java division truncates toward zero, so a game
		// handicap of -3 gives 0, and -3%18 = -3 never reaches a positive hole hcp.
		returnable = gameHcp / 18;
		if ((gameHcp % 18) >= holeHcp)
		{
			returnable = returnable + 1;
		}
		return returnable;
	}

	/**
	 * calculates bogey score
	 * bogey score = (customPar - strokesCount) + 2
	 *
	 * @param strokesCount strokeScore of a hole
	 * @param customPar    the handicap par
	 * @return 2 = strokes equal custom par, 1 = one stroke over, 0 = more strokes
	 */
	public int calculateBogeyScore(int strokesCount, int customPar)
	{
		int output = 0;

		// Taken together, the branches compute max(0, customPar - strokesCount + 2), e.g. 3
		// strokes on custom par 5 give 4, 6 strokes give 1 and 7 give 0.
		if (strokesCount < customPar)
		{
			output = ((customPar - strokesCount) + 2);
		}
		else if (strokesCount == customPar)
		{
			output = 2;
		}
		else if (strokesCount == (customPar + 1))
		{
			output = 1;
		}
		else
		{
			output = 0;
		}

		return output;
	}

	/**
	 * Encodes the choices as the sum of 1, 2 and 4, so each combination gets its own value from 1
	 * to 7; all false matches no branch and returns 0.
	 */
	public int checkSomeFlag(boolean portal, boolean facebook, boolean twitter)
	{
		// 1 = portal, 2 = facebook, 4 = twitter; combinations are summed
		int flag = 0;

		if (portal && !facebook && !twitter)
		{
			flag = 1;
		}
		else if (!portal && facebook && !twitter)
		{
			flag = 2;
		}
		else if (portal && facebook && !twitter)
		{
			flag = 3;
		}
		else if (!portal && !facebook && twitter)
		{
			flag = 4;
		}
		else if (portal && !facebook && twitter)
		{
			flag = 5;
		}
		else if (!portal && facebook && twitter)
		{
			flag = 6;
		}
		else if (portal && facebook && twitter)
		{
			flag = 7;
		}
		return flag;
	}

	/*
	 * Converts an offset in meters along the line between two points
	 * into an angle in degrees.
	 */
	public double calcutionByDistance(final Location startPoint, final Location endPoint,
									  final double offsetInMeters)
	{
		// Haversine terms: a is the squared half-chord and c the central angle in radians between
		// the points on a sphere.
		double dLat = Math.toRadians((endPoint.getLatitude() - startPoint.getLatitude()));
		double dLon = Math.toRadians((endPoint.getLongitude() - startPoint.getLongitude()));

		double a = Math.sin(dLat / 2) *
				Math.sin(dLat / 2) +
				Math.cos(Math.toRadians(startPoint.getLatitude())) *
						Math.cos(Math.toRadians(endPoint.getLatitude())) *
						Math.sin(dLon / 2) *
						Math.sin(dLon / 2);
		// central angle between the points in radians
		double c = 2 * Math.asin(Math.sqrt(a));

		// The platform distance is taken as the length in meters of that same angle, so c divided
		// by it is radians per meter; identical points make both 0 and the result NaN.
		double distanceBetweenPoints = startPoint.distanceTo(endPoint);

		// angle per meter multiplied by the offset
		double radians = c / distanceBetweenPoints * offsetInMeters;

		// e.g. an offset equal to the whole distance returns the central angle itself, in degrees.
		return Math.toDegrees(radians);
	}

	/**
	 * Performs the same great-circle midpoint computation as calculateMiddlePoint and returns that
	 * midpoint in degrees.
	 */
	public LatLng calculateDistanceBetweenTwoPoints(double lat1, double lon1, double lat2, double lon2)
	{
		double dLon = Math.toRadians(lon2 - lon1);

		double Bx = Math.cos(Math.toRadians(lat2)) * Math.cos(dLon);
		double By = Math.cos(Math.toRadians(lat2)) * Math.sin(dLon);

		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		lon1 = Math.toRadians(lon1);

		double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
				Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));

		double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

		LatLng returnValue = new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
		return returnValue;
	}

	/*
	 * Calculates slope angle for two Points
	 */
	@SuppressWarnings("unused")
	private double calculateSlope(double x_1, double y_1, double x_2,
								  double y_2, boolean calculateInDegrees)
	{
		double x = (x_2 - x_1);
		double y = (y_2 - y_1);
		double slope_m = Math.atan2(x, y);
		if (calculateInDegrees)
		{
			slope_m = Math.toDegrees(slope_m);
		}
		return slope_m;
	}

}
