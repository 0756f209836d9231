package com.elvofen.caddieon.items;

public class BtCommandItem {
	
	/** 
	 * class for bluetooth commands
	 * private int mType - holds the bluetooth message type 
	 * private byte[] mData - holds the bluetooth message data
	 */ 
	
	// common codes (these are the common bluetooth commands)
	public static final int BT_TYPE_ERROR 					= 0x0000;		// if this is the type, then common codes were not parsed.
	public static final int BT_TYPE_TAG_DETECTED 			= 0x0001;		// detected nfc tag UID
	public static final int BT_TYPE_SELECT_ALGORITHM 		= 0x0002;		// select algorithm string
	public static final int BT_TYPE_HIT_DETECTED			= 0x0003;		// hit detected
	public static final int BT_TYPE_PING 					= 0x0004;		// ping
	public static final int BT_TYPE_PONG					= 0x0005;		// answer to a ping
	public static final int BT_TYPE_GENERIC_STRING			= 0x0006;		// generic string command
	public static final int BT_TYPE_LOG_MESSAGE				= 0x0007;
	
	// STOPDETECTION STUFF
	public static final int BT_TYPE_STOP_DETECTION			= 0x0008;
	public static final int BT_TYPE_OK						= 0x0009;
	public static final int BT_TYPE_START_STREAMING			= 0x000A;
	public static final int BT_TYPE_STREAM_RESET			= 0x000B;
	public static final int BT_TYPE_STREAM_PACKET			= 0x000C;
	
	// PARAMETER STUFF
	public static final int BT_TYPE_PARAMETER_MESSAGE 		= 0x000D;
	public static final int BT_TYPE_PARAMETER_ERROR	 		= 0x000E;
	
	// MOBILE SPECIFIC COMMANDS CODES
	public static final int BT_TYPE_MOBILE_MSG_ACC_SM_INTERRUPT 	= 0x0010;
	public static final int BT_TYPE_MOBILE_MSG_BATTERY_LEVEL 		= 0x0011;
	
	public static final int BT_TYPE_MOBILE_MSG_PULSE_VIBRA			= 0x000F;		// send vibration pulse
	public static final int BT_MOBILE_MSG_DISCONNECTING				= 0x0012;		// sent before connection is broken
	public static final int BT_TYPE_MOBILE_WD_READY					= 0x0013;		// watchdog ready
	
	public static final int BT_TYPE_MOBILE_MSG_LOGGING_MODE		 	= 0x0014;
	public static final int BT_TYPE_MOBILE_MSG_BUFFERING_STATE		= 0x0015;
	
	// variables
	private int mType = BT_TYPE_ERROR;
	/**
	 * Empty by default, so getData returns null only if null is passed in.
	 */
	private byte[] mData = new byte[0];

	public BtCommandItem(){
	}
	
	/**
	 * The caller's array is kept as is, so later changes to it show through getData.
	 */
	public BtCommandItem(int type, byte[] data){
		mType = type;
		mData = data;
	}
	
	/**
	 * @return the type (int value of the type of the bluetooth command)
	 */
	public int getType(){
		return mType;
	}
	
	/**
	 * @return the data of the bluetooth command (byte array)
	 */
	public byte[] getData(){
		return mData;
	}
	
	/**
	 * @param type the type (int value of the type of the bluetooth command)
	 */
	public void setType(int type){
		mType = type;
	}
	
	/**
	 * @param data the data of the bluetooth command (byte array)
	 */
	public void setData(byte[] data){
		// Like the constructor, this keeps the given array reference.
		mData = data;
	}

}
