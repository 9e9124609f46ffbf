/*
 * Dialog button handler that dismisses its dialog for any button id it receives.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final MapFriendsActivity activity;

    CancelDialogListener2(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
