/*
 * Java front end for the native libraries "ca" and "clipper", plus some sensor and geometry math
 * done in Java. Most public methods pass their arguments straight to a private native method, and
 * several first clone a byte array. CheckFPOnGreen averages 200 interleaved x, y, z readings from
 * a little-endian buffer and turns them into pitch and roll. It judges those angles against limits
 * built from filtered averages held in an ACI, or from built-in defaults, and records everything
 * in an AFFI. clipperOffset converts a latitude/longitude polygon to fixed-point integers, has
 * native code resize it, and converts the result back through convertStringIntToDouble.
 * processSwingStream and setNativeAlgorithmParameters read targets and window limits from an ACI,
 * the type that generateAlgorithmConfig has native code fill.
 */
package com.elvofen.caddieon.calibration;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Has no instance fields, so any state that carries over from one call to the next can only live
 * behind the native methods or in the objects passed in.
 */
public class CA {

    private static final String TAG = "CA";

    /**
     * G_RANGE_GREEN is the g-range that the short generateAlgorithmConfig overloads pass on by
     * default. setGRange accepts any int and returns the value the native side actually applied.
     */
    public static final int    G_RANGE_GREEN = 2;
    public static final int    G_RANGE_FAIRWAY_CLOSERANGE = 16;

    /**
     * getVersion joins VERSION and BUILD with a dash, giving "1.4-0.1", because Float.toString
     * prints 1.4f and 0.1f in their shortest form.
     */
    private static final float VERSION       = (float) 1.4;
    private static final float BUILD         = (float) 0.1;
    private static final String NOTES =
            "Fixed issues with huffman decoder not freeing memory";

    /**
     * Only gates the extra log line in CheckFPOnGreen's z-limit branch. generateAlgorithmConfig
     * and decompressChunk take their own developer_mode argument instead.
     */
    public static final boolean DEVELOPER_MODE = true;

    /**
     * Mode values that the two toggle methods hand to selectComparatorMode: 0 from
     * toggleComparatorPuttTopThreshold and 2 from toggleComparatorPositionCheck.
     */
    private static final int COMPARATOR_PUTT_TOP_THRESHOLD = 0;
    private static final int COMPARATOR_POSITION_CHECK    = 2;

    // Comparator results
    public static final int COMPARISION_RECOGNITION                       = 1;
    /**
     * Of these codes, CheckFPOnGreen sets only 1, 6 and 10, and CheckFPOffGreen only 1 or 5.
     * convertComparision passes any code to the native l, which returns a String.
     */
    public static final int COMPARISION_HIT_TOO_WEAK                      = 2;
    public static final int COMPARISION_HIT_TOO_STRONG                    = 3;
    public static final int COMPARISION_PEAK_DISTANCE_EXCEEDS_ALLOWED_LIMITS = 4;
    public static final int COMPARISION_SWING_TOO_WEAK                    = 5;
    public static final int COMPARISION_WRONG_STANCE                      = 6;
    public static final int COMPARISION_FP_NOT_CHECKED                    = 7;
    public static final int COMPARISION_FP_NOT_CHECKED_PROMODE            = 8;
    public static final int COMPARISION_FP_NOT_CHECKED_MAX_DEV_EXCEEDS    = 9;
    public static final int COMPARISION_Z_AVG_NOT_WITHIN_LIMITS           = 10;
    public static final int COMPARISION_FP_NOT_CHECKED_CA_OR_ACI_NULL     = 11;

    // FP Swing max dev
    public static final int    FP_SWING_MAX_DEV                           = 1100;

    /**
     * Start index handed to the ACI's filtered-range getters. numberOfSamples values are then read
     * from each returned array. If an array is shorter than that, the resulting exception sends
     * CheckFPOnGreen down its default path.
     */
    public static final int    FP_FILTERED_ARRAY_START_INDEX              = 101;
    /**
     * Half-widths of the z window: 210 around the ACI's filtered z average, or 300 around
     * FP_FILTERED_Z_AVG_DEFAULT when the filtered values could not be read. With the default
     * average, the window runs from -733.511 to -133.511.
     */
    public static final int    FP_FILTERED_Z_LIMIT_DEFAULT                = 300;
    public static final int    FP_FILTERED_Z_LIMIT                        = 210;
    /**
     * Fallback averages used when any filtered-range read throws. Through the pitch and roll
     * formulas they give a centre pitch of about -18.0 degrees and a centre roll of about -63.1
     * degrees. With the default tolerances the limits are then roughly -38.0 to 2.0 for pitch and
     * -78.1 to -48.1 for roll.
     */
    public static final double FP_FILTERED_X_AVG_DEFAULT                  = 311.3368;
    public static final double FP_FILTERED_Y_AVG_DEFAULT                  = -855.344;
    public static final double FP_FILTERED_Z_AVG_DEFAULT                  = -433.511;
    /**
     * Weight on x inside the roll denominator, sqrt(z² + 0.01·x²), so x only slightly damps roll.
     * Pitch uses the full sqrt(y² + z²).
     */
    public static final double FP_ROLL_U_FACTOR                           = 0.01;

    /**
     * Used only when the filtered values are missing; they then replace the pro-mode tolerances
     * that CheckFPOnGreen starts with. The down values are negative because they are added to the
     * centre angle to form the lower limit.
     */
    public static final int    FP_PITCH_TOLERANCE_UP_DEFAULT              = 20;
    public static final int    FP_ROLL_TOLERANCE_UP_DEFAULT               = 15;
    public static final int    FP_PITCH_TOLERANCE_DOWN_DEFAULT            = -20;
    public static final int    FP_ROLL_TOLERANCE_DOWN_DEFAULT             = -15;

