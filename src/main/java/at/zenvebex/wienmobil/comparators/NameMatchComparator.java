package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts {@link PlaceInfo}s by how closely their display name matches the
 * filter text, then by distance
 * 
 */
public class NameMatchComparator implements Comparator {
	
	private final Locale locale;
	/**
	 * Static, so every instance uses the text of the most recently constructed one.
	 */
	private static String filterText;
	
	public NameMatchComparator(String filterText){
		locale = Locale.getDefault();
		NameMatchComparator.filterText = filterText;
	}

	public int compareByMatch(PlaceInfo a, PlaceInfo b) {
		int comparison = -1;
		
		int firstLength = a.getDisplayName().length();
		int secondLength = b.getDisplayName().length();
		
		// A match is detected by length loss after removing every occurrence. For example,
		// "Parkring Park" with filter "park" becomes "ring ", 13 to 5 chars. Only the name is
		// lowercased, so an uppercase filter never matches. An empty filter removes nothing, so no
		// name counts as matching.
		int firstStringify = a.getDisplayName().toLowerCase(locale).replace(filterText, "").length();
		int secondStringify = b.getDisplayName().toLowerCase(locale).replace(filterText, "").length();
		
		// When both names match, fewer remaining chars sort first. When only the first matches,
		// the initial -1 stands.
		if(firstLength > firstStringify && secondLength > secondStringify){
				if(firstStringify < secondStringify)
					comparison = -1;
				else if(firstStringify > secondStringify)
					comparison = 1;
				else
					comparison = 0;
		}
		else if(firstLength <= firstStringify){//first name doesn't contain the filter
			if(secondLength > secondStringify) //second name contains the filter
				comparison = +1;
			else{
				//depending on distance
				comparison = a.getDistanceKm() < b.getDistanceKm() ? -1 : a.getDistanceKm() == b.getDistanceKm() ? 0 : 1;
			}
		}
		
		return comparison;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByMatch((PlaceInfo) lhs, (PlaceInfo) rhs);
	}
}
