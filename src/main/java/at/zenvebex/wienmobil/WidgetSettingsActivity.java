/*
 * Configures the home-screen widget through a default-screen list, an update setting and a summary
 * of the screens shown. Setup happens in onPostCreate. onPause broadcasts to MainWidgetProvider
 * for every widget id, and the action depends on whether the default-screen summary differs from
 * the one captured at setup. The checkbox handlers keep two selection lists, filed by the checkbox
 * tag's type. Multi-pane layout is always off.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.widget.MainWidgetProvider;
import at.zenvebex.wienmobil.widget.WidgetScreen;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingsActivity extends PreferenceActivity {

	/**
	 * Holds no state, so a single static instance serves every bound preference.
	 */
	private static Preference.OnPreferenceChangeListener defaultChangeListener = new ListPreferenceSummaryListener();
	private ListPreference defaultScreenPref;
	private Preference screensShowPref;
	/**
	 * Filled with TransportType tags by updateSelection.
	 */
	private List selectedCategories = new ArrayList();
	/**
	 * Filled with WidgetScreen tags by updateSelection.
	 */
	List selectedWidgets = new ArrayList();

	/**
	 * Returns a constant false, so onIsMultiPane is always false.
	 */
	private static boolean isMultiPaneAllowed(Context context) {
		return false;
	}

	/**
	 * Returns a constant true, so setupScreenPreferences never returns early.
	 */
	private static boolean isSimplePreferences(@SuppressWarnings("unused") Context context) {
		return true;
	}

	@Override
	protected void onPause() {		
		// defaultScreenPref is set in setupScreenPreferences, so this relies on onPostCreate
		// having run.
		moveTaskToBack(true);
		
		AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
	    int [] appWidgetIds = manager.getAppWidgetIds(new ComponentName(getApplication(), MainWidgetProvider.class));
	    final Intent recursiveIntent = new Intent(this, MainWidgetProvider.class);
	    String defScreen = (String)defaultScreenPref.getSummary();
	    // Compares with the summary captured at setup. If another screen was chosen, the widgets
	    // get ACTION_DEFAULT_SCREEN_CHANGED. If nothing changed or the summary is null, they get
	    // ACTION_REFRESH.
	    if (defScreen != null && !defScreen.equals(defaultScreenSummary)) {
	    	recursiveIntent.setAction(MainWidgetProvider.ACTION_DEFAULT_SCREEN_CHANGED);
	    }
	    else {
	    	recursiveIntent.setAction(MainWidgetProvider.ACTION_REFRESH);
	    }
	    // "appWidgetIds" is the key the AppWidgetManager ids extra uses.
	    recursiveIntent.putExtra("appWidgetIds", appWidgetIds);
	    this.sendBroadcast(recursiveIntent); 

		super.onPause();
	}

	/**
	 * Null until setupScreenPreferences copies the bound summary into it.
	 */
	private String defaultScreenSummary = null;
	
	/**
	 * A preference value change listener that updates the preference's summary to reflect its new value.
	 */
	private static class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

			} else {
				// For all other preferences, set the summary to the value's
				// simple string representation.
				preference.setSummary(stringValue);
			}
			// Returning true lets the value be stored.
			return true;
		}
	}

	/**
	 * Binds a preference's summary to its value. More specifically, when the preference's value is changed, its summary (line of text below the preference title) is updated to reflect the value. The summary is also immediately updated upon calling this method. The exact display format is dependent on the type of preference.
	 * 
	 * @see #defaultChangeListener
	 */
	private static void bindPreference(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(defaultChangeListener);

		// Trigger the listener immediately with the preference's current value.
		defaultChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppSettings.initialize(this);		
	}

	private void updateSelection(CheckBox cb) {
		// Compares exact classes, so a tag of a subclass or of any other type changes neither
		// list. A null tag throws.
		if (cb.getTag().getClass().equals(TransportType.class)) {
			if (cb.isChecked())
				selectedCategories.add((TransportType)cb.getTag());
			else
				selectedCategories.remove((TransportType)cb.getTag());			
		}
		if (cb.getTag().getClass().equals(WidgetScreen.class)) {
			if (cb.isChecked())
				selectedWidgets.add((WidgetScreen)cb.getTag());			
			else
				selectedWidgets.remove((WidgetScreen)cb.getTag());						
		}
	}
	
	/**
	 * Flips the checkbox inside the tapped row, then brings the selection lists in line with its
	 * new state.
	 */
	public void onCatSearchSelection(View view) {
		CheckBox cb = (CheckBox)view.findViewById(R.id.event_cat_search_checkbox);
		cb.setChecked(!cb.isChecked());
		updateSelection(cb);
	}
	
	public void onCatSearchSingleClick(View view) {
		CheckBox cb = (CheckBox)view.findViewById(R.id.event_cat_search_checkbox);
		cb.setChecked(!cb.isChecked());
		updateSelection(cb);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onHeaderLogoClick(View v) {
		moveTaskToBack(true);
		// finishAffinity exists from API 16 and also closes activities below this one that share
		// its affinity.
		if (Build.VERSION.SDK_INT >= 16)
			this.finishAffinity();
		else
			finish();
	}
	
	/**
	 * Does nothing; setup hides the settings button.
	 */
	public void onHeaderSettingButtonClick(View v) {
	}

	@Override
	public boolean onIsMultiPane() {
		return isMultiPaneAllowed(this) && !isSimplePreferences(this);
	}

	/**
	 * Each screen flag defaults to true. sep stays empty until a name is added, so there is no
	 * leading comma; with events off and the others on, the summary reads "transit name, around
	 * name".
	 */
	final void updateScreensSummary() {
		boolean bEvents = AppSettings.preferences.getBoolean("widget_pref_events_show", true);
		boolean bMonitor = AppSettings.preferences.getBoolean("widget_pref_monitor_show", true);
		boolean bPlaces = AppSettings.preferences.getBoolean("widget_pref_aroundme_show", true);
		String summary = "";
		String sep = "";
		
		if (bEvents) {
			summary += getString(R.string.widget_pref_screen_event);
			sep = ", ";
		}
		if (bMonitor) {
			summary += sep + getString(R.string.widget_pref_screen_transit_select);
			sep = ", ";
		}
		if (bPlaces) {
			summary += sep + getString(R.string.widget_pref_screen_around);
		}
		
		screensShowPref.setSummary(summary);
	}
	
	private void setupScreenPreferences() {
		if (!isSimplePreferences(this)) {
			return;
		}

		// The XML must be added before the findPreference calls below.
		addPreferencesFromResource(R.xml.preference_widget);
		setContentView(R.layout.activity_widget_setting);
		((View) findViewById(R.id.header_button_setting)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.header_bar_title)).setText(getString(R.string.action_settings));
		
		defaultScreenPref = (ListPreference)getPreferenceScreen().findPreference("widget_pref_default_screen");
		screensShowPref = (Preference)getPreferenceScreen().findPreference("widget_pref_screens_show");
		updateScreensSummary();
		
		bindPreference(defaultScreenPref);
		bindPreference(findPreference("widget_pref_update"));
		
		// Captured after bindPreference has set the summary from the stored value; onPause
		// compares against this.
		defaultScreenSummary = (String)defaultScreenPref.getSummary();

		screensShowPref.setOnPreferenceClickListener(new WidgetScreensClickListener(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupScreenPreferences();
	}
}