    /**
     * Starting tolerances in CheckFPOnGreen, kept whenever the filtered values are read. Compared
     * with the defaults, only the upward pitch tolerance differs: 10 instead of 20.
     */
    public static final int FP_PITCH_TOLERANCE_UP_PROMODE = 10;
    public static final int FP_ROLL_TOLERANCE_UP_PROMODE = 15;
    public static final int FP_PITCH_TOLERANCE_DOWN_PROMODE = -20;
    public static final int FP_ROLL_TOLERANCE_DOWN_PROMODE = -15;

    // Earth radius
    public static final double RADIUS_EARTH_METERS = 6370973.27862;

    static {
        // Runs once when the class is initialised, before any native method can be called. If
        // either library cannot be loaded, loadLibrary throws UnsatisfiedLinkError and no native
        // method here can be used.
        System.loadLibrary("ca");
        System.loadLibrary("clipper");
    }

    /**
     * Logs the inputs, then sends a copy of swing_samples, together with pac's putt target arrays
     * and target length, to processTriaxisSwingStreamWithTargets. Cloning keeps the caller's array
     * apart from whatever the native side does with the buffer. pac must be non-null, because its
     * target length is read while logging.
     */
    public int processSwingStream(byte[] swing_samples, int size_of_array, double threshold, ACI pac) {
        Log.d(TAG, "Swing detection samples length " + swing_samples.length);
        Log.d(TAG, "Swing detection given length " + size_of_array);
        Log.d(TAG, "Swing detection target length " + pac.getTargetLength());
        Log.d(TAG, "Swing detection threshold " + threshold);

        return processTriaxisSwingStreamWithTargets(swing_samples.clone(), size_of_array, threshold,
                pac.getPuttTargetX(), pac.getPuttTargetY(), pac.getPuttTargetZ(), pac.getTargetLength());
    }

