/*
 * Applies one checkbox to all eight info-message flags at once. On a change, it writes the new
 * value under every flag key, commits, and sets the checkbox itself. It returns false, so the
 * preference framework does not apply the change a second time.
 */
package at.zenvebex.wienmobil;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import at.zenvebex.wienmobil.database.AppSettings;

class InfoMessagePreferenceListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity activity;
    final CheckBoxPreference preference;

    InfoMessagePreferenceListener(SettingsActivity activity, CheckBoxPreference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // For a CheckBoxPreference, newValue is a Boolean; the unboxing cast throws if it is null
        // or of another type.
        boolean enabled = (boolean) newValue;

        SharedPreferences.Editor editor = AppSettings.preferences.edit();

        editor.putBoolean("pref_show_infor_message_main", enabled);
        editor.putBoolean("pref_show_infor_message_cat", enabled);
        editor.putBoolean("pref_show_infor_message_list", enabled);
        editor.putBoolean("pref_show_infor_message_events", enabled);
        editor.putBoolean("pref_show_infor_message_aroundme", enabled);
        editor.putBoolean("pref_show_infor_message_profile", enabled);
        editor.putBoolean("pref_show_infor_message_route", enabled);
        editor.putBoolean("pref_show_infor_message_friends", enabled);

        // commit writes synchronously on the calling thread and returns only after the values are
        // stored.
        editor.commit();

        // The checkbox is set by hand because returning false stops the framework from updating
        // it.
        this.preference.setChecked(enabled);

        return false;
    }
}
