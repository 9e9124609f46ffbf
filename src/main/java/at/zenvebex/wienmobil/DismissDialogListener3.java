/*
 * Button handler that dismisses its dialog without cancelling it, so a cancel listener on that
 * dialog is not notified.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final RouteSearchActivity activity;

    DismissDialogListener3(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