    /**
     * Centre angles come from the filtered averages in pac, or from defaults, and measured angles
     * from 200 raw readings. Pitch and roll must both lie strictly inside centre ± tolerance for
     * code 1; otherwise the code is 6. A raw z average outside the z window gives code 10 whatever
     * the orientation. When z fails, isFpCheckFromFileOverrideSet only makes the orientation
     * limits and results get computed and stored; the final code is still 10.
     */
    public AFFI CheckFPOnGreen(byte[] puttingSamples, int numberOfSamples,
                               ACI pac, boolean isFpCheckFromFileOverrideSet) {

        Log.d(TAG, "FP filter: Entered WD orientation on green check");

        AFFI fonePro = new AFFI();

        double sumOfZs = 0;
        double sumOfXs = 0;
        double sumOfYs = 0;
        int pitchToleranceUp = FP_PITCH_TOLERANCE_UP_PROMODE;
        int pitchToleranceDown = FP_PITCH_TOLERANCE_DOWN_PROMODE;
        int rollToleranceUp = FP_ROLL_TOLERANCE_UP_PROMODE;
        int rollToleranceDown = FP_ROLL_TOLERANCE_DOWN_PROMODE;
        // Cleared in the catch block, which also widens the z window from ±210 to ±300.
        boolean zLimitExists = true;

        // Values below should be initialized by default
        double sumOfFilteredZs = 0;
        double sumOfFilteredXs = 0;
        double sumOfFilteredYs = 0;

        double filteredZAverage = 0;
        double filteredXAverage = 0;
        double filteredYAverage = 0;

        // Any exception here, such as a null pac, a null array or an array shorter than
        // numberOfSamples, sets every average and tolerance to its default. Partial sums are then
        // ignored.
        try {
            // Filtered values to find the x, y and z averages
            double[] filteredXs = pac.getFilteredXRange(FP_FILTERED_ARRAY_START_INDEX,
                    numberOfSamples);
            double[] filteredYs = pac.getFilteredYRange(FP_FILTERED_ARRAY_START_INDEX,
                    numberOfSamples);
            double[] filteredZs = pac.getFilteredZRange(FP_FILTERED_ARRAY_START_INDEX,
                    numberOfSamples);

            // With numberOfSamples of 0 the loop is skipped, and 0.0/0 gives NaN averages without
            // throwing. NaN makes both z bounds NaN, so the inclusive z check fails and code 10
            // results.
            for (int i = 0; i < numberOfSamples; i++) {
                sumOfFilteredXs += filteredXs[i];
                sumOfFilteredYs += filteredYs[i];
                sumOfFilteredZs += filteredZs[i];
            }

            filteredXAverage = sumOfFilteredXs / numberOfSamples;
            filteredYAverage = sumOfFilteredYs / numberOfSamples;
            filteredZAverage = sumOfFilteredZs / numberOfSamples;
        } catch (Exception e) {

            // Use default values for y, x and z average if the filtered values were not found
            zLimitExists = false;
            Log.d(TAG, "FP filter: Filtered values not found, using default values: ");

            filteredXAverage = FP_FILTERED_X_AVG_DEFAULT;
            filteredYAverage = FP_FILTERED_Y_AVG_DEFAULT;
            filteredZAverage = FP_FILTERED_Z_AVG_DEFAULT;
            pitchToleranceUp = FP_PITCH_TOLERANCE_UP_DEFAULT;
            pitchToleranceDown = FP_PITCH_TOLERANCE_DOWN_DEFAULT;
            rollToleranceUp = FP_ROLL_TOLERANCE_UP_DEFAULT;
            rollToleranceDown = FP_ROLL_TOLERANCE_DOWN_DEFAULT;
        }

        fonePro.setFilteredXAvg(filteredXAverage);
        fonePro.setFilteredYAvg(filteredYAverage);
        fonePro.setFilteredZAvg(filteredZAverage);

        // Extract x, y and z readings from putting samples
        ByteBuffer bb = ByteBuffer.wrap(puttingSamples).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian order decides how each pair of bytes becomes a signed 16-bit value. The
        // short view starts at byte 0, so short index n covers bytes 2n and 2n+1.
        ShortBuffer sb = bb.asShortBuffer();

        // Take 200 readings of (x, y, z) starting at short index 1203
        short[] newSamples = new short[200 * 3];
        // Absolute short index 1203 starts at byte 2406. Reading 600 shorts needs at least 3606
        // bytes in puttingSamples. A shorter buffer makes get throw IndexOutOfBoundsException,
        // which this method does not catch.
        int start = 1203;

        for (int i = 0; i < (200 * 3); i++) {

            // We need shorts
            // Get the values from current i plus start
            newSamples[i] = sb.get(start + i);
        }

        // Assign 3 values (x, y, z) from newSamples at a time to sum variables
        // Starting from index 0
        for (int i = 0; i < 200; i++) {
            // Readings are interleaved x, y, z, so reading i sits at 3i, 3i+1 and 3i+2. For
            // example, reading 2 uses newSamples[6..8], which are buffer shorts 1209 to 1211.
            sumOfXs +=  newSamples[(i * 3)];
            sumOfYs +=  newSamples[(i * 3) + 1];
            sumOfZs += newSamples[(i * 3) + 2];
        }

        // Calculate averages
        double avgX = sumOfXs / 200;
        fonePro.setAvgX(avgX);

        Log.d(TAG, "FP filter: X average: " + avgX);
        double avgY = sumOfYs / 200;

        fonePro.setAvgY(avgY);
        Log.d(TAG, "FP filter: Y average: " + avgY);
        double avgZ = sumOfZs / 200;

        fonePro.setAvgZ(avgZ);
        Log.d(TAG, "FP filter: Z average: " + avgZ);

        // Set limits for z axis
        double zMin;
        double zMax;

        // Example with defaults: a z centre of -433.511 gives zMin -733.511 and zMax -133.511.
        // With a filtered centre of -400, the bounds are -610 and -190.
        if (zLimitExists) {

            zMin = filteredZAverage - FP_FILTERED_Z_LIMIT;
            zMax = filteredZAverage + FP_FILTERED_Z_LIMIT;
        } else {

            zMin = filteredZAverage - FP_FILTERED_Z_LIMIT_DEFAULT;
            zMax = filteredZAverage + FP_FILTERED_Z_LIMIT_DEFAULT;
        }

        // Both bounds are inclusive, so an average exactly at zMin or zMax passes.
        boolean zLimitsFailed = true;

        // Is average under top limit and above bottom limit
        if (avgZ <= zMax && avgZ >= zMin) {

            zLimitsFailed = false;
        }

        fonePro.setZMax(zMax);
        fonePro.setZMin(zMin);

        // Calculate and set angles from average readings
        double pitch;
        // atan2 of -x over the magnitude of y and z. The second argument is never negative, so the
        // result lies between -90 and 90 degrees.
        pitch = (Math.atan2(-avgX, Math.sqrt(avgY * avgY + avgZ * avgZ)));
        pitch = Math.toDegrees(pitch);
        fonePro.setPitch(pitch);

        double roll;
        double u = FP_ROLL_U_FACTOR;

        // Same idea for roll, but x enters the denominator weighted by u, so roll stays close to
        // atan2(y, |z|) unless x is large compared with z.
        roll = (Math.atan2(avgY, Math.sqrt(avgZ * avgZ + u * avgX * avgX)));
        roll = Math.toDegrees(roll);
        fonePro.setRoll(roll);

        // The limits are built from the filtered or default averages, not from the raw ones, so
        // the raw pitch and roll are judged against a stored centre.
        if (!zLimitsFailed || isFpCheckFromFileOverrideSet) {

            // Display averages
            Log.d(TAG, "FP filter: Filtered X average: " + filteredXAverage);
            Log.d(TAG, "FP filter: Filtered Y average: " + filteredYAverage);
            Log.d(TAG, "FP filter: Filtered Z average: " + filteredZAverage);

            // Display angles
            Log.d(TAG,  "FP filter: Pitch: " + pitch);
            Log.d(TAG,  "FP filter: Roll: " + roll);

            // The centre angles use the same formulas as the raw pitch and roll, applied to the
            // filtered or default averages and the same u.
            double pitchProFiltered = 0;
            double rollProFiltered = 0;

            // Calculate and set ProFiltered angles
            pitchProFiltered = (Math.atan2(-filteredXAverage,
                    Math.sqrt(filteredYAverage * filteredYAverage
                            + filteredZAverage * filteredZAverage)));
            pitchProFiltered = Math.toDegrees(pitchProFiltered);

            rollProFiltered = (Math.atan2(filteredYAverage,
                    Math.sqrt(filteredZAverage * filteredZAverage + u * filteredXAverage
                            * filteredXAverage)));
            rollProFiltered = Math.toDegrees(rollProFiltered);


            Log.d(TAG, "FP filter: pitchProFiltered: " + pitchProFiltered);
            Log.d(TAG, "FP filter: rollProFiltered: " + rollProFiltered);

            // Calculate Pitch lower and upper limits
            double pitchLowerLimit = pitchProFiltered + pitchToleranceDown;
            // Example in pro mode: a centre pitch of 5 gives limits -15 and 15, while the default
            // tolerances give -15 and 25. Both ends are exclusive in the checks below, so a pitch
            // of exactly 15 fails.
            double pitchUpperLimit = pitchProFiltered + pitchToleranceUp;

            // Calculate Roll lower and upper limits
            double rollLowerLimit = rollProFiltered + rollToleranceDown;
            double rollUpperLimit = rollProFiltered + rollToleranceUp;

            // Display limits for pitch and roll
            Log.d(TAG, "FP filter: Pitch lower limit: " + pitchLowerLimit);
            Log.d(TAG, "FP filter: Pitch upper limit: " + pitchUpperLimit);

            Log.d(TAG, "FP filter: Roll lower limit: " + rollLowerLimit);
            Log.d(TAG, "FP filter: Roll upper limit: " + rollUpperLimit);

            // Set pitch and roll limits to object
            fonePro.setPitchLowerLimit(pitchLowerLimit);
            fonePro.setPitchUpperLimit(pitchUpperLimit);

            fonePro.setRollLowerLimit(rollLowerLimit);
            fonePro.setRollUpperLimit(rollUpperLimit);

            // WD orientation check
            boolean pitchLimitsPassed = false;
            boolean rollLimitsPassed = false;

            // Check pitch
            if (pitch > pitchLowerLimit && pitch < pitchUpperLimit) {

                Log.d(TAG, "CheckFPOnGreen - FP filter: Pitch inside limits");
                pitchLimitsPassed = true;
            } else {
                Log.d(TAG, "CheckFPOnGreen - FP filter: Pitch outside limits");
            }

            // Check roll
            if (roll > rollLowerLimit && roll < rollUpperLimit) {

                Log.d(TAG, "CheckFPOnGreen - FP filter: Roll inside limits");
                rollLimitsPassed = true;
            } else {
                Log.d(TAG, "CheckFPOnGreen - FP filter: Roll outside limits");
            }

            // Set pitch and roll result to object
            fonePro.setPitchResult(pitchLimitsPassed);
            fonePro.setRollResult(rollLimitsPassed);

            // Return result
            if (pitchLimitsPassed && rollLimitsPassed) {

                Log.d(TAG, "CheckFPOnGreen - FP filter: WD orientation was OK, returning code 1");
                // The numeric FP check result is set only on this path. The wrong-stance and
                // z-failure paths set only the comparison code.
                fonePro.setFpCheckResult(1);
                fonePro.setComparision(COMPARISION_RECOGNITION);
            } else {

                Log.d(TAG, "FP filter: WD orientation was not OK, returning code 6");
                fonePro.setComparision(COMPARISION_WRONG_STANCE);
            }
        } else {

            fonePro.setComparision(COMPARISION_Z_AVG_NOT_WITHIN_LIMITS);
        }

        // Runs after the branch above. If the override let the orientation check run, its code 1
        // or 6 is replaced by 10 here, while the stored pitch and roll limits and results stay in
        // the AFFI.
        if (zLimitsFailed) {
            if (DEVELOPER_MODE) {
                Log.d(TAG, "FP filter: OVERRIDE ENABLED - Z avg not within limits, " +
                        "returning code " + COMPARISION_Z_AVG_NOT_WITHIN_LIMITS);
            }

            fonePro.setComparision( COMPARISION_Z_AVG_NOT_WITHIN_LIMITS );
        }

        return fonePro;
    }

