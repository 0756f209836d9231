package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.StreamPacketObject;

import java.util.Comparator;

public class StreamPacketObjectComparator implements Comparator<StreamPacketObject> {

	/**
	 * Returns zero if the stream packet ids are equal, a negative value if obj1's id is lower
	 * and a positive value if obj1's id is higher
	 * 
	 */
    @Override
    public int compare(StreamPacketObject obj1, StreamPacketObject obj2) {
    	// Ascending by packet id; the result is the id difference, e.g. 7 against 4 gives 3.
    	return obj1.getStreamPacketId() - obj2.getStreamPacketId(); 
    }

}
