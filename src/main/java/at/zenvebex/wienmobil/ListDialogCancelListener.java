/*
 * Dialog button handler of the list screen. It only cancels the clicked dialog, which runs any
 * cancel listener the dialog has, and changes nothing else.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class ListDialogCancelListener implements DialogInterface.OnClickListener {

    final ListARoundMeActivity activity;

    ListDialogCancelListener(ListARoundMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
