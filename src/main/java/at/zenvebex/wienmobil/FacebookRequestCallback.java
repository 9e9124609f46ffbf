/*
 * Reacts to Facebook session state changes: once the session is open, it sends an asynchronous
 * request for the signed-in user and hands the reply to the activity's facebookRequestCallback;
 * other states do nothing.
 */
package at.zenvebex.wienmobil;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookRequestCallback implements Session.StatusCallback {

	final ProfileActivity activity;

	FacebookRequestCallback(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void call(Session response, SessionState user, Exception exception) {

		if (response.isOpened()) {

			Request.newMeRequest(response, activity.facebookRequestCallback)
					.executeAsync();

		}

	}
}
