/*
 * Groups messages to send together with a flag saying whether a reply is awaited. The constructor
 * stores the caller's list itself, so addMessage also changes that list.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class BtSendItem {

	private ArrayList<BtMessageItem> mBtMessageArray = new ArrayList<BtMessageItem>();
	private boolean mWaitForReply = false;
	
	public BtSendItem(ArrayList<BtMessageItem> btMessageArray, boolean waitForReply){
		mBtMessageArray = btMessageArray;
		mWaitForReply = waitForReply;
	}
	
	public void addMessage(BtMessageItem btMessageItem){
		mBtMessageArray.add(btMessageItem);
	}
	
	public ArrayList<BtMessageItem> getMessageArray(){
		return mBtMessageArray;
	}
	
	public boolean getWaitForReply(){
		return mWaitForReply;
	}
	
}
