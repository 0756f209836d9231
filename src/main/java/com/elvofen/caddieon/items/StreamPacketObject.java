/*
 * Holds one stream packet's id and raw bytes, with a null byte array replaced by an empty one.
 */
package com.elvofen.caddieon.items;

public class StreamPacketObject {

	private int mStreamPacketId;
	private byte[] mStreamPacketBytes;
	private final int BYTES_PER_SAMPLE = 6;
	
	public StreamPacketObject(int streamPacketId, byte[] bytes) {
		mStreamPacketId = 0;
		mStreamPacketBytes = new byte[0];
		mStreamPacketId = streamPacketId;
		if (bytes != null)
			mStreamPacketBytes = bytes;
	}
	
	public int getStreamPacketId() {
		return this.mStreamPacketId;
	}
	
	public byte[] getBytes() {
		return this.mStreamPacketBytes;
	}
	
	/**
	 * Integer division drops a trailing partial sample, so 130 bytes give 21 samples.
	 */
	public int getSampleCount() {
		return (this.mStreamPacketBytes.length / BYTES_PER_SAMPLE);
	}
}
