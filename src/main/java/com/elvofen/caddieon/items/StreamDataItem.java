package com.elvofen.caddieon.items;

import android.util.SparseArray;

import com.elvofen.caddieon.comparators.StreamPacketObjectComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Collects the stream packets of one stream and the hits detected in it.
 *  Every sample is SAMPLE_SIZE (6) bytes. */
public class StreamDataItem {
	
	private static final String TAG = "StreamDataItem"; // @param TAG = used as a logging tag
	private static final boolean DEVELOPER_MODE = false;
	
	private int mFirstSampleOfThePacket = 0;
	private int mLastReceivedPacketId = 0;
	
	private SparseArray<HitDetectedDataItem> mHitDetectedArray; // @param mHitDetectedArray = SparseArray which stores all detected hit samples for this StreamDataItem, key = sample number, value = HitDetectedDataItem
	private StreamPacketObjectComparator mStreamPacketComparator; // @param mStreamPacketComparator = Comparator class for comparing different Stream Packet objects
	private ArrayList<StreamPacketObject> mStreamPacketsArray; // @param mStreamPacketsArray = stores all stream packets
	
	public static final int SAMPLE_SIZE = 6; 			 // @param SAMPLE_SIZE = bytes in one sample
	public static final int SAMPLES_IN_STREAM_PACKET = 64; // @param SAMPLES_IN_STREAM_PACKET = amount of samples in one stream packet
	
	// Samples needed before and after the hit for the full swing
	public static final int SAMPLES_SWING_BEFORE = 1600;
	public static final int SAMPLES_SWING_AFTER = 2400;
	
	// Samples needed before and after the hit for the hit itself
	public static final int SAMPLES_HIT_BEFORE = 240;
	public static final int SAMPLES_HIT_AFTER = 1800;
	
	private boolean mDataAlreadyWritten;
	private String mLastPacketArrivalTimestamp;
	
	private ArrayList<Integer> mReceivedStreamPacketsOrder; // @param mReceivedStreamPacketsOrder = Data packet numbers in the order they were received

	/**
	 * Starts with first sample 0, so a hit's sample number is used directly as its offset into the
	 * stream.
	 */
	public StreamDataItem() {
		mHitDetectedArray = new SparseArray<HitDetectedDataItem>(); 
		mStreamPacketComparator = new StreamPacketObjectComparator();
		mStreamPacketsArray = new ArrayList<StreamPacketObject>();
		mDataAlreadyWritten = false;
		mLastPacketArrivalTimestamp = "";
		mReceivedStreamPacketsOrder = new ArrayList<Integer>();
	}
	
	public StreamDataItem(int mFirstSample) {
		this.mHitDetectedArray = new SparseArray<HitDetectedDataItem>();
		this.mStreamPacketComparator = new StreamPacketObjectComparator();
		this.mStreamPacketsArray = new ArrayList<StreamPacketObject>();
		this.mFirstSampleOfThePacket = mFirstSample;
		this.mDataAlreadyWritten = false;
		this.mLastPacketArrivalTimestamp = "";
		mReceivedStreamPacketsOrder = new ArrayList<Integer>();
	}
	
	public void setLastPacketArrivalTimestamp(String lastPacketArrivalTimestamp) {
		mLastPacketArrivalTimestamp = lastPacketArrivalTimestamp;
	}
	public String getLastPacketArrivalTimestamp() {
		return this.mLastPacketArrivalTimestamp;
	}
	
