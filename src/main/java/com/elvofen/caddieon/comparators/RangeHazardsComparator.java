package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.HazardListItem;

import java.util.Comparator;

public class RangeHazardsComparator implements Comparator<HazardListItem> {

	/**
	 * Compares two hazard items by their front distances
	 * 
	 */
    @Override
    public int compare(HazardListItem obj1, HazardListItem obj2) {    	
    	// Nearer front distance sorts first, e.g. 120 against 150 gives -30.
    	return obj1.getDistanceFront()-obj2.getDistanceFront();
    }

}
