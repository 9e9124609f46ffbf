/*
 * Orders events so that those with an image come before those without, and breaks ties by earlier
 * start time.
 */
package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Event;

import java.util.Comparator;

/**
 * Comparator to sort {@link PlaceInfo}s by image availability, then by start time
 *         
 */
public class PriorityComparator implements Comparator {
	public int comparePriority(PlaceInfo a, PlaceInfo b){
		
		// These casts are unchecked, so any PlaceInfo that is not an Event throws
		// ClassCastException.
		Event e1 = (Event)a;
		Event e2 = (Event)b;
		
		int result = -1;

		if (e1.hasImage() && !e2.hasImage())
			 result = -1;
		else if (!e1.hasImage() && e2.hasImage())
			result = +1;
		else
			result = e1.getStartMillis() < e2.getStartMillis() ? -1 : e1.getStartMillis() > e2.getStartMillis() ? 1 : 0;
		
		return result;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return comparePriority((PlaceInfo)lhs, (PlaceInfo)rhs);
	}
}
