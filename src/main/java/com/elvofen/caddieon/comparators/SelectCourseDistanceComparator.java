/*
 * Orders course choices by ascending distance, nearest first, returning -1, 1 or 0 from explicit
 * comparisons, so equal distances compare as equal.
 */
package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.SelectCourseItem;

import java.util.Comparator;

public class SelectCourseDistanceComparator implements Comparator<SelectCourseItem> {


	/**
	 * Compares two select course items by their distance
	 * 
	 */
    @Override
    public int compare(SelectCourseItem obj1, SelectCourseItem obj2) {
    	return (obj1.getDistance() < obj2.getDistance()) ? -1: (obj1.getDistance() > obj2.getDistance()) ? 1:0 ;    	
    }

}
