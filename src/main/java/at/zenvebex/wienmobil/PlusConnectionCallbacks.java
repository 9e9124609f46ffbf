package at.zenvebex.wienmobil;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Only onConnected triggers work here. When googlePlusClient.isConnected() is true, it calls googlePlusClient.loadPeople with
 * the sign-in listener and "me".
 */
class PlusConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
	final ProfileActivity activity;

	PlusConnectionCallbacks(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnected(Bundle arg0) {

		if (activity.googlePlusClient.isConnected()) {

			activity.googlePlusClient.loadPeople(activity.googleSignInListener, "me");
		}
	}

}
