/*
 * Dialog button listener that opens the system location-source settings screen from the activity;
 * BaseActivity uses it for the positive button of its location-services dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsClickListener implements android.content.DialogInterface.OnClickListener {

    final BaseActivity activity;

    GpsSettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

}
