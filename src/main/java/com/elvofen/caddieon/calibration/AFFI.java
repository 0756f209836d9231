/*
 * Holds the outcome of one calibration check as mutable values. It stores measured pitch and roll
 * with their limits, pass flags, axis averages, filtered averages, Z extremes and a comparison
 * code. Every numeric field except the comparison code starts at -999 until a setter runs. The
 * pass flags start false. Each pass flag can be read as a boolean, as 1 or 0, or as a CA display
 * string. getComparisionString combines both flags with the comparison code into one of four
 * strings.
 */
package com.elvofen.caddieon.calibration;

public class AFFI {
	
	/**************   Variables      *****************************/

	private double mPitch = -999;
	private double mRoll = -999;
	private double mPitchLowerLimit = -999;
	private double mPitchUpperLimit = -999;
	private double mRollLowerLimit = -999;
	private double mRollUpperLimit = -999;
	private boolean mPitchResult = false;
	private boolean mRollResult = false;
	/**
	 * The value stays -999 unless setFpCheckResult is called.
	 */
	private int mFpCheckResult = -999;
	private double mAvgX = -999;
	private double mAvgY = -999;
	private double mAvgZ = -999;
	private double mFilteredXAvg = -999;
	private double mFilteredYAvg = -999;
	private double mFilteredZAvg = -999;
	private double mZMax = -999;
	private double mZMin = -999;
	/**
	 * Defaults to 0, not -999. Only the value 10 changes the string chosen by
	 * getComparisionString.
	 */
	private int mComparision;
	
	
	/**************   Set Methods      *****************************/
	public void setPitch(double pitch) {
		this.mPitch = pitch;
	}
	public void setRoll(double roll) {
		this.mRoll = roll;
	}
	public void setPitchLowerLimit(double pitchLowerLimit) {
		this.mPitchLowerLimit = pitchLowerLimit;
	}
	public void setPitchUpperLimit(double pitchUpperLimit) {
		this.mPitchUpperLimit = pitchUpperLimit;
	}
	public void setRollLowerLimit(double rollLowerLimit) {
		this.mRollLowerLimit = rollLowerLimit;
	}
	public void setRollUpperLimit(double rollUpperLimit) {
		this.mRollUpperLimit = rollUpperLimit;
	}
	public void setPitchResult(boolean pitchResult) {
		this.mPitchResult = pitchResult;
	}
	public void setRollResult(boolean rollResult) {
		this.mRollResult = rollResult;
	}
	public void setFpCheckResult(int fpCheckResult) {
		this.mFpCheckResult = fpCheckResult;
	}
	public void setAvgX(double avgX) {
		this.mAvgX = avgX;
	}
	public void setAvgY(double avgY) {
		this.mAvgY = avgY;
	}
	public void setAvgZ(double avgZ) {
		this.mAvgZ = avgZ;
	}
	public void setFilteredXAvg(double filteredXAvg) {
		this.mFilteredXAvg = filteredXAvg;
	}
	public void setFilteredYAvg(double filteredYAvg) {
		this.mFilteredYAvg = filteredYAvg;
	}
	public void setFilteredZAvg(double filteredZAvg) {
		this.mFilteredZAvg = filteredZAvg;
	}
	public void setZMax(double zMax) {
		this.mZMax = zMax;
	}
	public void setZMin(double zMin) {
		this.mZMin = zMin;
	}
	public void setComparision(int comparision) {
		this.mComparision = comparision;
	}
	
	/**************   Get Methods      *****************************/
	public double getPitch() {
		return this.mPitch;
	}
	public double getRoll() {
		return this.mRoll;
	}
	public double getPitchLowerLimit() {
		return this.mPitchLowerLimit;
	}
	public double getPitchUpperLimit() {
		return this.mPitchUpperLimit;
	}
	public double getRollLowerLimit() {
		return this.mRollLowerLimit;
	}
	public double getRollUpperLimit() {
		return this.mRollUpperLimit;
	}
	public boolean getPitchResult() {
		return this.mPitchResult;
	}
	public int getPitchResultInt() {
		// Returns 1 for a passed pitch check and 0 otherwise.
		return (this.mPitchResult)?1:0;
	}
	public String getPitchResultString(){
        // Chooses between two fixed CA strings, so the text depends only on the flag.
        return (this.mPitchResult) ? CA.getString(29) : CA.getString(30);
	}
	public boolean getRollResult() {
		return this.mRollResult;
	}
	public int getRollResultInt() {
		return (this.mRollResult)?1:0;
	}
	public String getRollResultString(){
        return (this.mRollResult) ? CA.getString(31) : CA.getString(32);
	}
	public double getAvgX() {
		return this.mAvgX;
	}
	public double getAvgY() {
		return this.mAvgY;
	}
	public double getAvgZ() {
		return this.mAvgZ;
	}
	public double getFilteredXAvg() {
		return this.mFilteredXAvg;
	}
	public double getFilteredYAvg() {
		return this.mFilteredYAvg;
	}
	public double getFilteredZAvg() {
		return this.mFilteredZAvg;
	}
	public double getZMax() {
		return this.mZMax;
	}
	public double getZMin() {
		return this.mZMin;
	}
	public int getFpCheckResult() {
		return this.mFpCheckResult;
	}
	public int getComparision() {
		return this.mComparision;
	}
	public String getComparisionString() {
			// Both checks passing with a code other than 10 gives string 33. Both passing with
			// code 10 gives 34. Either failing with code 10 gives 35. Either failing with any
			// other code gives 36. For example, pitch true, roll false and code 10 gives 35.
			return (this.mPitchResult && this.mRollResult && this.mComparision != 10) ? CA.getString(33) : (this.mPitchResult && this.mRollResult && this.mComparision == 10) ? CA.getString(34) : (this.mComparision == 10) ? CA.getString(35) : CA.getString(36);
	}
	
	
}