	/**
	 * Returns seconds from the arrival stamped on the hit at this key to the last packet arrival,
	 * e.g. 2345 ms gives "2.345s". A timestamp that fails to parse gives the error text instead.
	 */
	public String getTimestampDifference(int lastHitPacketSampleNo) {
		String differenceString = "";
		// The pattern has no year, so both stamps are read in the same default year.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.UK);
		Date d1 = null;
		Date d2 = null;
		try {
		    d1 = format.parse(mHitDetectedArray.get(lastHitPacketSampleNo).getPacketArrivalTimestamp()); // d1 = arrival timestamp stored with the hit
		    d2 = format.parse(mLastPacketArrivalTimestamp); // d2 = arrival timestamp of the last StreamPacket
		    //in milliseconds
		    long diff = d2.getTime() - d1.getTime();
		    String sign = (diff < 0) ? "-" : "";
		    diff = Math.abs(diff);
		    long diffSeconds = diff / 1000;
		    long diffMilliseconds = diff % 1000;
		    differenceString = (sign + diffSeconds + "." + String.format(Locale.UK, "%03d", diffMilliseconds) + "s");
		} 
		catch (ParseException e) {
		    e.printStackTrace();
		    differenceString = "COULDN'T CALCULATE TIMESTAMP DIFFERENTIAL ;_;"; 
		}
		return differenceString;
	}
	
	/**
	 * A packet whose id is already stored is replaced by the new bytes. The order list still
	 * records every arrival, repeats included.
	 */
	public void addStreamData(int streamPacketId, byte[] bytes) { // @param streamPacketId = which stream packet number was this
		for (int i = 0; i < mStreamPacketsArray.size(); i++) {
			if (mStreamPacketsArray.get(i).getStreamPacketId() == streamPacketId) {
				mStreamPacketsArray.remove(i); // Remove duplicate, if BLE for some reason sent a package twice
			}
		}
		mReceivedStreamPacketsOrder.add(streamPacketId);
		mStreamPacketsArray.add(new StreamPacketObject(streamPacketId, bytes));
		
		
		// Keeps the highest id seen, so an older packet arriving late never lowers it.
		setLastReceivedPacketId(streamPacketId);
	}
	
	/**
	 * Sorts a copy so mStreamPacketsArray keeps its arrival order.
	 */
	private ArrayList<StreamPacketObject> sortStreamDataArray() { // @return array = copy of the stream packets sorted by the comparator
		
		ArrayList<StreamPacketObject> array = new ArrayList<StreamPacketObject>();
		
		for (int i = 0; i < mStreamPacketsArray.size(); i++) {
			array.add(mStreamPacketsArray.get(i));
		}
		
		Collections.sort(array, mStreamPacketComparator);
		
		return array;
	}
	
	/**
	 * Packets are joined back to back in sorted order. A missing packet leaves no gap, so the
	 * later bytes move forward. With no packets the result is an empty array, not null.
	 */
	private byte[] getStreamData() { // @return streamData = bytes of all sorted packets joined together
		
		ArrayList<StreamPacketObject> tempSortedStreamDataArray = sortStreamDataArray();
		boolean errorWrongIndex = false;
		
		for (int i = 0; i < tempSortedStreamDataArray.size(); i++) {
			int indexOfStreamPacket = tempSortedStreamDataArray.get(i).getStreamPacketId();
			if (i+1 != indexOfStreamPacket && errorWrongIndex == false) { // If there's missing packets in the stream
				errorWrongIndex = true;
			}
		}

		byte[] tempStreamData = new byte[0]; // Required to initialize this
		
		for (int i = 0; i < tempSortedStreamDataArray.size(); i++) {
			
			byte[] tempCopiedBytes = tempSortedStreamDataArray.get(i).getBytes();
			byte[] tempNewStreamData = new byte[tempStreamData.length + tempCopiedBytes.length];

			System.arraycopy(tempStreamData, 0, tempNewStreamData, 0, tempStreamData.length);
			System.arraycopy(tempCopiedBytes, 0, tempNewStreamData, tempStreamData.length, tempCopiedBytes.length);

			tempStreamData = new byte[tempNewStreamData.length];
			System.arraycopy(tempNewStreamData, 0, tempStreamData, 0, tempNewStreamData.length);
		}
		
		return tempStreamData;
	}
	
	private void setLastReceivedPacketId(int streamPacketId) {
		if (mLastReceivedPacketId < streamPacketId) mLastReceivedPacketId = streamPacketId;
	}
	
