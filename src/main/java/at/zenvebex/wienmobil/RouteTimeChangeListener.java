package at.zenvebex.wienmobil;

import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

class RouteTimeChangeListener implements TimePicker.OnTimeChangedListener {

	final RouteSearchActivity activity;
	final TextView textView;
	final Calendar calendar;

	RouteTimeChangeListener(RouteSearchActivity activity, TextView routeTime,
			Calendar routeTimeCalendar) {
		super();
		this.activity = activity;
		this.textView = routeTime;
		this.calendar = routeTimeCalendar;
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
		// try to get the current date when the current hour is changed
		String value = "";

		if (textView.getText() != null)
			value = textView.getText().toString();

		String date = "";
		// The current-time placeholder has no date part to keep, so the date comes from the
		// calendar, with its 0-based month shown plus 1.
		if (value.equals(activity.getString(R.string.route_current)))
			date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "."
					+ String.valueOf(calendar.get(Calendar.MONTH) + 1) + "."
					+ String.valueOf(calendar.get(Calendar.YEAR));
		else
			date = value.substring(0, value.indexOf(" "));

		// The minute is padded to two digits, so 9 and 5 show as "9:05".
		textView.setText(date + " " + String.valueOf(hour) + ":" + (minute < 10 ? "0" : "") + String.valueOf(minute));
	}

}
