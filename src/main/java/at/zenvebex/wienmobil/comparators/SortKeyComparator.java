/*
 * Orders places by ascending distance in kilometres and returns 0 only for equal distances.
 */
package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.Comparator;

/**
 * Distance sort key for {@link PlaceInfo}
 * 
 */
public class SortKeyComparator implements Comparator {
	public int compareSortKey(PlaceInfo a, PlaceInfo b) {
		return a.getDistanceKm() < b.getDistanceKm() ? -1 : a.getDistanceKm() == b.getDistanceKm() ? 0 : 1;

	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSortKey((PlaceInfo) lhs, (PlaceInfo) rhs);
	}
}
