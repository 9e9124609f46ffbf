package at.zenvebex.wienmobil;

import android.content.IntentSender;

import com.google.android.gms.common.d;

class ConnectionFailedListener implements d {

	final ProfileActivity activity;

	ConnectionFailedListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void a(com.google.android.gms.common.a_2 connectionResult) {
		if (connectionResult.a()) {
			try {

				connectionResult.a(activity, 9000);

			} catch (IntentSender.SendIntentException expection) {

				activity.googlePlusClient.c();
			}
		}
	}
}
