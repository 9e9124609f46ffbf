/*
 * Dialog button listener that closes the clicked dialog for any button id and holds a reference to
 * the friends map activity.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MapFriendsActivity activity;

    DismissDialogListener(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
