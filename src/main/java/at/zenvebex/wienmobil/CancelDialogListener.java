/*
 * Handles a dialog button by cancelling the dialog it was pressed in; the stored activity is not
 * read during the click.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DetailEventActivity activity;

    CancelDialogListener(DetailEventActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
