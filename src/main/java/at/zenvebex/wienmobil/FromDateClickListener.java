/*
 * Opens the activity's date picker for timeFromView, the start of the custom range, when the
 * from-date button is clicked.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class FromDateClickListener implements View.OnClickListener {
	
	final EventSearchActivity activity;
	
	FromDateClickListener(EventSearchActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		((EventSearchActivity)activity).showDatePicker(((EventSearchActivity)activity).timeFromView);
	}
        
        
}