	/**
	 * Each packet is floored on its own, so a 385-byte packet adds 64 samples. This can be less
	 * than the joined length / 6 used in getSampleData.
	 */
	private int getTotalSampleCount(ArrayList<StreamPacketObject> tempSPArray) {
		int totalSamples = 0;
		
		for (StreamPacketObject spObject : tempSPArray) {
			totalSamples += spObject.getSampleCount();
		}
		return totalSamples;
	}
	
	/**
	 * Only hits with status 0 are checked, and nothing is listed until the stream holds at least
	 * 4000 samples. Each hit must fit a full 4000-sample window.
	 */
	public ArrayList<Integer> checkIfEnoughData() { // @return sample numbers of unprocessed hits that have enough samples around them
		
		ArrayList<Integer> listOfStrokes = new ArrayList<Integer>();
		
        int estimatedSamplesCount = getTotalSampleCount(mStreamPacketsArray);
        
		if (estimatedSamplesCount >= (SAMPLES_SWING_BEFORE + SAMPLES_SWING_AFTER)) { // >= 4000 samples		
			for (int i = 0; i < mHitDetectedArray.size(); i++) {
				int key = mHitDetectedArray.keyAt(i);
				if (mHitDetectedArray.get(key).getProcessStatus() == 0) { // 0 = not processed yet
					// The key is the absolute sample number. getSampleNo turns it into an offset
					// from the first sample.
					int sampleNoOfHit = getSampleNo(key); // getSampleNo returns sample number of detected Hit
					int samplesBefore = sampleNoOfHit;
					int samplesAfter = estimatedSamplesCount - sampleNoOfHit;
					boolean allOk = false;
					
					// FIRST TEST, ENOUGH SAMPLES BEFORE
					if (samplesBefore >= SAMPLES_SWING_BEFORE) {
						// FIRST TEST, ENOUGH SAMPLES AFTER
						if (samplesAfter >= SAMPLES_SWING_AFTER) {
							allOk = true; // ENOUGH SAMPLES WAS FOUND AFTER TESTS
						}
						else {
							// Hit close after the needed samples before: shift the window back so enough samples follow
							if ((sampleNoOfHit > SAMPLES_SWING_BEFORE && sampleNoOfHit <= (SAMPLES_SWING_BEFORE + 100)) && estimatedSamplesCount >= (SAMPLES_SWING_BEFORE + SAMPLES_SWING_AFTER)) {
								int neededSamplesAfter = SAMPLES_SWING_AFTER - samplesAfter;
								sampleNoOfHit = sampleNoOfHit - neededSamplesAfter;
								samplesBefore = sampleNoOfHit;
								samplesAfter = estimatedSamplesCount - sampleNoOfHit;
								
								allOk = true; // ENOUGH SAMPLES WAS FOUND AFTER SHIFT
							}
						}					
					}
					// NOT ENOUGH SAMPLES BEFORE
					else {
						// The window starts at sample 0 and runs longer past the hit. Example: hit
						// at 1000 is 600 short, so 3000 samples must follow.
						int missingSamplesBefore = SAMPLES_SWING_BEFORE - samplesBefore;
						int neededSamplesAfter = missingSamplesBefore + SAMPLES_SWING_AFTER;
						if (samplesAfter >= neededSamplesAfter) {
							allOk = true;
						}
					}
					
					if (allOk == true) {
						listOfStrokes.add(key);
					}
				}
			}
		}
		
		return listOfStrokes;
	}
	
