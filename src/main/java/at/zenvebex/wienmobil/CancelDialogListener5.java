/*
 * Button handler that cancels its dialog, which also dismisses it and triggers any cancel listener
 * set on that dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelDialogListener5 implements DialogInterface.OnClickListener {

    final RouteSearchActivity activity;

    CancelDialogListener5(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
