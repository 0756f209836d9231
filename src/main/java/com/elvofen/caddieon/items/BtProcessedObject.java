package com.elvofen.caddieon.items;

import java.util.ArrayList;

/**
 * object to store both processed and unprocessed message after trying to parse it
 */
public class BtProcessedObject {

	private ArrayList<BtCommandItem> mParsedArray = new ArrayList<BtCommandItem>();						// holds the parsed messages
	/**
	 * addRestOfTheStream replaces this rather than appending, so only the last call's bytes are
	 * kept.
	 */
	private byte[] mRestOfTheStream = new byte[0];															// holds the unparsed messages
	
	public BtProcessedObject(){
		
	}
	
	public ArrayList<BtCommandItem> getCommands(){
		return mParsedArray;
	}
	
	public byte[] getRestOfTheStream(){
		return mRestOfTheStream;
	}
	
	public void addParsedCommand(int type, byte[] data){
		mParsedArray.add(new BtCommandItem(type, data));
	}
	
	public void addRestOfTheStream(byte[] data){
		mRestOfTheStream = data;
	}
	
}