	/**
	 * sampleNoOfHit is the absolute key. Returns [hit, fullSwing], or null unless both windows
	 * (2040 and 4000 samples) fit.
	 */
	public ArrayList<StreamAlgorithmItem> getHitAndSwingSampleDatas(int sampleNoOfHit) {
		ArrayList<StreamAlgorithmItem> sampleDatasArray = null;
		
		// Incoming data
		byte[] tempStreamData = getStreamData(); // Packets are sorted and joined together here before checking limits
		if (tempStreamData != null) {
			StreamAlgorithmItem hit = getSampleData(sampleNoOfHit, SAMPLES_HIT_BEFORE, SAMPLES_HIT_AFTER, tempStreamData, 1); // 1 = hit
			
			if (hit != null) {				
				StreamAlgorithmItem fullSwing = getSampleData(sampleNoOfHit, SAMPLES_SWING_BEFORE, SAMPLES_SWING_AFTER, tempStreamData, 2); // 2 = full swing
				
				if (fullSwing != null) { // Both full swing and hit sample were added to list
					
					sampleDatasArray = new ArrayList<StreamAlgorithmItem>();
					sampleDatasArray.add(hit);
					sampleDatasArray.add(fullSwing);
				}
				
			}
		}
		
		return sampleDatasArray;
	}
	
	/**
	 * Cuts the samples [sampleNo1, sampleNo2) from the joined data. Example: offset 2000 with 240
	 * before and 1800 after gives samples 1760..3800, which is bytes 10560..22800, or 12240 bytes.
	 * The item carries absolute sample numbers.
	 */
	public StreamAlgorithmItem getSampleData(int sampleNoOfHit, int samplesPartOfThis, int samplesRestOfThis, byte[] streamData, int typeOfTheSwing) {
		
		StreamAlgorithmItem tempStreamAlgorithmItem = null;
		int sampleNoOfHitLocal = getSampleNo(sampleNoOfHit);
		
		int sampleNo1 = 0;
		int bytePosition1 = 0;
		int sampleNo2 = 1;
		int bytePosition2 = SAMPLE_SIZE; // 6 bytes, starting from zero
		
		int streamDataLength = streamData.length; //   Bytes
		int samplesInstreamData = streamDataLength / SAMPLE_SIZE; // Samples
		
		boolean passedTests = false;
		boolean allOk = false;
		
		if (sampleNoOfHitLocal > 0) {
			int samplesBefore = sampleNoOfHitLocal;
			int samplesAfter = samplesInstreamData - sampleNoOfHitLocal;
			
			// FIRST TEST, ENOUGH SAMPLES BEFORE
			if (samplesBefore >= samplesPartOfThis) {
				
				sampleNo1 = sampleNoOfHitLocal - samplesPartOfThis;
				
				if (sampleNo1 < 0) sampleNo1 = 0; // Can never be negative index value!
				
				bytePosition1 = (sampleNo1 * SAMPLE_SIZE);
				passedTests = true;
			}
			
			if (passedTests == true) {
				// FIRST TEST, ENOUGH SAMPLES AFTER
				if (samplesAfter >= samplesRestOfThis) {
					sampleNo2 = sampleNoOfHitLocal + samplesRestOfThis;
					
					bytePosition2 = sampleNo2 * SAMPLE_SIZE;
					allOk = true;
				}
				else {
					// Not enough samples after: shift the whole window back if the data is long enough
					if (samplesInstreamData >= (samplesPartOfThis + samplesRestOfThis)) {
						// Example: 4000 samples, swing window, hit at 1700 leaves 2300 after. The
						// offset is 100, so the window is 0..4000 and ends at the last sample.
						int achievedOffset = (samplesRestOfThis - samplesAfter);
						
						sampleNo1 = sampleNoOfHitLocal - (achievedOffset) - samplesPartOfThis;
						
						if (sampleNo1 < 0) sampleNo1 = 0;
						
						sampleNo2 = sampleNo1 + samplesPartOfThis + samplesRestOfThis;
						
						bytePosition1 = (sampleNo1 * SAMPLE_SIZE);
						bytePosition2 = (sampleNo2 * SAMPLE_SIZE);
						allOk = true;
					}
				}
			}
			else {
				// sampleNo1 stays 0, so the window is always samplesPartOfThis + samplesRestOfThis
				// long, starting at the beginning.
				int missingSamplesBefore = samplesPartOfThis - samplesBefore;
				int neededSamplesAfter = missingSamplesBefore + samplesRestOfThis;
				if (samplesAfter >= neededSamplesAfter) {
					
					sampleNo2 = sampleNoOfHitLocal + neededSamplesAfter;
					bytePosition2 = sampleNo2 * SAMPLE_SIZE;
					allOk = true;
				}
			}
			
			if (allOk == true) {
				int length = (bytePosition2 - bytePosition1);
				byte[] tempData = new byte[length];
				System.arraycopy(streamData, bytePosition1, tempData, 0, length);
				
				tempStreamAlgorithmItem = new StreamAlgorithmItem((mFirstSampleOfThePacket + sampleNo1), (mFirstSampleOfThePacket + sampleNo2), tempData, typeOfTheSwing);
			}
		}
		
		return tempStreamAlgorithmItem;
	}
	
	
	/**
	 * Gives the hit's offset from the first sample, e.g. first 10000 and hit 12500 gives 2500. A
	 * hit at or before the first sample falls back to 1600.
	 */
	private int getSampleNo(int sampleNoOfHit) {
		int sampleNo = 1600;
		if (mFirstSampleOfThePacket < sampleNoOfHit)
			sampleNo = sampleNoOfHit - mFirstSampleOfThePacket; 
		
		return sampleNo;
	}
	
