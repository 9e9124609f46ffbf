/*
 * Button handler that cancels the clicked dialog; the date picker uses it for its negative button.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final EventSearchActivity activity;

	DialogCancelListener(EventSearchActivity activity) {
		this.activity = activity;
	}

    public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
    }
}
