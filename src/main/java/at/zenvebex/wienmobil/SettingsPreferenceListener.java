/*
 * Keeps each preference summary in step with its value and reacts to three list settings. For a
 * list preference, the summary shows the entry for the chosen value. A language change
 * re-initialises the settings, cancels a notification and rebuilds the screen. A tile-provider or
 * routing change shows a warning when offline or starts the matching download. Every path returns
 * true, so the framework stores the new value.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.database.MapTileProvider;
import at.zenvebex.wienmobil.net.MapHelper;

class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity activity;

    SettingsPreferenceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @TargetApi(11)
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value not in the list, which leaves the summary null
            // instead of indexing out of range.
            int index = listPreference.findIndexOfValue(stringValue);

            preference.setSummary(
                    index >= 0
                            && listPreference.getEntries() != null
                            ? listPreference.getEntries()[index]
                            : null);

            // Without the activity or a key, only the summary is updated.
            if (this.activity.activity == null || listPreference.getKey() == null) {
                return true;
            }
            if (listPreference.getKey().equals("pref_language")) {
                // Nothing further happens when the chosen value equals AppSettings.language, so
                // choosing the current language again does not rebuild the screen.
                if (!AppSettings.language.equals(stringValue)) {
                    AppSettings.initialize(this.activity.activity);

                    NotificationManager mNotificationManager = (NotificationManager) this.activity.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification is cancelled by tag and id together; both must match the
                    // values it was posted with.
                    mNotificationManager.cancel("wienmobil", 2013);

                    // recreate exists only from API 11, which is also why the method carries
                    // TargetApi(11). Older devices finish and restart the settings activity
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        this.activity.activity.recreate();
                    } else {
                        this.activity.activity.finish();
                        Intent intent = new Intent(this.activity.activity, SettingsActivity.class);
                        this.activity.activity.startActivity(intent);
                    }
                }
            } else if (listPreference.getKey().equals("pref_map_tile_provider")) {

                try {
                    // valueOf, or the cast, throws for a value that is not a MapTileProvider name.
                    // The empty catch ignores that, and the value is still accepted.
                    MapTileProvider mapProvider = MapTileProvider
                            .valueOf((String) value);
                    switch (mapProvider) {
                        case GOOGLE:
                        case VIENNAGIS:
                        case MAPNIK:
                        case MAPQUEST:
                            // The online providers only show a warning without a network; the
                            // value is saved either way.
                            if (!MapHelper.isNetworkAvailable(this.activity.activity)) {
                                Toast.makeText(
                                        this.activity.activity,
                                        R.string.you_need_internet_connection_online_map,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case MAPSFORGE:
                            // The MAPSFORGE case calls downloadViennaData each time that value is
                            // chosen.
                            this.activity.downloadViennaData();
                            break;
                    }
                } catch (Exception mapprovider) {

                }
            } else if (listPreference.getKey().equals("pref_map_routing")) {
                try {
                    // Same pattern as the tile provider: an unknown name is ignored by the empty
                    // catch, and true is still returned.
                    MapRoutingProvider mapRouteProvider = MapRoutingProvider
                            .valueOf((String) value);
                    switch (mapRouteProvider) {
                        case GOOGLE:
                        case MAPQUEST:
                            if (!MapHelper.isNetworkAvailable(this.activity.activity)) {
                                Toast.makeText(
                                        this.activity.activity,
                                        R.string.you_need_internet_connection_online_routing,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case OFFLINE:
                            // OFFLINE calls downloadViennaGhData each time it is chosen.
                            this.activity.downloadViennaGhData();
                            break;
                    }
                } catch (Exception routeProvider) {

                }
            }
        } else {
            // Preferences that are not list preferences show the raw value as their summary.
            preference.setSummary(stringValue);
        }
        return true;
    }
}
