/*
 * Orders events by ascending start time. For equal start times, those with an image come first.
 */
package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Event;

import java.util.Comparator;

/**
 * Comparator to sort {@link PlaceInfo}s by start time, then by image availability
 * 
 */

public class TimeComparator implements Comparator {
	public int compareTime(PlaceInfo a, PlaceInfo b) {
		int result = 0;

		// These casts are unchecked, so a PlaceInfo that is not an Event throws
		// ClassCastException.
		Event e1 = (Event) a;
		Event e2 = (Event) b;
		
		// Long.compareTo avoids the overflow that subtracting the two millisecond values could
		// cause.
		result = Long.valueOf(e1.getStartMillis()).compareTo(Long.valueOf(e2.getStartMillis()));

		if (result == 0) {
			if (e1.hasImage() && !e2.hasImage())
				result = -1;
			else if (!e1.hasImage() && e2.hasImage())
				result = +1;
			else
				result = 0;
		}

		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTime((PlaceInfo) lhs, (PlaceInfo) rhs);
	}
}
