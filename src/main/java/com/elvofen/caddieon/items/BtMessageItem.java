/*
 * Wraps one outgoing Bluetooth message as a string and a byte array, framed with a three-digit
 * decimal length prefix that counts the whole frame, prefix included. The string constructor
 * frames both forms. The string-plus-bytes constructor frames only its byte copy and keeps the
 * string unframed. The bytes-only constructor copies the bytes without any prefix.
 */
package com.elvofen.caddieon.items;

import android.util.Log;

import java.util.Locale;

public class BtMessageItem {
	
	private static final String TAG = "BtMessageItem";
	
	private String mMessage = "";
	private byte[] mMessageBytes = new byte[0];
	private boolean mWaitForReply = false;
	
	public BtMessageItem(String message){
		// For "hello" (5 bytes) this yields "008hello", since 5 payload bytes plus 3 prefix
		// characters make 8. An empty message gives null, which leaves the empty defaults in
		// place.
		String sizedMessage = addSizeToMessage(message);
		if(sizedMessage != null){
			mMessage = sizedMessage;
			mMessageBytes = new byte[mMessage.getBytes().length];
			System.arraycopy(mMessage.getBytes(), 0, mMessageBytes, 0, mMessage.getBytes().length);
		}
	}
	
	public BtMessageItem(String message, byte[] messageBytes){
		mMessage = message;
		// The caller's array is copied, so later changes to it do not reach the stored frame.
		// addByteSize must run after this copy because it reads mMessageBytes.
		mMessageBytes = new byte[messageBytes.length];
		System.arraycopy(messageBytes, 0, mMessageBytes, 0, messageBytes.length);
		addByteSize();
	}
	
	public BtMessageItem(byte[] messageBytes){
		mMessageBytes = new byte[messageBytes.length];
		System.arraycopy(messageBytes, 0, mMessageBytes, 0, messageBytes.length);
	}
	
	// prefixes the message with its total byte length (including the prefix), returns null for an empty message
	private String addSizeToMessage(String message){
		String bytes = null;
		
		if(message.length() > 0){
			
			byte[] msgBytes = message.getBytes();
			int messageBytes = 0;
			int tempBytesSize = 0;
	        
			messageBytes = msgBytes.length;
			tempBytesSize = String.valueOf(messageBytes).getBytes().length;
	         
	        // Only the length of this first value is used, and %03d gives three characters for any
	        // total below 1000. In that range the prefix adds three to the count.
	        bytes = String.format(Locale.UK, "%03d", (messageBytes + tempBytesSize));
	        
	        messageBytes += bytes.getBytes().length;
	        bytes = String.format(Locale.UK, "%03d", messageBytes);
	        bytes += message;
	        
		} else {
			Log.w(TAG, "Send message length 0");
		}
		return bytes;
	}
	
	// prefixes mMessageBytes with its total byte length (including the prefix)
	private void addByteSize(){
		
		if(mMessageBytes.length > 0){
			
			// The payload is cloned before mMessageBytes is replaced by the larger array, so it
			// can still be copied in after the prefix.
			byte[] msgBytes = mMessageBytes.clone();
			String frontBytes = null;
			int messageBytesSize = 0;
			int tempBytesSize = 0;
			
			messageBytesSize = mMessageBytes.length;
			tempBytesSize = String.valueOf(messageBytesSize).getBytes().length;
	         
			frontBytes = String.format(Locale.UK, "%03d", (messageBytesSize + tempBytesSize));
	        
			messageBytesSize += frontBytes.getBytes().length;
			frontBytes = String.format(Locale.UK, "%03d", messageBytesSize);
	        
	        mMessageBytes = new byte[msgBytes.length + frontBytes.getBytes().length];
	        System.arraycopy(frontBytes.getBytes(), 0, mMessageBytes, 0, frontBytes.getBytes().length);
	        System.arraycopy(msgBytes, 0, mMessageBytes, frontBytes.getBytes().length, msgBytes.length);
	        
		} else {
			Log.w(TAG, "Send message length 0");
		}
	}
	
	public String getMessage(){
		return mMessage;
	}
	
	public byte[] getMessageBytes(){
		return mMessageBytes;
	}
	
	public boolean getWaitForReply(){
		return mWaitForReply;
	}
	
	public void setMessage(String message){
		mMessage = message;
	}

}
