package at.zenvebex.wienmobil;

import android.widget.DatePicker;
import android.widget.TextView;

/**
 * Writes the picked date into the advanced-search date view as "d/M/yyyy", the form
 * EventSearchActivity parses back.
 */
class DateChangedListener implements DatePicker.OnDateChangedListener {

	final EventSearchActivity activity;
	final TextView textView;

	DateChangedListener(EventSearchActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onDateChanged(DatePicker picker, int year, int month, int day) {
		textView.setText(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
	}
}
