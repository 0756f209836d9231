/*
 * Parses a calibration configuration, stored as delimited text, into an ACI. The text comes either
 * as raw bytes or from a file path. The first text line is a header whose second part names the
 * field separator. Each later non-empty line becomes a list of fields. Values are then read
 * strictly by row position. The byte-based reader fills the full configuration, through means,
 * standard deviations and filtered values. The path-based reader stops after handedness.
 * getRawDataFromFile loads a whole file as bytes in the form getConfigFromData expects.
 */
package com.elvofen.caddieon.calibration;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

/**
 * Reads an algorithm configuration from delimited text and converts it to an ACI.
 */
public class ACR {

    private static final String TAG = "ACR";

    private static final boolean DEVELOPER_MODE = true;
	
	/**
	 * Builds an ACI from the whole byte payload. A missing row, a non-numeric field, a bad UUID or
	 * an unknown handedness value makes it throw instead of returning a partial object.
	 */
	public static ACI getConfigFromData(byte[] algorithmTargetBytes) {

        ACI mACI = new ACI();

        Log.d(TAG, "Creating filescanner");
		Scanner parser = new Scanner(new ByteArrayInputStream(algorithmTargetBytes));
		
		List<List<String>> lines = new ArrayList<List<String>>();
		// Rows are split on the newline character only. Each field therefore keeps whatever other
		// characters surround it on that line.
		parser.useDelimiter("\n");
		String splitString = CA.getString(3);
		Log.d(TAG, "Splitting lines");
		if (parser.hasNext()) {
			// The header line is consumed here and never added to lines, so row 0 below is the
			// first line after the header. The separator is the second piece of the header.
			// String.split treats it as a regular expression.
			splitString = parser.next().split(CA.getString(37))[1];
		}
		while (parser.hasNext()) {
			String line = parser.next();
			// Blank lines are skipped, so row indices count non-empty lines only.
			if (line.length() != 0) {
				String[] temp = line.split(splitString);
				lines.add(Arrays.asList(temp));
			}
		}
		parser.close();
        Log.d(TAG, "Result:  " + lines.size() + " lines");
		for (int jj = 0; jj < 10; jj++) {
			Log.d(TAG, lines.get(jj).toString());
		}

		// Cursor into lines. Each read written as lineNbr++ consumes one row, so the order of the
		// setter calls fixes the file layout.
		int lineNbr = 0;

        Log.d(TAG, "Getting putt target id");
        // Row 0 holds the target UUID in column 1. Rows 1 to 4 hold the peak windows, and row 5
        // holds the target length.
        mACI.setPuttTargetId(UUID.fromString(lines.get(lineNbr++).get(1)));

        // The value is parsed once for the log and again for the setter. A bad number therefore
        // fails in the log call.
        Log.d(TAG, "Getting putt peak window start " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setPuttPeakPositionWindowStart(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt peak window end " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setPuttPeakPositionWindowEnd(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting swing peak window start " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSwingPeakPositionWindowStart(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting swing peak window end " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSwingPeakPositionWindowEnd(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt target length ");
        mACI.setTargetLength(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt target");
        // The target length from row 5 sizes all three coordinate arrays.
        double[] fArray = new double[mACI.getTargetLength()];
		double[] fArray2 = new double[mACI.getTargetLength()];
		double[] fArray3 = new double[mACI.getTargetLength()];

        lineNbr++;  // skip the row before the target values

        int k;
        for (k=0; k < mACI.getTargetLength(); k++) {
			// Row indices use the fixed offset k + 7, which matches the cursor only because six
			// header rows plus one skipped row precede the target. For example, a length of 100
			// reads rows 7 to 106, with X, Y and Z in columns 0, 1 and 2.
			fArray[k] = Double.valueOf(lines.get(k + 6 + 1).get(0));
			fArray2[k] = Double.valueOf(lines.get(k + 6 + 1).get(1));
			fArray3[k] = Double.valueOf(lines.get(k + 6 + 1).get(2));
		}
		Log.d(TAG, "Got target from lines " + lineNbr + " - " + (k + 6 + 1 + 1));
		// Moves the cursor to the row after the target, for example row 107 for a length of 100.
		// That row is logged and skipped, so minimum pitch comes from row 108.
		lineNbr = k + 6 + 1;
        mACI.setPuttTargetX(fArray);
        mACI.setPuttTargetY(fArray2);
        mACI.setPuttTargetZ(fArray3);
		for (k = (fArray.length - 5); k < fArray.length; k++) {
			Log.d(TAG, fArray[k] + "");
		}
		Log.d(TAG, lines.get(lineNbr).toString());
		lineNbr++;
		Log.d(TAG, lines.get(lineNbr).toString());

        Log.d(TAG, "Getting minimum pitch");
        // Continuing the length-100 example: pitch limits come from rows 108 and 109, roll limits
        // from 110 and 111, shifts from 112 to 114, and handedness from 115.
        mACI.setMinPitch(Double.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting maximum pitch");
        mACI.setMaxPitch(Double.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting minimum roll");
        mACI.setMinRoll(Double.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting maximum roll");
        mACI.setMaxRoll(Double.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting constant shift X " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftX(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting constant shift Y " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftY(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting constant shift Z " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftZ(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting handedness " + lines.get(lineNbr).get(1));
        // Only the two CA strings are accepted. Any other value aborts with
        // InvalidParameterException. The cursor stays on the handedness row, which the three
        // increments below rely on.
        if (lines.get(lineNbr).get(1).equals(CA.getString(38))) {
            mACI.setHandedness(ACI.getRightHanded());
        } else if (lines.get(lineNbr).get(1).equals(CA.getString(39))) {
            mACI.setHandedness(ACI.getLeftHanded());
        } else {
            throw new InvalidParameterException("Malformed file.");
        }

        // the mean values are three rows after the handedness row
        lineNbr++;
        lineNbr++;
        lineNbr++;

		Log.d(TAG, "Getting mean X " + lines.get(lineNbr).get(1));
        // The mean row holds X, Y and Z in columns 1, 2 and 3. Column 0 is not read. In the
        // example, this is row 118.
        mACI.setMeanX(Double.valueOf(lines.get(lineNbr).get(1)));

		Log.d(TAG, "Getting mean Y " + lines.get(lineNbr).get(2));
        mACI.setMeanY(Double.valueOf(lines.get(lineNbr).get(2)));

		Log.d(TAG, "Getting mean Z " + lines.get(lineNbr).get(3));
        mACI.setMeanZ(Double.valueOf(lines.get(lineNbr).get(3)));
		lineNbr++;

		// The standard deviation row follows the mean row directly and uses the same column
		// layout.
		Log.d(TAG, "Getting SD X " + lines.get(lineNbr).get(1));
        mACI.setSdX(Double.valueOf(lines.get(lineNbr).get(1)));

		Log.d(TAG, "Getting SD Y " + lines.get(lineNbr).get(2));
        mACI.setSdY(Double.valueOf(lines.get(lineNbr).get(2)));

		Log.d(TAG, "Getting SD Z " + lines.get(lineNbr).get(3));
        mACI.setSdZ(Double.valueOf(lines.get(lineNbr).get(3)));
		lineNbr++;

		// extract the filtered values count from the whole row
		String fCountString = lines.get(lineNbr).toString().replaceAll(CA.getString(40), "");
        // The count is taken from the whole row rendered as one string by List.toString, not from
        // a fixed column. After markers are removed, the text is cut between the CA delimiters and
        // the remainder is cleaned. Fields are therefore joined with ", " inside brackets before
        // this step.
        String[] tempFilteredArray = fCountString.split(CA.getString(41));
        String[] tempFilteredArray_count = tempFilteredArray[1].split(CA.getString(42));
        String final_filter_count = tempFilteredArray_count[0].replaceAll(CA.getString(43), "");

		// parseInt throws NumberFormatException if the cleaned text is not a plain integer.
		int filteredCount = Integer.parseInt(final_filter_count);
		Log.d(TAG, "Getting filtered values count: " + filteredCount);
        mACI.setFilteredCount(filteredCount);
		// The filtered values start two rows after the count row.
		lineNbr++;
		lineNbr++;

		Log.d(TAG, "Getting filtered values");
		double[] array_a = new double[filteredCount];
		double[] array_b = new double[filteredCount];
		double[] array_c = new double[filteredCount];
		// Each filtered row supplies three columns. A count of 0 leaves all three arrays empty.
		for (k = 0; k < filteredCount; k++) {
			array_a[k] = Double.valueOf(lines.get(lineNbr).get(0));
			array_b[k] = Double.valueOf(lines.get(lineNbr).get(1));
			array_c[k] = Double.valueOf(lines.get(lineNbr).get(2));
			lineNbr++;
		}
        mACI.setFilteredX(array_a);
        mACI.setFilteredY(array_b);
        mACI.setFilteredZ(array_c);
		return mACI;
	}
	
	/**
	 * Reads the same layout as getConfigFromData, but only through handedness. Means, standard
	 * deviations and filtered values are never set on the returned ACI. FileReader throws
	 * FileNotFoundException for a missing path.
	 */
	public static ACI getConfigFromFile(String path) throws FileNotFoundException {
        ACI mACI = new ACI();

        Log.d(TAG, "Creating filescanner");
		Scanner parser = new Scanner(new BufferedReader(new FileReader(path)));
		
		List<List<String>> lines = new ArrayList<List<String>>();
		// Lines are separated by the CA delimiter rather than the literal newline used by
		// getConfigFromData.
		parser.useDelimiter(CA.getString(44));
        String splitString = CA.getString(3);
		Log.d(TAG, "Splitting lines");
		// The finally block closes the reader even when the header split throws.
		try {
		if (parser.hasNext()) {
			splitString = parser.next().split(CA.getString(37))[1];
		}
		while (parser.hasNext()) {
			String line = parser.next();
			if (line.length() != 0) {
				String[] temp = line.split(splitString);
				lines.add(Arrays.asList(temp));
			}
		}
		} finally {
			parser.close();
		}
        Log.d(TAG, "Result:  " + lines.size() + " lines");
		for (int jj = 0; jj < 10; jj++) {
			Log.d(TAG, lines.get(jj).toString());
		}

		int lineNbr = 0;

        Log.d(TAG, "Getting putt target id: " + lines.get(lineNbr).get(1));
        mACI.setPuttTargetId(UUID.fromString(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt peak window start " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setPuttPeakPositionWindowStart(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt peak window end " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setPuttPeakPositionWindowEnd(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting swing peak window start " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSwingPeakPositionWindowStart(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting swing peak window end " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSwingPeakPositionWindowEnd(Integer.valueOf(lines.get(lineNbr++).get(1)));

        Log.d(TAG, "Getting putt target length ");
        mACI.setTargetLength(Integer.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting putt target");
		double[] fArray = new double[mACI.getTargetLength()];
		double[] fArray2 = new double[mACI.getTargetLength()];
		double[] fArray3 = new double[mACI.getTargetLength()];

        lineNbr++;  // skip the row before the target values

        int k;
		for (k=0; k < mACI.getTargetLength(); k++) {
			// Uses the same fixed offset of seven rows as the byte version. The six header rows
			// plus the skipped row put the first target value on row 7.
			fArray[k] = Double.valueOf(lines.get(k + 6 + 1).get(0));
			fArray2[k] = Double.valueOf(lines.get(k + 6 + 1).get(1));
			fArray3[k] = Double.valueOf(lines.get(k + 6 + 1).get(2));
		}
		Log.d(TAG, "Got target from lines " + lineNbr + " - " + (k + 6 + 1 + 1));
		lineNbr = k + 6 + 1;
        mACI.setPuttTargetX(fArray);
        mACI.setPuttTargetY(fArray2);
        mACI.setPuttTargetZ(fArray3);

		for (k = (fArray.length - 5); k < fArray.length; k++) {
			Log.d(TAG, fArray[k] + "");
		}
		Log.d(TAG, lines.get(lineNbr).toString());
		lineNbr++;
		Log.d(TAG, lines.get(lineNbr).toString());

		Log.d(TAG, "Getting minimum pitch");
        mACI.setMinPitch(Double.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting maximum pitch");
        mACI.setMaxPitch(Double.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting minimum roll");
        mACI.setMinRoll(Double.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting maximum roll");
        mACI.setMaxRoll(Double.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting constant shift X " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftX(Integer.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting constant shift Y " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftY(Integer.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting constant shift Z " + Integer.valueOf(lines.get(lineNbr).get(1)));
        mACI.setSmConstantShiftZ(Integer.valueOf(lines.get(lineNbr++).get(1)));

		Log.d(TAG, "Getting handedness " + lines.get(lineNbr).get(1));
        if (lines.get(lineNbr).get(1).equals(CA.getString(38))) {
            mACI.setHandedness(ACI.getRightHanded());
        } else if (lines.get(lineNbr).get(1).equals(CA.getString(39))) {
            mACI.setHandedness(ACI.getLeftHanded());
        } else {
            throw new InvalidParameterException("Malformed file.");
        }
		return mACI;
	}

	/**
	 * Reads the entire file into a buffer sized from File.length(). readFully fails with
	 * EOFException if fewer bytes arrive. The result is the input getConfigFromData expects.
	 */
	public static byte[] getRawDataFromFile(String path) throws FileNotFoundException, IOException {
		
		File f = new File(path);
	    byte[] buffer = new byte[(int) f.length()];
	    DataInputStream dis = new DataInputStream(new FileInputStream(f));
	    dis.readFully(buffer);
	    dis.close();
	    return buffer;
	}
}