    /**
     * Checking if we have hit the ball off green
     * @param maxSwingDev Max deviation from swing
     * @return Result with comparision 1 for OK or 5 for FAIL
     */
    public AFFI CheckFPOffGreen(int maxSwingDev) {

        Log.d(TAG, "FP filter: Entered WD orientation off green check");

        // Initialize variables
        int swingDevValue = maxSwingDev;

        // Get absolute device value from negative and positive swing max deviation value
        swingDevValue = Math.abs(swingDevValue);

        // Example: -120 and 120 both pass as 120, while 94 fails. Math.abs leaves
        // Integer.MIN_VALUE negative, so that input also counts as too weak. Only the comparison
        // code is set on the returned AFFI.
        AFFI fonePro = new AFFI();

        // Actual check if off green should know if our swingDev is greater or equal tan 95
        // If it isn't we will return Swing too weak
        // otherwise OK
        if (swingDevValue < 95) {

            Log.d(TAG, "FP filter: Swing was too weak, returning code " + COMPARISION_SWING_TOO_WEAK);
            fonePro.setComparision(COMPARISION_SWING_TOO_WEAK);
        } else {

            Log.d(TAG, "FP filter: Swing was OK, returning code " + COMPARISION_RECOGNITION);
            fonePro.setComparision(COMPARISION_RECOGNITION);
        }

        return fonePro;
    }

