/*
 * Copies fields from a Facebook Graph user into the activity's profile, sets Facebook as login
 * provider, flags the profile changed and refreshes the views. A null user changes nothing, and a
 * JSONException stops the copy partway, keeping the fields already set.
 */
package at.zenvebex.wienmobil;

import android.widget.Toast;

import at.zenvebex.wienmobil.database.Gender;
import at.zenvebex.wienmobil.database.LoginProvider;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.text.ParseException;

import org.json.JSONException;

class FacebookProfileCallback implements Request.GraphUserCallback {

	final ProfileActivity activity;

	FacebookProfileCallback(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			try {
				this.activity.profile.setName(user.getName());
				this.activity.profile.setEmail((String) user.asMap().get("email"));
				if (user.getInnerJSONObject().has("birthday")) {
					try {
						// The birthday is parsed with the activity's usDateFormat; text it cannot
						// parse is skipped and the old birth date stays.
						this.activity.profile.setBirthDate(this.activity.usDateFormat.parse(
								user.getInnerJSONObject().getString("birthday")).getTime());
					} catch (ParseException e) {
						// ignore
					}
				}
				if (user.getInnerJSONObject().has("location")) {
					// The location's name goes into the phone field.
					this.activity.profile.setPhone(user.getInnerJSONObject().getJSONObject("location").getString("name"));
				}
				if (user.getInnerJSONObject().has("gender")) {
					// Upper-cased to match the enum names, so "male" becomes MALE; any other gender is UNKNOW.
					String gender = user.getInnerJSONObject().getString("gender").toUpperCase(this.activity.locale);
					this.activity.profile.setGender(gender.equals("MALE") || gender.equals("FEMALE") ? Gender.valueOf(gender) : Gender.UNKNOW);
				}
				if (user.getInnerJSONObject().has("languages")) {
					// Language names are joined with ", ", so English and German give "English,
					// German", and stored in the address field; an empty array stores an empty
					// string.
					String languageNames = "";
					String delimiter = "";
					for (int i = 0; i < user.getInnerJSONObject().getJSONArray("languages").length(); i++) {
						languageNames += delimiter + user.getInnerJSONObject().getJSONArray("languages").getJSONObject(i).getString("name");
						delimiter = ", ";
					}
					this.activity.profile.setAddress(languageNames);
				}
				// display message
				if (this.activity.profile.getLoginProvider() != LoginProvider.FACEBOOK) {
					// The toast shows only when the provider was not already Facebook, so a repeat
					// login stays silent.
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
