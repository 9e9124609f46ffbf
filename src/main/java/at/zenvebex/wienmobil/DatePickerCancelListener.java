/*
 * Negative-button handler of the date picker dialog. It only cancels the dialog and puts back no
 * text that the picker already wrote.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DatePickerCancelListener implements DialogInterface.OnClickListener {

    final EventAdvanceSearchActivity owner;

    DatePickerCancelListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
