/*
 * Orders events whose start date string equals today's date first, then by ascending start
 * milliseconds. Today is fixed when the comparator is built, so an instance kept past midnight
 * still uses the earlier day.
 */
package at.zenvebex.wienmobil.comparators;

import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator to sort {@link Event}s starting today first, then by start time
 * in ascending order
 * 
 */

public class TodayFirstComparator implements Comparator {
	private final SimpleDateFormat dateFormat;

	private final String today;

	public TodayFirstComparator() {
		dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		// The match against getStartDate is exact string equality, so it only succeeds when event
		// dates use this same dd.MM.yyyy form.
		today = dateFormat.format(Calendar.getInstance().getTime());
	}

	public int compareDate(PlaceInfo a, PlaceInfo b) {
		int date = 0;
		// Any exception here makes the pair compare as equal. Examples are a null first start
		// date, or a null second date when the first is today, or an argument that is not an
		// Event.
		try {
			Event e1 = (Event) a;
			Event e2 = (Event) b;
			
			String startDate_1 = e1.getStartDate();
			String startDate_2 = e2.getStartDate();

			if (startDate_1.equals(today) && !startDate_2.equals(today))
				date = -1;
			else if (!startDate_1.equals(today) && startDate_2.equals(today))
				date = +1;
			else
				date = 0;
		
			if (date == 0) {
				date = Long.valueOf(e1.getStartMillis()).compareTo(Long.valueOf(e2.getStartMillis()));
			}


		} catch (Exception e) {
			date = 0;

		}
		return date;
	}


	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDate((PlaceInfo) lhs, (PlaceInfo) rhs);
	}

}
