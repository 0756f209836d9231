/*
 * Describes one playing partner: player number, names, handicap, tee id and tee name, gender,
 * buddy id, a per-hole score list and a primary flag. Three constructors fill different subsets.
 * The name-and-tee constructor leaves the player number and buddy id at 0, and the other two leave
 * the tee name empty. edit() rewrites the same fields as that constructor and leaves the number,
 * buddy id, scores and primary flag untouched.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class OtherPlayersItem {
	private int mPlayerNo = 0;
	private String mFirstName = "";
	private String mLastName = "";
	private float mHcp = 54.0f;
	private int mTeeId = 0;
	private String mTeeName = "";
	private int mGender = 1;
	private int mBuddyId = 0;
	/**
	 * Starts as an empty list; the second constructor and setScore replace it with the caller's
	 * list, so both then share one list.
	 */
	private ArrayList<OtherPlayersScoreItem> mScore = new ArrayList<OtherPlayersScoreItem>();
	private boolean mPrimary = false;

	/**
	 * Here id is the tee id and bId the buddy id; the score list stays empty and primary stays
	 * false.
	 */
	public OtherPlayersItem(int pId, String firstName, String lastName, float hcp, int id, int bId, int gender) {
		mPlayerNo = pId;
		mFirstName = firstName;
		mLastName = lastName;
		mHcp = hcp;
		mTeeId = id;
		mBuddyId = bId;
		mGender = gender;
	}

	public OtherPlayersItem(int pId, String firstName, String lastName, float hcp, int id, int bId, ArrayList<OtherPlayersScoreItem> score,
			int gender) {
		mPlayerNo = pId;
		mFirstName = firstName;
		mLastName = lastName;
		mHcp = hcp;
		mTeeId = id;
		mBuddyId = bId;
		mScore = score;
		mGender = gender;
	}

	public OtherPlayersItem(String firstName, String lastName, float hcp, int id, String name,
			int gender) {
		mFirstName = firstName;
		mLastName = lastName;
		mHcp = hcp;
		mTeeId = id;
		mTeeName = name;
		mGender = gender;
	}
	
	public void edit(String firstName, String lastName, float hcp, int id, String name,
			int gender) {
		mFirstName = firstName;
		mLastName = lastName;
		mHcp = hcp;
		mTeeId = id;
		mTeeName = name;
		mGender = gender;
	}
	
	public int getPlayerNo() {
		return mPlayerNo;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}
	
	/**
	 * Joins the names with one space, for example "Anna" and "Berg" give "Anna Berg"; a null name
	 * appears as the text "null".
	 */
	public String getWholeName() {
		String wholeName = mFirstName + " " + mLastName;
		return wholeName;
	}
	
	/**
	 * Takes the first character of each name, for example "Anna" and "Berg" give "AB"; an empty
	 * name makes charAt(0) throw StringIndexOutOfBoundsException, and a null name throws
	 * NullPointerException.
	 */
	public String getInitials() {
		String firstNameSub = String.valueOf(mFirstName.charAt(0));
		String lastNameSub = String.valueOf(mLastName.charAt(0));
		String initials = firstNameSub + lastNameSub;
		return initials;
	}
	
	public float getHcp() {
		return mHcp;
	}

	public int getTeeId() {
		return mTeeId;
	}

	public String getTeeName() {
		return mTeeName;
	}

	public int getBuddyId() {
		return mBuddyId;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this player.
	 */
	public ArrayList<OtherPlayersScoreItem> getScore() {
		return mScore;
	}
	
	public boolean getPrimary() {
		return mPrimary;
	}
	
	public int getGender() {
		return mGender;
	}
	
	public void setPlayerNo(int pno) {
		mPlayerNo = pno;
	}
	
	public void setScore(ArrayList<OtherPlayersScoreItem> score) {
		mScore = score;
	}
	
	public void setPrimary(boolean prim) {
		mPrimary = prim;
	}

}
