package at.zenvebex.wienmobil;

import android.widget.DatePicker;
import android.widget.TextView;

/**
 * Writes the picked date into the advanced-search date view as "d/M/yyyy", the form
 * EventAdvanceSearchActivity parses back.
 */
class DatePickerChangedListener implements DatePicker.OnDateChangedListener {

    final EventAdvanceSearchActivity owner;
    final TextView textView;

    DatePickerChangedListener(EventAdvanceSearchActivity owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int month, int day) {
        textView.setText(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/"
                + String.valueOf(year));
    }
}