	public int getFirstSample() {
		return mFirstSampleOfThePacket;
	}
	
	public boolean isStreamDataAlreadyWritten() {
		return mDataAlreadyWritten;
	}
	public void setStreamDataAlreadyWritten(boolean value) {
		mDataAlreadyWritten = value;
	}
	
	public byte[] getWholeStreamData() { 
		return getStreamData();
	}
	/**
	 * Every entry is prefixed, e.g. "; 1; 2; 2", in arrival order with repeats.
	 */
	public String getStreamPacketIdList() {
		String packets = "";
		for (int i = 0; i < mReceivedStreamPacketsOrder.size(); i++) {
			packets = packets + String.valueOf("; " + mReceivedStreamPacketsOrder.get(i));
		}
		return packets;
	}
	
	public void setFirstSample(int firstSample) {
		mFirstSampleOfThePacket = firstSample;
	}
	
	public SparseArray<HitDetectedDataItem> getHitDetectedArray() {
		return mHitDetectedArray;
	}
	
	/**
	 * A second hit on the same sample number replaces the first.
	 */
	public void addHitDetectedSample(int sampleNo, String packetArrivalTimestamp, int parameterType, double latitude, double longitude, float accuracy, boolean isParameterType) {
		HitDetectedDataItem hdi = new HitDetectedDataItem(packetArrivalTimestamp, parameterType, latitude, longitude, accuracy, isParameterType);
		
		mHitDetectedArray.put(sampleNo, hdi);
	}

	public HitDetectedDataItem getHitDetectedSample(int sampleNo) {
		return mHitDetectedArray.get(sampleNo, null);
	}

	public boolean isSampleAlreadyAdded(int sampleNo) {
		if (mHitDetectedArray.get(sampleNo, null) != null) return true;
		else return false;
	}
	
	public void setSampleProcessedStatus(int sampleNo, int status) {
		// The sample must already be added, or get returns null here.
		mHitDetectedArray.get(sampleNo).changeProcessedStatus(status);
	}
	public boolean isSampleProcessed(int sampleNo) {
		// Only status 2 counts as processed.
		if (mHitDetectedArray.get(sampleNo).getProcessStatus() == 2) // 2 = processing completed
			return true;
		else
		 return false;
	}
	
	/**
	 * Returns true when no hits are stored.
	 */
	public boolean isEverySampleProcessed() {
		for (int i = 0; i < mHitDetectedArray.size(); i++) {
			int key = mHitDetectedArray.keyAt(i);
			if (!isSampleProcessed(key))
				return false;
		}
		return true;
	}

}