    /**
     * Reads a decimal integer string as a value with seven implied decimal places, undoing the
     * scaling in clipperOffset. The last seven characters go after an inserted point and the rest
     * before it: "600000000" becomes 60.0 and "-123" becomes -0.0000123. Short strings are first
     * zero-padded to seven digits. Null or empty input logs an error and returns 0. Non-digit
     * characters make Double.valueOf throw NumberFormatException, which is not caught here.
     */
    private double convertStringIntToDouble(String stringWithInt) {

        double doubleToReturn = 0;

        if (stringWithInt != null && stringWithInt.length() > 0) {

            // If negative and shorter than default
            if (stringWithInt.length() <= 7 && stringWithInt.startsWith("-")) {

                Log.d(TAG, "convertStringToDouble - Too short negative string: " + stringWithInt.length());

                String fixedLengthString = "-";

                // Counts the digits after the sign. "-123" has 3, so 4 zeros are added and the
                // string becomes "-0000123", leaving exactly seven digits after the sign. A sign
                // with seven digits, length 8, skips this branch and splits directly.
                int lengthDifference = 7 - (stringWithInt.length() - 1);

                for (int i = 0; i < lengthDifference; i++) {

                    fixedLengthString += "0";
                }

                fixedLengthString += stringWithInt.substring(1);

                Log.d(TAG, "convertStringToDouble - New filled string: " + fixedLengthString);

                stringWithInt = fixedLengthString;
            } else {
                // If shorter than default
                if (stringWithInt.length() < 7) {

                    Log.d(TAG, "convertStringToDouble - Too short positive string: " + stringWithInt.length());

                    String fixedLengthString = "0";

                    // The loop starts at 1 because one zero is already in fixedLengthString. For
                    // "123", lengthDifference is 4, so three more zeros give "0000123", and the
                    // empty integer part parses as ".0000123".
                    int lengthDifference = 7 - stringWithInt.length();

                    for (int i = 1; i < lengthDifference; i++) {

                        fixedLengthString += "0";
                    }

                    fixedLengthString += stringWithInt.substring(0);

                    Log.d(TAG, "convertStringToDouble - New filled string: " + fixedLengthString);

                    stringWithInt = fixedLengthString;
                }
            }

            // Get only what's left the return point
            String firstNumbers = stringWithInt.substring(0, stringWithInt.length() - 7);

            // Then from that string to the end
            String lastNumbers = stringWithInt.substring(stringWithInt.length() - 7, stringWithInt.length());

            // Concatenate
            String doubleToParse = firstNumbers + "." + lastNumbers;

            // Parse the double
            doubleToReturn = (Double.valueOf(doubleToParse));

            Log.d(TAG, "convertStringToDouble - String: " + stringWithInt + " Double: " + doubleToReturn);
        } else {

            Log.e(TAG, "String was null or length too short");
        }

        return doubleToReturn;
    }

