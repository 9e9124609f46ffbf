package at.zenvebex.wienmobil;

import android.widget.Toast;

import at.zenvebex.wienmobil.database.Gender;
import at.zenvebex.wienmobil.database.LoginProvider;

import com.facebook.c.j;

import java.text.ParseException;

import org.json.JSONException;

class FacebookProfileCallback implements com.facebook.bl {

	final ProfileActivity activity;

	FacebookProfileCallback(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(j user, com.facebook.bx response) {
		// A null user leaves the profile untouched.
		if (user != null) {
			// A JSONException stops the remaining fields. Fields already set keep their new
			// values.
			try {
				this.activity.profile.setName(user.d());
				this.activity.profile.setEmail((String) user.b().get("email"));
				// Each optional field is read only if its key is present. Absent keys keep the
				// profile's current value.
				if (user.c().has("birthday")) {
					try {
						// A birthday that usDateFormat cannot parse is skipped, and the other
						// fields still load.
						this.activity.profile.setBirthday(this.activity.usDateFormat.parse(
								user.c().getString("birthday")).getTime());
					} catch (ParseException e) {
						// ignore
					}
				}
				if (user.c().has("location")) {
					this.activity.profile.setLocation(user.c().getJSONObject("location").getString("name"));
				}
				if (user.c().has("gender")) {
					// Upper-cased to match the enum names, so "male" becomes MALE.
					this.activity.profile.setGender(Gender.valueOf(user.c().getString("gender").toUpperCase(this.activity.locale)));
				}
				if (user.c().has("languages")) {
					String languageNames = "";
					String delimiter = "";
					for (int i = 0; i < user.c().getJSONArray("languages").length(); i++) {
						// Names are joined with ", ", for example "German, English".
						languageNames += delimiter + user.c().getJSONArray("languages").getJSONObject(i).getString("name");
						delimiter = ", ";
					}
					this.activity.profile.setLanguages(languageNames);
				}
				// display message
				if (this.activity.profile.getLoginProvider() != LoginProvider.FACEBOOK) {
					// The toast shows only when switching to this provider, not on repeat logins.
					Toast.makeText(this.activity, R.string.facebook_loginsuccess, Toast.LENGTH_SHORT).show();
				}
				// process profile changes
				this.activity.profile.setLoginProvider(LoginProvider.FACEBOOK);
				this.activity.profileChanged = true;
				this.activity.refreshProfileViews();
			} catch (JSONException e) {
				// ignore
			}
		}
	}

}
