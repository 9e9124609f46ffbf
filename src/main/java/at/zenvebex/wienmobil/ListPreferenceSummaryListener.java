/*
 * Keeps a preference's summary showing its newly chosen value: for a ListPreference the display
 * entry matching that value, for any other preference the value's string form.
 */
package at.zenvebex.wienmobil;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object o) {
        final String value = o.toString();
        if (preference instanceof ListPreference) {
            final ListPreference listPreference = (ListPreference)preference;
            final int indexOfValue = listPreference.findIndexOfValue(value);
            // findIndexOfValue gives -1 for a value with no matching entry, and in that case the
            // summary is cleared to null.
            preference.setSummary((CharSequence)((indexOfValue >= 0) ? listPreference.getEntries()[indexOfValue] : null));
        }
        else {
            preference.setSummary((CharSequence)value);
        }
        // Returning true lets the new value be stored.
        return true;
    }
}
