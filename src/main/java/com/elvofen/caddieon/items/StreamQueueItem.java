/*
 * Pairs a stream id with the sample number that triggered it; the constructor sets both, replacing
 * the -999 defaults.
 */
package com.elvofen.caddieon.items;

public class StreamQueueItem {
	
	private int mStreamId = -999;
	private int mTriggeredSampleNo = -999;

	public StreamQueueItem(int streamId, int triggeredSampleNo) {
		this.mStreamId = streamId;
		this.mTriggeredSampleNo = triggeredSampleNo;
	}
	
	public int getStreamId() {
		return mStreamId;
	}
	
	public int getTriggeredSampleNo() {
		return mTriggeredSampleNo;
	}
}
