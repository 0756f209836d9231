/*
 * Orders clubs ascending by their type sort order, returning -1, 1 or 0 from explicit comparisons,
 * so clubs with equal sort orders compare as equal.
 */
package com.elvofen.caddieon.comparators;

import com.elvofen.caddieon.items.ClubItem;

import java.util.Comparator;

public class ClubSortIndexComparator implements Comparator<ClubItem> {

	/**
	 * Compares two club objects by
	 * their SortOrder integer
	 * 
	 */
    @Override
    public int compare(ClubItem obj1, ClubItem obj2) {
    	return (obj1.getTypeSortOrder() < obj2.getTypeSortOrder()) ? -1: (obj1.getTypeSortOrder() > obj2.getTypeSortOrder()) ? 1:0 ;    	
    }

}
