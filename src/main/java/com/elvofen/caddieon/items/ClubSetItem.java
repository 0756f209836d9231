package com.elvofen.caddieon.items;

public class ClubSetItem {
	
	private int mId 	= 0;
	private int mNo		= 0;
	private String mName= "";
	
	/**
	 * The default set has id 0, no 0 and an empty name. id and no are stored separately and
	 * neither is derived from the other.
	 */
	public ClubSetItem(){
		
	}
	
	/**
	 * Constructs a new clubSet
	 * @param id id of the clubSet
	 * @param no no of the clubSet
	 * @param name name of the clubSet
	 */
	public ClubSetItem(int id, int no, String name){
		
		mId = id;
		mNo = no;
		mName = name;
		
	}
	
	/**
	 * @return the clubSets id
	 */
	public int getId(){
		return mId;
	}
	
	/**
	 * @return the clubSets no
	 */
	public int getNo(){
		return mNo;
	}
	
	/**
	 * @return the clubSets name
	 */
	public String getName(){
		return mName;
	}
	
	/** 
	 * @param id new id of the clubSet
	 */
	public void setId(int id){
		mId = id;
	}

	/** 
	 * @param no new no of the clubSet
	 */
	public void setNo(int no){
		mNo = no;
	}
	
	/** 
	 * @param name new name of the clubSet
	 */
	public void setName(String name){
		mName = name;
	}

}