    /**
     * Resizes a polygon of latitude/longitude points by offset through the native
     * clipperResizePolygon and returns the new points, numbered from 0. getX is treated as
     * latitude and getY as longitude, as the back-conversion shows. Returns null when cpList is
     * null, has fewer than 3 items, has a null first or last item, or the native call returns
     * null. An open polygon is closed by appending to cpList itself, so the caller's list grows by
     * one item.
     */
    public ArrayList<ClipperPolygonItem> clipperOffset(ArrayList<ClipperPolygonItem> cpList, double offset) {

        Log.d(TAG, "clipperOffset - Trying to calculate new polygon with offset: " + offset);

        ArrayList<ClipperPolygonItem> polygonWithOffset = null;

        // Check if list null before continuing
        if (cpList != null) {

            // We need minimum of 3 values
            if (cpList.size() >= 3) {

                Log.d(TAG, "clipperOffset - Checking if we need to copy the first item as end points");

                ClipperPolygonItem firstClipperPolygonItem = cpList.get(0);
                ClipperPolygonItem lastClipperPolygonItem = cpList.get(cpList.size() - 1);

                if (firstClipperPolygonItem != null && lastClipperPolygonItem != null) {

                    // Check that it's closed
                    if (firstClipperPolygonItem.getX() == lastClipperPolygonItem.getX()
                            && firstClipperPolygonItem.getY() == lastClipperPolygonItem.getY()) {

                        Log.d(TAG, "clipperOffset - First and last point matches. The polygon is closed");
                    } else {

                        Log.w(TAG, "clipperOffset - First and last point didn't match. Closing the polygon");
                        // The new item's index is the current size, the next free position.
                        // Because the arrays below are sized after this step, they include the
                        // closing point.
                        cpList.add(new ClipperPolygonItem(cpList.size(), firstClipperPolygonItem.getX(), firstClipperPolygonItem.getY()));
                    }

                    // Create int arrays
                    Log.d(TAG, "clipperOffset - Creating int arrays");
                    int polygonX[] = new int[cpList.size()];
                    int polygonY[] = new int[cpList.size()];

                    // Loop through cpList and convert + add to arrays
                    Log.d(TAG, "clipperOffset - Filling int arrays");
                    for (int i = 0; i < cpList.size(); i++) {

                        // Get temporary ClipperPolygonItem
                        ClipperPolygonItem tempClipper = cpList.get(i);

                        // Convert to radians
                        Log.d(TAG, "clipperOffset - Original X: " + tempClipper.getX() + " Y: " + tempClipper.getY());

                        double radianX = Math.toRadians(tempClipper.getX());
                        // Longitude is multiplied by cos(latitude) so that an east-west degree
                        // shrinks toward the ground length of a north-south one. Latitude goes to
                        // radians and straight back, so x keeps its value. Example: (60, 24)
                        // becomes (60, 12), since cos 60° = 0.5.
                        double radianY = Math.toRadians(tempClipper.getY()) * Math.cos(radianX);

                        Log.d(TAG, "clipperOffset - Radians X: " + radianX + " Y: " + radianY);

                        // Convert back to degrees
                        radianX = Math.toDegrees(radianX);
                        radianY = Math.toDegrees(radianY);

                        // Convert double to string with 7 decimals
                        String doubleXWith7Decimals = String.format(Locale.UK, "%.7f", radianX);
                        doubleXWith7Decimals = doubleXWith7Decimals.replace(".", "");
                        String doubleYWith7Decimals = String.format(Locale.UK, "%.7f", radianY);
                        doubleYWith7Decimals = doubleYWith7Decimals.replace(".", "");

                        // Convert string to int
                        int intConversionFromX = Integer.valueOf(doubleXWith7Decimals);
                        int intConversionFromY = Integer.valueOf(doubleYWith7Decimals);

                        Log.d(TAG, "clipperOffset - X: " + radianX + " Int(7): " + intConversionFromX + " Y: " + radianY + " Int(7): " + intConversionFromY);

                        // Add to int arrays
                        polygonX[i] = intConversionFromX;
                        polygonY[i] = intConversionFromY;
                    }

                    // Resize the polygon natively
                    ClipperReturnItem resultFromJni = clipperResizePolygon(polygonX, polygonY, cpList.size(), offset);

                    // A null result leaves polygonWithOffset null, so the caller gets null rather
                    // than an empty list.
                    if (resultFromJni != null) {

                        // Get polygon from return item
                        int extendedPolygonX[] = resultFromJni.getPolygonXArray();
                        // Only the first min(x length, y length) points are read below, so any
                        // extra entries in the longer array are dropped.
                        int extendedPolygonY[] = resultFromJni.getPolygonYArray();

                        // Get x and y lengths
                        int polygonLength = extendedPolygonX.length < extendedPolygonY.length
                                ? extendedPolygonX.length
                                : extendedPolygonY.length;

                        // Convert back
                        Log.d(TAG, "clipperOffset - Converting results");

                        // Create finished ArrayList
                        polygonWithOffset = new ArrayList<ClipperPolygonItem>();

                        // Convert each point back to latitude and longitude
                        for (int i = 0; i < polygonLength; i++) {

                            String extendedX = String.valueOf(extendedPolygonX[i]);
                            String extendedY = String.valueOf(extendedPolygonY[i]);

                            Log.d(TAG, "clipperOffset - ExtendedX: " + extendedX + " ExtendedY: " + extendedY);

                            double latitude = convertStringIntToDouble(extendedX);

                            // Reverse of the forward step: the longitude is divided by the cosine
                            // of the newly decoded latitude. Example: 600000000 and 120000000
                            // decode to 60.0 and 12.0, and 12 / 0.5 restores 24.0.
                            double longitude = Math.toRadians(convertStringIntToDouble(extendedY));
                            longitude = longitude / Math.cos(Math.toRadians(latitude));

                            // Convert back to degrees
                            longitude = Math.toDegrees(longitude);

                            Log.d(TAG, "clipperOffset - New Latitude: " + latitude + " Longitude: " + longitude);

                            polygonWithOffset.add(new ClipperPolygonItem(i, latitude, longitude));
                        }
                    } else {

                        Log.e(TAG, "Return item was null!");
                    }
                } else {

                    Log.e(TAG, "Unable to find first or last CPI");
                }
            } else {

                Log.e(TAG, "CPI size < 3");
            }
        } else {

            Log.e(TAG, "CPI was null!");
        }

        return polygonWithOffset;
    }

    /**
     * Native entry points backed by the libraries loaded in the static block. All are private, so
     * each is reached only through the Java wrappers in this class.
     */
    private native int a(byte[] puttingSamples , int numberOfSamples);
    private native int b(byte[] swingSamples, int swingLength, double swingBottomThreshold);

    private native int c(byte[] swingSamples, int swingLength, double swingBottomThreshold,
                         double[] x, double[] y, double[] z, int targetBufferSize);
    private native ClipperReturnItem clipperResizePolygon(int[] xPolygon, int[] yPolygon, int polygonArrayLength, double radius);
    private native int d(int hitPos, int swingPos);
    private native int e(int putt_window_start, int putt_window_end, int swing_window_start, int swing_window_end);
    private native int f(int comparator_mode);
    private native int g();
    private native int h();
    private native int i(int g_range);
    private native ACI j(byte[] rawputtingSamples, int rawputtingSamplesLength,
                         int target_start, int target_length, int handedness, int g_range,
                         ACI pac);
    private native int k(byte[] chunkData, int compressedChunkLengthBytes,
                         BAW decompressedChunk);
    private native String l(int comparisionResult);
    private static native String m(int pac_value);
    private static native int n(int pac_value);

    /**
     * The UUID strings come from getString with keys 1 and 2. Each call crosses into native code;
     * nothing is cached on the Java side.
     */
    public static String getDefaultUuidRight()            {return getString(1);}
    public static String getDefaultUuidLeft()             {return getString(2);}

