package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.HoleSetHolesItem;

import java.util.Comparator;

public class BogeyComparator implements Comparator<HoleSetHolesItem> {

	/**
	 * Compares two hole set hole objects by their Handicaps
	 * 
	 */
    @Override
    public int compare(HoleSetHolesItem obj1, HoleSetHolesItem obj2) {    	
    	// Ascending by handicap; equal handicaps compare as 0, so neither item is placed first.
    	return (obj1.getHcp() < obj2.getHcp()) ? -1: (obj1.getHcp() > obj2.getHcp()) ? 1:0 ;    	
    }

}
