/*
 * Writes each date the picker reports into a Calendar that BirthdayConfirmListener later reads
 * when the dialog is confirmed.
 */
package at.zenvebex.wienmobil;

import android.widget.DatePicker;

import java.util.Calendar;

class BirthdayChangeListener implements DatePicker.OnDateChangedListener {

	final ProfileActivity activity;
	final Calendar calendar;

	BirthdayChangeListener(ProfileActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
		// DatePicker months run 0 to 11, like Calendar's, so they pass through unchanged.
		this.calendar.set(year, month, day);
	}

}
