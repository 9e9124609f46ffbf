/*
 * Closes the widget-screens dialog without writing preferences, so the stored choices stay as they
 * were.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class WidgetScreensCancelListener implements DialogInterface.OnClickListener {
    final WidgetScreensClickListener owner;
    
    WidgetScreensCancelListener(final WidgetScreensClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
