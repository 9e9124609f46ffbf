/*
 * Fills DetailActivity's properties layout with service-status rows once the status is loaded,
 * replacing any rows shown before.
 */
package at.zenvebex.wienmobil;

import android.widget.LinearLayout;

import at.zenvebex.wienmobil.fetch.ServiceStatusListener;

class DetailPropertiesListener implements ServiceStatusListener {

    final DetailActivity activity;

    DetailPropertiesListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusLoaded(boolean passServiceAvailable, int passServiceWaitingPeople, String timeStamp, int speedUp,
                               boolean isAvailable, int numberOfWaitingPeople, String description, int parkingOccupied,
                               boolean isParkingAvailable, int numberOfParkingPeople, String parkingDescription, int parkingRestricted) {

        final LinearLayout propertiesLayout = (LinearLayout) activity.findViewById(R.id.detail_properties_layout);
        // Clearing first means repeated status loads never stack duplicate rows.
        propertiesLayout.removeAllViews();

        // The timestamp row is shown only when a timestamp was delivered.
        if (timeStamp != null) {
            propertiesLayout.addView(activity.createTextRow(activity.getString(R.string.timestamp), timeStamp));
        }

        // A count of -1 is treated as unknown and hides the row even when the service is
        // available. Counts above 1 take the plural label, while 0 and 1 take the singular, so 0
        // gives "0 " followed by the waiting_person string.
        if (passServiceAvailable && passServiceWaitingPeople > -1) {
            propertiesLayout.addView(activity.createTextRow(activity.getString(R.string.waiting_times_passervice), String.valueOf(passServiceWaitingPeople) + " " + (passServiceWaitingPeople > 1 ? activity.getString(R.string.waiting_people) : activity.getString(R.string.waiting_person))));
        }

        // Same rule as above for the second waiting-time service.
        if (isAvailable && numberOfWaitingPeople > -1) {
            propertiesLayout.addView(activity.createTextRow(activity.getString(R.string.waiting_times_meldeservice), String.valueOf(numberOfWaitingPeople) + " " + (numberOfWaitingPeople > 1 ? activity.getString(R.string.waiting_people) : activity.getString(R.string.waiting_person))));
        }

        // Same rule again for the parking service, using its own availability flag and count.
        if (isParkingAvailable && numberOfParkingPeople > -1) {
            propertiesLayout.addView(activity.createTextRow(activity.getString(R.string.waiting_times_parkpickerl), String.valueOf(numberOfParkingPeople) + " " + (numberOfParkingPeople > 1 ? activity.getString(R.string.waiting_people) : activity.getString(R.string.waiting_person))));
        }

    }

}
