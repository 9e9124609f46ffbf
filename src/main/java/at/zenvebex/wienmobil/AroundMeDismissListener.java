/*
 * Dialog button handler that closes its dialog through cancel, so a cancel listener on the dialog
 * runs as well as dismissal.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
class AroundMeDismissListener implements DialogInterface.OnClickListener {

    final MapARoundMeActivity activity;

    AroundMeDismissListener(MapARoundMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
