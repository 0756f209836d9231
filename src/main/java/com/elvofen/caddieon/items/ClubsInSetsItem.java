package com.elvofen.caddieon.items;

/**
 * Links one club to one club set by their ids. Both default to 0.
 */
public class ClubsInSetsItem {
	
	private int mClubId 	= 0;
	private int mClubSetId	= 0;
	
	public ClubsInSetsItem(){
		
	}
	
	/**
	 * Constructs a new clubInSet
	 * @param clubId id of the club
	 * @param clubSetId id of the clubSet
	 */
	public ClubsInSetsItem(int clubId, int clubSetId){
		
		mClubId = clubId;
		mClubSetId = clubSetId;
		
	}
	
	/**
	 * @return the clubs id
	 */
	public int getClubId(){
		return mClubId;
	}
	
	/**
	 * @return the clubSetId
	 */
	public int getClubSetId(){
		return mClubSetId;
	}
	
	/** 
	 * @param id new id of the club
	 */
	public void setClubId(int id){
		mClubId = id;
	}

	/** 
	 * @param id new id of the clubSet
	 */
	public void setClubSetId(int id){
		mClubSetId = id;
	}

}
