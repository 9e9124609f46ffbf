/*
 * OK button of the widget-screens dialog. It saves each of the three screen preferences as whether
 * selectedWidgets contains that screen, commits, refreshes the settings summary and closes the
 * dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.widget.WidgetScreen;

class WidgetScreensSaveListener implements DialogInterface.OnClickListener {
    final WidgetScreensClickListener owner;
    
    WidgetScreensSaveListener(final WidgetScreensClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final SharedPreferences.Editor edit = AppSettings.preferences.edit();
        // A screen missing from the set is saved as false. For example, a set holding only EVENTS
        // saves events true and both monitor and around-me false.
        edit.putBoolean("widget_pref_events_show", this.owner.activity.selectedWidgets.contains(WidgetScreen.EVENTS));
        edit.putBoolean("widget_pref_monitor_show", this.owner.activity.selectedWidgets.contains(WidgetScreen.TRANSIT_SELETED));
        edit.putBoolean("widget_pref_aroundme_show", this.owner.activity.selectedWidgets.contains(WidgetScreen.AROUNDME));
        // commit writes synchronously before the summary is refreshed.
        edit.commit();
        this.owner.activity.updateScreensSummary();
        dialogInterface.dismiss();
    }
}
