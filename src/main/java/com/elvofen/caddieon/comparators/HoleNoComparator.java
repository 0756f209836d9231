package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.HoleSetHolesItem;

import java.util.Comparator;

public class HoleNoComparator implements Comparator<HoleSetHolesItem> {

	/**
	 * Compares two hole set hole objects by their hole number
	 * 
	 */
    @Override
    public int compare(HoleSetHolesItem obj1, HoleSetHolesItem obj2) {    	
    	// Ascending by hole number; equal hole numbers compare as 0, so neither item is placed
    	// first.
    	return (obj1.getHoleNo() < obj2.getHoleNo()) ? -1: (obj1.getHoleNo() > obj2.getHoleNo()) ? 1:0 ;
    }

}
