/*
 * Broadcast receiver that BaseActivity registers while started. Depending on an integer action
 * code in the extras, it forwards a location fix to updateLocation or asks the activity to show
 * the location-services dialog.
 */
package at.zenvebex.wienmobil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

class LocationReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    LocationReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing action key reads as 0, which matches neither case and is ignored.
            int action = bundle.getInt("action");

            if (action == 1) {
                // Fixes without a location extra are dropped.
                Location location = (Location) bundle.get("location");

                if (location != null) {
                    activity.updateLocation(location);
                }

            } else if (action == 2) {
                activity.showGpsDialog();
            }

        }

    }

}
