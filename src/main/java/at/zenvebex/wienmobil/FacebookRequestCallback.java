package at.zenvebex.wienmobil;

import com.facebook.Request;
import com.facebook.by;
import com.facebook.cn;
import com.facebook.cs;

class FacebookRequestCallback implements cn {

	final ProfileActivity activity;

	FacebookRequestCallback(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void a(by response, cs user, Exception exception) {

		if (response.a()) {

			Request.a(response, activity.facebookRequestCallback)
					.h();

		}

	}
}
