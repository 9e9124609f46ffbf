/*
 * Dialog button listener that only cancels the dialog it belongs to; BaseActivity uses it for the
 * negative button of its location-services dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final BaseActivity activity;

    CancelClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