    /**
     * Concatenates native strings from getString with the given target id and window values, with
     * keys 4 and 5 recurring between fields. Every getString here is a separate native call.
     */
    public static String getACIDebugLine1(String ptTargetID, int ptTPS, int ptTPE, int ptSPS, int ptSPE, int ptTL)
    {
        return getString(6)+ptTargetID+getString(4)
            +getString(7)+ptTPS+getString(4)+getString(8)+ptTPE+getString(4)
            +getString(9)+ptSPS+getString(4)+getString(10)+ptSPE+getString(5)+getString(11)
            +ptTL+getString(50)+getString(12);
    }

    /**
     * Same pattern for the pitch and roll bounds and the three integer parameters. The doubles are
     * appended in Java's default string form.
     */
    public static String getACIDebugLine2(double minPitch, double maxPitch, double minRoll, double maxRoll, int stableMotionConstant, int ALPHA, int BETA)
    {
        return getString(13)+getString(14)+minPitch+
               getString(4)+getString(15)+maxPitch+
               getString(4)+getString(16)+minRoll+
               getString(4)+getString(17)+maxRoll+
               getString(5)+getString(18)+stableMotionConstant+
               getString(4)+getString(19)+ALPHA+
               getString(4)+getString(20)+BETA +
               getString(4);
    }

    /**
     * Picks one of two fixed native strings by handedness, with no value appended.
     */
    public static String getACIDebugLine3(boolean in_handedness_right)
    {
        if(in_handedness_right) {
            return getString(21);
        } else {
            return getString(22);
        }
    }

    /**
     * The three means and the three standard deviations are each separated by getString(3),
     * followed by the filtered stream length.
     */
    public static String getACIDebugLine4(double meanX, double meanY, double meanZ, double stdX, double stdY, double stdZ, int length_of_filtered_stream)
    {
        return getString(23)+getString(24)+meanX+
            getString(3)+meanY+getString(3)+meanZ+getString(4)+getString(25)+stdX+
            getString(3)+stdY+getString(3)+stdZ+getString(5)+getString(26)+
            length_of_filtered_stream+getString(27)+getString(4)+getString(28)+getString(4);
    }



    /**
     * Returns e's value, but setNativeAlgorithmParametersDebug ignores it.
     */
    private int setComparatorPeakPositionWindowLimits(int putt_window_start, int putt_window_end, int swing_window_start, int swing_window_end) {


        return e(putt_window_start, putt_window_end, swing_window_start, swing_window_end);
    }

    /**
     * Single path to f; the two toggle methods supply only modes 0 and 2.
     */
    private int selectComparatorMode(int comparator_mode) {

        return f(comparator_mode);
    }

    public int toggleComparatorPuttTopThreshold() {
        return selectComparatorMode(COMPARATOR_PUTT_TOP_THRESHOLD);
    }

    public int toggleComparatorPositionCheck() {
        return selectComparatorMode(COMPARATOR_POSITION_CHECK);
    }


    public ACI generateAlgorithmConfig(boolean developer_mode, byte[] raw_putting_samples, int raw_putting_samples_length)
    {
        // Passes ACI.getRightHanded() as the handedness, then relies on the next overload's
        // defaults.
        return generateAlgorithmConfig(developer_mode, raw_putting_samples, raw_putting_samples_length, ACI.getRightHanded());
    }

    public ACI generateAlgorithmConfig(boolean developer_mode, byte[] raw_putting_samples, int raw_putting_samples_length, int handedness)
    {
        // Fills in target start 101, ACI's default target length and G_RANGE_GREEN.
        return generateAlgorithmConfig(developer_mode, raw_putting_samples, raw_putting_samples_length, 101,
                ACI.getDefaultTargetLength(), handedness, G_RANGE_GREEN);
    }

    /**
     * Creates an ACI for handedness 1, or 0 for any other value, while still passing the raw
     * handedness to native code with a copy of the samples. On success, a fresh random UUID
     * becomes the putt target id. If the native call returns null, the exception below is caught
     * and null is returned. If it throws, for example on null samples, the fresh ACI is returned
     * without an id.
     */
    public ACI generateAlgorithmConfig(boolean developer_mode, byte[] raw_putting_samples, int raw_putting_samples_length,
                                       int target_start, int target_length, int handedness, int g_range) {

        ACI algorithm_config;

        if(handedness == 1) {

            algorithm_config = new ACI(1);
        } else {

            algorithm_config = new ACI(0);
        }

        if(algorithm_config != null) {
            try {
                algorithm_config = proCreateAlgorithmConfigDebug(raw_putting_samples.clone(), raw_putting_samples_length,
                        target_start, target_length, handedness, g_range, algorithm_config);

                if (algorithm_config == null) {
                    throw new Exception("AC generation failed.");
                } else {
                    // Generate UUID
                    UUID uuid = UUID.randomUUID();

                    if (developer_mode) {
                        Log.d(TAG, "Generated new with UUID: " + uuid);
                    }

                    // Set in AC
                    algorithm_config.setPuttTargetId(uuid);
                }
            } catch (Exception e) {
                if (developer_mode) {
                    Log.e(TAG, "Check logcat for more info? " + e);
                }
            }
        }

        return algorithm_config;
    }

    public void setNativeAlgorithmParameters(ACI pac)
    {
        // Discards the debug text and keeps only the side effect of sending the window limits to
        // native code.
        setNativeAlgorithmParametersDebug(pac);
    }

