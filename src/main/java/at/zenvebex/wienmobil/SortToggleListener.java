/*
 * Sends clicks on the header sort button to toggleOrderMenu, which opens or closes the sort popup.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class SortToggleListener implements View.OnClickListener {
	
	final EventSearchActivity activity;

	SortToggleListener(EventSearchActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.toggleOrderMenu();
	}

}
