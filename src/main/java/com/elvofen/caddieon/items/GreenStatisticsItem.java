/*
 * Holds putting statistics: putt-count buckets over all holes, the same buckets limited to greens
 * in regulation, and chip-in, sand-save and scrambling counts. Every field is an independent
 * integer starting at zero. No field is derived from another, so totals such as mTotalPutts and
 * mGirTotal hold exactly what the caller set. The class has no checks, so negative or inconsistent
 * values pass through unchanged.
 */
package com.elvofen.caddieon.items;

public class GreenStatisticsItem {
	
	/* Private variables */
	private int m0Putts			= 0;
	private int m1Putts			= 0;
	private int m2Putts			= 0;
	private int m3Putts			= 0;
	private int mOver3Putts		= 0;
	private int mTotalPutts		= 0;
	/**
	 * The same bucketing limited to greens in regulation, matching the fields GirItem keeps.
	 */
	private int mGir0Putts		= 0;
	private int mGir1Putts		= 0;
	private int mGir2Putts		= 0;
	private int mGir3Putts		= 0;
	private int mGirOver3Putts	= 0;
	private int mGirTotal		= 0;
	private int mChipIns		= 0;
	private int mSandSaves		= 0;
	private int mScrambling		= 0;
	
	/* Getters */
	public int get0Putts() {
		return m0Putts;
	}
	
	public int get1Putts() {
		return m1Putts;
	}
	
	public int get2Putts() {
		return m2Putts;
	}
	
	public int get3Putts() {
		return m3Putts;
	}
	
	public int getOver3Putts() {
		return mOver3Putts;
	}
	
	public int getTotalPutts() {
		return mTotalPutts;
	}
	
	public int getGir0Putts() {
		return mGir0Putts;
	}
	
	public int getGir1Putts() {
		return mGir1Putts;
	}
	
	public int getGir2Putts() {
		return mGir2Putts;
	}
	
	public int getGir3Putts() {
		return mGir3Putts;
	}
	
	public int getGirOver3Putts() {
		return mGirOver3Putts;
	}
	
	public int getGirTotal() {
		return mGirTotal;
	}
	
	public int getSandSaves() {
		return mSandSaves;
	}
	
	/**
	 * The plural getter and setter names both map onto the single mScrambling field.
	 */
	public int getScramblings() {
		return mScrambling;
	}
	
	public int getChipIns() {
		return mChipIns;
	}
	
	
	/* Setters */
	
	public void set0Putts(int putts) {
		this.m0Putts = putts;
	}
	
	public void set1Putts(int putts) {
		this.m1Putts = putts;
	}
	
	public void set2Putts(int putts) {
		this.m2Putts = putts;
	}
	
	public void set3Putts(int putts) {
		this.m3Putts = putts;
	}
	
	public void setOver3Putts(int putts) {
		this.mOver3Putts = putts;
	}
	
	public void setTotalPutts(int putts) {
		this.mTotalPutts = putts;
	}
	
	public void setGir0Putts(int putts) {
		this.mGir0Putts = putts;
	}
	
	public void setGir1Putts(int putts) {
		this.mGir1Putts = putts;
	}
	
	public void setGir2Putts(int putts) {
		this.mGir2Putts = putts;
	}
	
	public void setGir3Putts(int putts) {
		this.mGir3Putts = putts;
	}
	
	public void setGirOver3Putts(int putts) {
		this.mGirOver3Putts = putts;
	}
	
	public void setGirTotal(int total) {
		this.mGirTotal = total;
	}
	
	public void setSandSaves(int saves) {
		this.mSandSaves = saves;
	}
	
	public void setScramblings(int count) {
		this.mScrambling = count;
	}
	
	public void setChipIns(int count) {
		this.mChipIns = count;
	}

}
