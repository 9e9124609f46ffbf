/*
 * Positive-button handler of the date picker dialog. It only dismisses the dialog, so the date
 * text already written to the view is kept.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class DatePickerOkListener implements DialogInterface.OnClickListener {

    final EventAdvanceSearchActivity owner;

    DatePickerOkListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
