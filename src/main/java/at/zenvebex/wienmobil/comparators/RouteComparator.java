/*
 * Orders map selections by transport type: subway before every other type and train after every
 * other type. Remaining ties are broken by the duration of each selection's first item, shortest
 * first.
 */
package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.model.TimeInfo;
import at.zenvebex.wienmobil.model.MapSelection;

import java.util.Comparator;

public class RouteComparator implements Comparator {
	/**
	 * Subway first, train last, otherwise by the duration of the first item
	 * 
	 * @return Result Code (-1, 0, 1)
	 */
	public int compareRoutes(MapSelection a, MapSelection b) {
		int code = -1;

		// The subway checks run first, so a subway beats a train. Two selections of the same type,
		// or two of neither type, fall through to the duration comparison.
		if (a.status == TransportType.SUBWAY && b.status != TransportType.SUBWAY)
			code = -1;
		else if (a.status != TransportType.SUBWAY && b.status == TransportType.SUBWAY)
			code = +1;
		else if (a.status == TransportType.TRAIN && b.status != TransportType.TRAIN)
			code = +1;
		else if (a.status != TransportType.TRAIN && b.status == TransportType.TRAIN)
			code = -1;
		else{
			// Requires each items list to be non-empty with a TimeInfo first element. For
			// durations 12 and 20 the result is -1.
			code = ((TimeInfo) a.items.get(0)).getDurationMinutes() < ((TimeInfo) b.items.get(0)).getDurationMinutes() ? -1
					: ((TimeInfo) a.items.get(0)).getDurationMinutes() == ((TimeInfo) b.items.get(0)).getDurationMinutes() ? 0 : 1;
		}

		return code;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareRoutes((MapSelection)lhs, (MapSelection)rhs);
	}
}