    /**
     * Builds a text of pac's putt and swing peak-position window bounds, then passes the same four
     * values to the native comparator. pac must be non-null.
     */
    public String setNativeAlgorithmParametersDebug(ACI pac)
    {
        String response =
        getString(46)
        +getString(47)
        +pac.getPuttPeakPositionWindowStart()
        +getString(48)
        +pac.getPuttPeakPositionWindowEnd()
        +getString(44)
        +getString(49)
        +pac.getSwingPeakPositionWindowStart()
        +getString(48)
        +pac.getSwingPeakPositionWindowEnd()
        +getString(44);

        setComparatorPeakPositionWindowLimits(pac.getPuttPeakPositionWindowStart(), pac.getPuttPeakPositionWindowEnd(),
                                              pac.getSwingPeakPositionWindowStart(), pac.getSwingPeakPositionWindowEnd());
        return response;
    }

    public byte[] decompressChunk(boolean developer_mode, byte[] compressed_chunk)
    {
        // Decompresses a copy of compressed_chunk into a BAW through huffmanDecompressChunk. Only
        // a positive return value yields the BAW's bytes. Zero, a negative value, a null input
        // (its clone throws) or any other exception gives null, and exceptions are logged only in
        // developer mode.
        int retval = 0;
        BAW tempChunk = new BAW();

        if(tempChunk != null)
        {
            try {
                retval = huffmanDecompressChunk(compressed_chunk.clone(), compressed_chunk.length, tempChunk);
            } catch (Exception e) {
                if(developer_mode) {
                    Log.e(TAG, "Check logcat for more info? "+e);
                }
            }
        }

        return retval > 0 ? tempChunk.getBytes() : null;
    }



    public int processHitStream(byte[] putting_samples, int number_of_samples) {
        return a(putting_samples, number_of_samples);
    }

    public int processTriaxisSwingStream(byte[] swing_samples, int size_of_array, double threshold) {
        return b(swing_samples, size_of_array, threshold);
    }

    public int processTriaxisSwingStreamWithTargets(byte[] swing_samples, int size_of_array, double threshold,
                                                    double[] x, double[] y, double[] z, int size_of_target_array) {
        return c(swing_samples, size_of_array, threshold, x, y, z, size_of_target_array);
    }

    public int hitAndSwingMaxDeviationsMatchAHit(int hitPos, int swingPos) {
        return d(hitPos, swingPos);
    }

    private ACI proCreateAlgorithmConfigDebug(byte[] rawputtingSamples, int rawputtingSamplesLength,
                                              int target_start, int target_length, int handedness, int g_range,
                                              ACI pac) {
        return j(rawputtingSamples, rawputtingSamplesLength,
                 target_start, target_length, handedness, g_range, pac);
    }

    private int huffmanDecompressChunk(byte[] chunkData, int compressedChunkLengthBytes,
                                       BAW decompressedChunk)
    {
        return k(chunkData, compressedChunkLengthBytes, decompressedChunk);
    }

    public String convertComparision(int comparisionResult)
    {
        return l(comparisionResult);
    }

    public int process(byte[] putting_samples, int numberOfSamples) {

        // Same result as processHitStream. checkIfStroke treats -1 from it as no position.
        int hitPos = processHitStream(putting_samples, numberOfSamples);

        return hitPos;
    }

    public int checkIfStroke(byte[] putting_samples, int puttingSamplesLength,
                             byte[] swing_samples, int swingSamplesLength,
                             double ptThreshold)
    {
        int ifStroke = 0;

        // The swing stream runs first, then the hit stream, each on the caller's arrays without
        // copying. If either returns -1, the method returns 0 without calling the matcher;
        // otherwise it returns hitAndSwingMaxDeviationsMatchAHit's value for the two positions.
        int swingMaxDevPos = processTriaxisSwingStream(swing_samples, swingSamplesLength, ptThreshold);
        int hitPos = processHitStream(putting_samples, puttingSamplesLength);

        if(swingMaxDevPos != -1 && hitPos != -1) {
            Log.d(TAG, "Swing reFP filternized: " + swingMaxDevPos);
            Log.d(TAG, "Hit recognized: " + hitPos);
            ifStroke = hitAndSwingMaxDeviationsMatchAHit(hitPos, swingMaxDevPos);
            Log.d(TAG, "Stroke detected: " + ifStroke);
        }

        return ifStroke;
    }

    public int getHitMaxDev()
    {
        return g();
    }

    public int getSwingMaxDev()
    {
        return h();
    }

    public int setGRange(int g_range) {
        // Sets GRange to given target
        // Returns GRange actually set
        int returnableRange;

        // A result different from the request is logged as an error but not thrown, so callers
        // must compare the returned range themselves.
        returnableRange = i(g_range);

        if(returnableRange == g_range) {
            Log.d(TAG, "Set GRange to: " + returnableRange + " - OK");
        } else {
            Log.e(TAG, "Set GRange to: " + g_range + " - FAILED - Return: " + returnableRange);
        }

        return returnableRange;
    }

    public static int getInt(int pac_value) {
        // Static lookup by integer key in the native library. Like getString, it needs the static
        // block to have loaded the libraries.
        return n(pac_value);
    }

    public static String getString(int type) {
        return m(type);
    }

    public String getNotes()
    {
        return NOTES;
    }

    public String getVersion()
    {
        return String.valueOf(VERSION) + "-" + String.valueOf(BUILD);
    }

}
