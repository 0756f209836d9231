package com.elvofen.caddieon.items;

import android.util.SparseArray;

public class ClubsListObject {
	
	/**
	 *  Stores information about clubSets and its clubs. Provides a container to store clubs in clubSets.
	 */
	
	private int mClubSetId 							= 0;
	private int mClubSetNo 							= 0;
	private String mClubSetName 					= "";
	/**
	 * Keyed by club number, and SparseArray keeps the keys in ascending order.
	 */
	private SparseArray<ClubItem> mClubsInSet 		= new SparseArray<ClubItem>(); 
	
	public ClubsListObject(){
		
	}
	
	public ClubsListObject(int clubSetId, int clubSetNo, String clubSetName, SparseArray<ClubItem> clubsInSet){
		
		mClubSetId = clubSetId;
		mClubSetNo = clubSetNo;
		mClubSetName = clubSetName;
		
		// A null argument keeps the empty array, so getClubs never returns null. A non-null array
		// is shared, not copied.
		if(clubsInSet != null){
			mClubsInSet = clubsInSet;
		}
		
	}
	
	/**
	 * @return the clubSets id
	 */
	public int getClubSetId(){
		return mClubSetId;
	}
	
	/**
	 * @return the clubSets no
	 */
	public int getClubSetNo(){
		return mClubSetNo;
	}
	
	/**
	 * @return the clubSet name
	 */
	public String getClubSetName(){
		return mClubSetName;
	}
	
	/**
	 * @return the SparseArray which contains the clubs
	 */
	public SparseArray<ClubItem> getClubs(){
		return mClubsInSet;
	}
	
	/**
	 * @return the number of clubs in clubSet
	 */
	public int getClubsCount(){
		return mClubsInSet.size();
	}
	
	/**
	 * Adds a new club to the array
	 * @param clubNo the new clubNo (unique)
	 * @param clubItem the clubItem to add
	 */
	public void addClub(int clubNo, ClubItem clubItem){
		// append is quickest when club numbers are added in increasing order. An existing clubNo
		// has its club replaced.
		mClubsInSet.append(clubNo, clubItem);
	}
	
	/**
	 * Removes a club based on clubNo
	 * @param clubNo club no, which is the key
	 */
	public void removeClub(int clubNo){
		// Removing a clubNo that is not present does nothing.
		mClubsInSet.remove(clubNo);
	}
	
}
