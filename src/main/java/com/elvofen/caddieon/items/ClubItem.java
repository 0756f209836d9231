package com.elvofen.caddieon.items;

public class ClubItem{
	
	private int mClubId			= 0;					// id of the club
	private int mPlayerClubId 	= 0;					// id of the player club (the one in use)
	private String mName 		= "";					// name of the club
	private String mType 		= "";					// type of the club
	private int mLoft			= 0;					// loft of the club
	private String mVendor		= "";					// vendor/brand name of club
	private String mModel		= "";					// model name of club
	private int mSortOrder		= 0;					// sort order of the club (in set)
	private boolean mIsActive	= false;				// is element active, boolean flag
	private String mTagUid		= "";					// tag uid / unique id
	private int mTypeSortOrder 	= 0;					// sort order for the club type
	/**
	 * 1 marks the club for removal. getRemoveFlagBoolean treats only exactly 1 as true.
	 */
	private int mRemove			= 0;
	
	/**
	 * Marks a placeholder entry that toString shows as "New Club". copy does not carry it over.
	 */
	private boolean mEmptyListItem = false;
	
	public ClubItem(){
		
	}
	
	/**
	 * Constructs a new club.
	 * @param clubId id of the club
	 * @param playerClubId id of the player club (the one in use)
	 * @param type type of the club
	 * @param vendor vendor/brand name of club
	 * @param model model name of club
	 * @param name name of the club
	 * @param loft loft of the club
	 * @param sortOrder sort order of the club
	 * @param isActive 1 if the club is active
	 * @param tagUid tag uid / unique id
	 * @param typeSortOrder sort order for the club type
	 */
	public ClubItem(int clubId, int playerClubId, String type, String vendor, 
			String model, String name, int loft, int sortOrder,
			int isActive, String tagUid, int typeSortOrder){
		
		mClubId = clubId;
		mPlayerClubId = playerClubId;
		mType = type;
		mVendor = vendor;
		mModel = model;
		mName = name;
		mLoft = loft;
		mSortOrder = sortOrder;
		
		// Only exactly 1 counts as active. 0, 2 or -1 all give an inactive club.
		if(isActive == 1){
			mIsActive = true;
		} else {
			mIsActive = false;
		}
		
		mTagUid = tagUid;
		mTypeSortOrder = typeSortOrder;
		
	}
	
	/**
	 * @return the club id
	 */
	public int getClubId(){
		return mClubId;
	}
	
	/**
	 * @return the player club id (the one in use)
	 */
	public int getPlayerClubId(){
		return mPlayerClubId;
	}
	
	/**
	 * @return the name of the club
	 */
	public String getName(){
		return mName;
	}
	
	/**
	 * @return the type of the club
	 */
	public String getType(){
		return mType;
	}
	
	/**
	 * @return the loft of the club
	 */
	public int getLoft(){
		return mLoft;
	}
	
	/**
	 * @return the vendor name of the club
	 */
	public String getVendor(){
		return mVendor;
	}
	
	/**
	 * @return the club model name
	 */
	public String getModel(){
		return mModel;
	}
	
	/**
	 * @return the sort value of the club
	 */
	public int getSortOrder(){
		return mSortOrder;
	}
	
	/**
	 * @return true if the club is active, false if not active
	 */
	public boolean isActive(){
		return mIsActive;
	}
	
	/**
	 * used for copying (integer 1 or 0 is expected)
	 * @return 1 if isActive() is true, 0 if isActive() is false (by default)
	 */
	public int isActiveInt(){
		
		// 1/0 matches the isActive argument the constructor expects, so copy keeps the active
		// state.
		int status = 0;
		
		if(mIsActive){
			status = 1;
		} 
		
		return status;
	}
	
	/**
	 * @return The tag uid of the club
	 */
	public String getTagUid(){
		return mTagUid;
	}
	
	/**
	 * @return the type sort order
	 */
	public int getTypeSortOrder(){
		return mTypeSortOrder;
	}
	
	public int getRemoveFlag(){
		return mRemove;
	}
	
	public boolean getRemoveFlagBoolean(){
		if(mRemove == 1){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isEmptyListItem(){
		return mEmptyListItem;
	}
	
	/** 
	 * @param clubId 	id of the club
	 */
	public void setClubId(int clubId){
		mClubId = clubId;
	}
	
	/** 
	 * @param playerClubId 	id of the player club
	 */
	public void setPlayerClubId(int playerClubId){
		mPlayerClubId = playerClubId;
	}
	
	/** 
	 * @param name 		name of the club
	 */
	public void setName(String name){
		mName = name;
	}
	
	/** 
	 * @param type 		type of the club
	 */
	public void setType(String type){
		mType = type;
	}
	
	/** 
	 * @param loft 		loft of the club / degrees
	 */
	public void setLoft(int loft){
		mLoft = loft;
	}
	
	/** 
	 * @param vendor 	vendor name of the club
	 */
	public void setVendor(String vendor){
		mVendor = vendor;
	}
	
	/** 
	 * @param model 	model name of the club
	 */
	public void setModel(String model){
		mModel = model;
	}
	
	/** 
	 * @param sortOrder 	sort order of the club
	 */
	public void setSortOrder(int sortOrder){
		mSortOrder = sortOrder;
	}
	
	/** 
	 * @param status is the club active or not
	 */
	public void setActive(boolean status){
		mIsActive = status;
	}
	
	/** 
	 * @param tagUid 	unique id of the club(nfc tag uid)
	 */
	public void setTagUid(String tagUid){
		mTagUid = tagUid;
	}
	
	/** 
	 * @param typeSortOrder 	sort order for the club type
	 */
	public void setTypeSortOrder(int typeSortOrder){
		mTypeSortOrder = typeSortOrder;
	}
	
	/**
	 * Stores the value as given. The boolean overload below always stores 1 or 0.
	 */
	public void setRemoveFlag(int status){
		mRemove = status;
	}
	
	public void setRemoveFlag(boolean status){
		if(status){
			mRemove = 1;
		} else {
			mRemove = 0;
		}
	}
	
	public void setEmptyListItem(boolean status){
		mEmptyListItem = status;
	}
	
	@Override 
	public String toString() {
		
		// The placeholder check comes first, so a placeholder's empty type and vendor are never
		// shown.
		if(mEmptyListItem){
			return "New Club";
		}
		
		String spinnerListItemName = "";
		// The model part is left out when empty: "Iron - VendorA" instead of "Iron - VendorA -
		// ModelB".
		if(mModel.isEmpty()){
			spinnerListItemName = mType + " - " + mVendor;
		} else {
			spinnerListItemName = mType + " - " + mVendor + " - " + mModel;
		}
		
		return spinnerListItemName;
	}
	
	/**
	 * Does not copy mEmptyListItem flag!!!
	 * 
	 * @return a new ClubItem with the members that are the same as the item we are cloning
	 */
	public ClubItem copy() {
		// mRemove is not copied either, so the new item's remove flag is 0.
		return new ClubItem(this.mClubId, this.mPlayerClubId, this.mType, this.mVendor, this.mModel,
				this.mName, this.mLoft, this.mSortOrder, this.isActiveInt(), this.mTagUid,
				this.mTypeSortOrder);
	}
}
