package at.zenvebex.wienmobil;

import android.os.Bundle;

import com.google.android.gms.common.c;

/**
 * Only a.a triggers work here. When googlePlusClient.d() is true, it calls googlePlusClient.a with
 * the sign-in listener and "me".
 */
class PlusConnectionCallbacks implements c {
	final ProfileActivity activity;

	PlusConnectionCallbacks(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void w_() {
	}

	@Override
	public void a(Bundle arg0) {

		if (activity.googlePlusClient.d()) {

			activity.googlePlusClient.a(activity.googleSignInListener, "me");
		}
	}

}
