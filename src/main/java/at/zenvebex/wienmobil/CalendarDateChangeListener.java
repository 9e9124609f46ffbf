/*
 * Copies each date chosen on a date picker into the Calendar passed in; only year, month and day
 * are set, so hour and minute keep their earlier values.
 */
package at.zenvebex.wienmobil;

import android.widget.DatePicker;

import java.util.Calendar;

class CalendarDateChangeListener implements DatePicker.OnDateChangedListener {

	final ProfileActivity activity;
	final Calendar calendar;

	CalendarDateChangeListener(ProfileActivity profileActivity,
			Calendar calendar) {
		this.activity = profileActivity;
		this.calendar = calendar;
	}

	@Override
	public void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
			int dayOfMonth) {
		calendar.set(year, monthOfYear, dayOfMonth);
	}
}
