/*
 * Opens the activity's date picker for timeToView, the end of the custom range, on a click.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class ToDateClickListener implements View.OnClickListener {
	
	final EventSearchActivity activity;
	
	ToDateClickListener(EventSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showDatePicker(((EventSearchActivity)activity).timeToView);
	}
        
}
