/*
 * Builds the general settings screen once the activity is created, binding each listed preference
 * so its summary shows its stored value while later changes go to SettingsPreferenceListener.
 * onCreate initializes AppSettings and reads the event notification mode. onDestroy hands that
 * mode and the stored user profile to AppUtils.scheduleNotifications. An info-message checkbox
 * starts checked when any screen's info message is still enabled, and its changes go to
 * InfoMessagePreferenceListener. Two helpers start archive downloads for map and routing data when
 * their local files are absent.
 */
package at.zenvebex.wienmobil;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventNotificationMode;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.fetch.DownloadTask;
import at.zenvebex.wienmobil.social.AppUtils;

import java.io.File;

public class SettingsActivity extends PreferenceActivity {

	Activity activity;
	/**
	 * Holds an EventNotificationMode despite its name; it is set in onCreate and used in onDestroy
	 * to schedule notifications.
	 */
	private EventNotificationMode appSettings; 

	/**
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			// bindPreference passes the stored string, with "" as the default, so value is not
			// null on that path.
			String stringValue = value.toString();
			if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				// findIndexOfValue gives -1 when the value is not among the entry values, for
				// example the "" default on first launch, and the summary is then cleared.
				int index = listPreference.findIndexOfValue(stringValue);
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
			} else {
				preference.setSummary(stringValue);
			}
			// Returning true lets the new value be stored.
			return true;
		}
	};

	/**
	 * Runs from onPostCreate, after onCreate has initialized AppSettings. The XML must be added
	 * before any findPreference call, and setContentView must come before setTitle so the header
	 * title view exists.
	 */
	private void initPreferences() {
		addPreferencesFromResource(R.xml.preference_general);
		setContentView(R.layout.activity_setting);
		((View) findViewById(R.id.header_button_setting))
				.setVisibility(View.GONE);
		
		setTitle(getString(R.string.title_activity_settings));
		
		// Each key must exist in preference_general, because bindPreference dereferences the
		// result without a null check.
		Preference pref = findPreference("pref_language");
		bindPreference(pref);
		pref = findPreference("pref_start_screen");
		bindPreference(pref);
		pref = findPreference("pref_num_of_show");
		bindPreference(pref);
		pref = findPreference("pref_aroundme_distance");
		bindPreference(pref);		
		pref = findPreference("pref_event_notification");
		bindPreference(pref);	
		pref = findPreference("pref_monitor_departure_time");
		bindPreference(pref);
		pref = findPreference("pref_send_position_default_message");
		bindPreference(pref);
		pref = findPreference("pref_map_tile_provider");
		bindPreference(pref);	
		pref = findPreference("pref_map_routing");
		bindPreference(pref);
		
		CheckBoxPreference cpref = (CheckBoxPreference)findPreference("pref_refresh_infor_message");
        if (cpref != null){
        	// checked as long as at least one info message is still shown
        	if (!AppSettings.preferences.getBoolean("pref_show_infor_message_main", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_cat", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_list", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_events", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_aroundme", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_profile", true) &&
        			!AppSettings.preferences.getBoolean("pref_show_infor_message_route", true))
        		cpref.setChecked(false); 
        	else
        		cpref.setChecked(true);
        	// The icon is swapped before delegating, so it changes even if
        	// InfoMessagePreferenceListener returns false and the value is not stored.
        	cpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            	@Override
            	public boolean onPreferenceChange(Preference preference, Object newValue) {
            		CheckBoxPreference cpref2 = (CheckBoxPreference)preference;
            		// For a checkbox the new value is a Boolean, which the cast unboxes.
            		if (!(boolean)newValue)
            			cpref2.setIcon(R.drawable.ic_cb_no);
            		else
            			cpref2.setIcon(R.drawable.ic_cb_check);
            		return new InfoMessagePreferenceListener(SettingsActivity.this, cpref2).onPreferenceChange(preference, newValue);
            	}
            });
        }
	}
	
	/**
	 * Later changes go to SettingsPreferenceListener, while the summary listener is only called
	 * once here to fill in the initial summary. getString throws ClassCastException if the key
	 * holds a non-string value.
	 */
	private void bindPreference(Preference preference) {
		preference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this));
		preferenceChangeListener.onPreferenceChange(preference,
				PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(),
						""));
	}
	
	/**
	 * Relies on the activity field, so it must run after onCreate. Nothing is done if the map file
	 * already exists. Otherwise the archive is saved to viennaZipPath and MapUnzipCallback
	 * receives both the archive and the target map file.
	 */
	final void downloadViennaData() {
		final File viennamap = new File(StoragePaths.viennaMapPath);
		if (!viennamap.exists()) {
			final File zipfile = new File(StoragePaths.viennaZipPath);
			DownloadTask downloadOfflineMapTask = new DownloadTask(activity, zipfile, new MapUnzipCallback(this, zipfile, viennamap));
			downloadOfflineMapTask.execute("https://downloads.example/maps/vienna.zip");
		}
	}
	
	final void downloadViennaGhData () {
		// Creates the routing directory first so the per-file checks and the later extraction have
		// a place to work.
		final File file = new File (StoragePaths.viennaGraphHopperDir);
		if (!file.exists()) {
			if (!file.mkdirs());
		}
		
		boolean allFound = true;
		// Stops at the first missing file. One missing file out of several is enough to fetch the
		// whole archive again.
		for (String fileName:StoragePaths.graphHopperFileNames) {
			final File testfile = new File(StoragePaths.viennaGraphHopperDir + fileName);
			if (!testfile.exists()) {
				allFound = false;
				break;
			}
		}
		
		if (!allFound) {
			final File zipfile = new File(StoragePaths.viennaGraphHopperZipPath);
			DownloadTask downloadVienna = new DownloadTask(activity, zipfile, new ArchiveExtractCallback(this, zipfile));
			downloadVienna.execute("https://downloads.example/maps/vienna-gh.zip");			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before getEventNotificationMode and before initPreferences, which reads
		// AppSettings.preferences.
		AppSettings.initialize(this);
		appSettings = AppSettings.getEventNotificationMode(this);
		activity = this;
	}
	
	@Override
	protected void onDestroy() {
		// A missing profile is replaced by an empty one, so scheduling always receives a non-null
		// profile.
		UserProfile profile = AppSettings.getUserProfile();
		if (profile == null) {
			profile = new UserProfile();
		}
		// Runs before super.onDestroy while the activity context is still usable.
		AppUtils.scheduleNotifications(this, this.appSettings, profile);	
		
		super.onDestroy();
	}
	
	public void onHeaderLogoClick(View v) {
		if (v != null)
			finish();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
        // The preferences are built here rather than in onCreate, so the base class has finished
        // its own setup first.
        super.onPostCreate(savedInstanceState);
        initPreferences();
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleTextView = (TextView) findViewById(R.id.header_bar_title);
		// A recreated screen gets its title from PreferenceActivity.onCreate, before the header.
		if (titleTextView != null)
			titleTextView.setText(title);
	}

}
