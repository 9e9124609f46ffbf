/*
 * Rewrites the route time label as day.month.year followed by a time whenever the route date
 * picker changes, keeping the time that the label already shows.
 */
package at.zenvebex.wienmobil;

import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Implements the date picker on the route search panel
 */
class RouteDateChangeListener implements DatePicker.OnDateChangedListener {

	final RouteSearchActivity activity;
	final TextView textView;
	final Calendar calendar;

	RouteDateChangeListener(RouteSearchActivity activity, TextView routeTime,
			Calendar routeTimeCalendar) {
		super();
		this.activity = activity;
		this.textView = routeTime;
		this.calendar = routeTimeCalendar;
	}

	@Override
	public void onDateChanged(DatePicker picker, int year, int month, int day) {
		// try to get the current hour when the current date is changed

		String value = "";

		if (textView.getText() != null)
			value = textView.getText().toString();

		String time = "";
		// While the label still shows the current-time text there is no time to keep, so hour and
		// minute come from the Calendar with the minute padded, e.g. 14 and 7 give 14:07;
		// otherwise everything after the first space is kept, and a label with no space is kept
		// whole.
		if (value.equals(activity.getString(R.string.route_current)))
			time = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + String.valueOf(calendar.get(Calendar.MINUTE));
		else
			time = value.substring(value.indexOf(" ") + 1);

		// The picker passes a zero-based month, so index 5 is written as 6.
		textView.setText(
				String.valueOf(day) + "." + String.valueOf(month + 1) + "." + String.valueOf(year) + " " + time);
	}
	
}
