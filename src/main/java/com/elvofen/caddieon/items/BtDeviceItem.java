package com.elvofen.caddieon.items;

/**
 * Bluetooth Device item
 */
public class BtDeviceItem {

	private String mMac;
	private String mName;
	private boolean mPaired;
	
	/**
	 * constructs a BtDeviceItem
	 * @param mac the mac address of the bluetooth device
	 * @param name the name of the bluetooth device
	 * @param paired if the device is paired or not
	 */
	public BtDeviceItem(String mac, String name, boolean paired){
		mMac = mac;
		mName = name;
		mPaired = paired;
	}
	
	/**
	 * @return the mac address of the bluetooth device
	 */
	public String getMac(){
		return mMac;
	}
	
	/**
	 * @return the custom name of the bluetooth device
	 */
	public String getName(){
		return mName;
	}
	
	/**
	 * @return if the device is already paired or not
	 */
	public boolean paired(){
		return mPaired;
	}
	
	/**
	 * @return the name of the bluetooth device
	 */
	@Override 
	public String toString() {
		// Lists that render items with toString show the device name, not the MAC address.
		return mName;
	}
	
}
