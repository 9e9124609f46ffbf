/*
 * Handles a failed Google Play services connection on the profile screen. When the result offers a
 * resolution, it is started with request code 9000, and if that launch throws, the Google+ client
 * is asked to connect again; a result without a resolution is ignored.
 */
package at.zenvebex.wienmobil;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

class ConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {

	final ProfileActivity activity;

	ConnectionFailedListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {

				connectionResult.startResolutionForResult(activity, 9000);

			} catch (IntentSender.SendIntentException expection) {

				activity.googlePlusClient.connect();
			}
		}
	}
}
