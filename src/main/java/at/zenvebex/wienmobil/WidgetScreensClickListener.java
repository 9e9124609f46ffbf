/*
 * Opens a dialog for choosing which of three widget screens are shown. It reads three boolean
 * preferences that default to true and rebuilds the activity's selectedWidgets from them. It
 * builds one checkable row per screen holding name, tag and checked state, and wires OK to
 * WidgetScreensSaveListener and Cancel to WidgetScreensCancelListener. The save listener stores
 * whatever selectedWidgets holds when OK is pressed, so the dialog and the save step share that
 * set through the activity.
 */
package at.zenvebex.wienmobil;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import at.zenvebex.wienmobil.adapter.CheckableListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.widget.WidgetScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class WidgetScreensClickListener implements Preference.OnPreferenceClickListener {
    final WidgetSettingsActivity activity;
    
    WidgetScreensClickListener(final WidgetSettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle((CharSequence)this.activity.getString(R.string.widget_pref_screens_show));
        // "layout_inflater" is the LayoutInflater system service name. This reuses the
        // events_cat_search layout, which must contain listView1.
        final View dialogView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.events_cat_search, null);
        builder.setView(dialogView);
        final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // Cleared first, so each opening starts from the saved preferences rather than from the
        // set left by an earlier dialog.
        this.activity.selectedWidgets.clear();
        // All three default to true, so every screen is shown until the user saves a choice.
        final boolean showEvents = AppSettings.preferences.getBoolean("widget_pref_events_show", true);
        final boolean showMonitor = AppSettings.preferences.getBoolean("widget_pref_monitor_show", true);
        final boolean showAroundMe = AppSettings.preferences.getBoolean("widget_pref_aroundme_show", true);
        // Each row has "name", "tag" and "checked"; only "name" is bound to a view below.
        final HashMap<String, Object> eventsItem = new HashMap<String, Object>();
        eventsItem.put("name", this.activity.getString(R.string.widget_pref_screen_event));
        eventsItem.put("tag", WidgetScreen.EVENTS);
        if (showEvents) {
            this.activity.selectedWidgets.add(WidgetScreen.EVENTS);
            eventsItem.put("checked", true);
        }
        else {
            eventsItem.put("checked", false);
        }
        list.add(eventsItem);
        final HashMap<String, Object> monitorItem = new HashMap<String, Object>();
        monitorItem.put("name", this.activity.getString(R.string.widget_pref_screen_transit_select));
        monitorItem.put("tag", WidgetScreen.TRANSIT_SELETED);
        if (showMonitor) {
            this.activity.selectedWidgets.add(WidgetScreen.TRANSIT_SELETED);
            monitorItem.put("checked", true);
        }
        else {
            monitorItem.put("checked", false);
        }
        list.add(monitorItem);
        final HashMap<String, Object> aroundMeItem = new HashMap<String, Object>();
        aroundMeItem.put("name", this.activity.getString(R.string.widget_pref_screen_around));
        aroundMeItem.put("tag", WidgetScreen.AROUNDME);
        if (showAroundMe) {
            this.activity.selectedWidgets.add(WidgetScreen.AROUNDME);
            aroundMeItem.put("checked", true);
        }
        else {
            aroundMeItem.put("checked", false);
        }
        list.add(aroundMeItem);
        // The "name" value is bound to android.R.id.text1 of each event_cat_search_item row.
        final CheckableListAdapter listAdapter = new CheckableListAdapter(this.activity, (List)list, R.layout.event_cat_search_item, new String[] { "name" }, new int[] { android.R.id.text1 });
        ((ListView)dialogView.findViewById(R.id.listView1)).setAdapter(listAdapter);
        // OK is the only path that writes the choices back to the preferences.
        builder.setPositiveButton((CharSequence)this.activity.getString(R.string.dialog_ok), new WidgetScreensSaveListener(this));
        builder.setNegativeButton((CharSequence)this.activity.getString(R.string.dialog_cancel), new WidgetScreensCancelListener(this));
        builder.show();
        // Returning true marks the click as handled.
        return true;
    }
}
