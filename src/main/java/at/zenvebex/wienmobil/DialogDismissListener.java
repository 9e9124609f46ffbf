/*
 * Button handler that dismisses the clicked dialog; the date picker uses it for its positive
 * button.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final EventSearchActivity activity;

	DialogDismissListener(EventSearchActivity activity) {
		this.activity = activity;
	}	
	
	public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
    }
}
