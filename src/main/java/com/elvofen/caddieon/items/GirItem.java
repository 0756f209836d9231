/*
 * Counts greens in regulation, bucketed by putts taken: zero, one, two, three, and more than
 * three. It also keeps a GIR total and a sand-save count. Fields start at zero and nothing is
 * computed here, so mGirTotal is not checked against the sum of the buckets. A caller that wants
 * them to agree must set both.
 */
package com.elvofen.caddieon.items;

public class GirItem {
	
	/* Private variables */
	private int mGir0Putts		= 0;
	private int mGir1Putts		= 0;
	private int mGir2Putts		= 0;
	private int mGir3Putts		= 0;
	/**
	 * Bucket for GIR holes needing four or more putts.
	 */
	private int mGirOver3Putts	= 0;
	private int mGirTotal		= 0;
	private int mSandSaves		= 0;

	/* Getters */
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
	
	
	/* Setters */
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

	
}
