/*
 * Fills the profile from the Google+ person list loaded for the signed-in account. After a
 * successful load, when the account name is known, the first person's name, birthday, language,
 * first place lived and gender are copied into profile fields. The login provider becomes GOOGLE,
 * the profile is marked changed and its views are redrawn. The person buffer is closed on both the
 * error path and the normal path.
 */
package at.zenvebex.wienmobil;

import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import at.zenvebex.wienmobil.database.Gender;
import at.zenvebex.wienmobil.database.LoginProvider;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

class PeopleLoadCallback implements PlusClient.OnPeopleLoadedListener {

	final ProfileActivity activity;

	PeopleLoadCallback(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void onPeopleLoaded(ConnectionResult status,
			PersonBuffer peopleData, String logoutUrl) {

		// Any nonzero value from status.getErrorCode() releases the buffer and ends the callback before anything is read.
		if (status.getErrorCode() != 0) {
			if (peopleData != null)
				peopleData.close();
			return;
		}

		String userName = null;

		try {

			userName = activity.googlePlusClient.getAccountName();

			// With an empty buffer no field is copied, yet a known account name still records the
			// GOOGLE login below.
			if (userName != null && peopleData.getCount() > 0) {

				Person googleUser = peopleData.get(0);

				activity.profile.setEmail(userName);
				activity.profile.setName(googleUser.getDisplayName());

				if (googleUser.getBirthday() != null) {

					try {
						// A birthday that isoDateFormat cannot parse is skipped and leaves the
						// stored birth date unchanged.
						Date bd = activity.isoDateFormat.parse(googleUser.getBirthday());
						activity.profile.setBirthDate(bd.getTime());
					} catch (ParseException expection) {
					}

				}

				if (googleUser.getLanguage() != null) {
					// The language code is stored through setAddress as its display name in the
					// device's default locale, so de becomes German on an English device.
					Locale currentLocale = new Locale(googleUser.getLanguage());
					activity.profile
							.setAddress(currentLocale.getDisplayLanguage());
				}

				if (googleUser.getPlacesLived() != null && googleUser.getPlacesLived().size() > 0) {

					activity.profile
							.setPhone(((Person.PlacesLived) googleUser.getPlacesLived().get(0)).getValue());

				}

				// Gender 0 maps to MALE, 1 to FEMALE and any other value to UNKNOW.
				activity.profile
						.setGender(googleUser.getGender() == 0 ? Gender.MALE
								: googleUser.getGender() == 1 ? Gender.FEMALE
										: Gender.UNKNOW);

			}

		} catch (Exception expection) {
		} finally {
			peopleData.close();
		}

		if (userName != null) {

			// The success toast appears only when the profile was not already using GOOGLE, so
			// repeated sign-ins stay silent.
			if (activity.profile.getLoginProvider() != LoginProvider.GOOGLE)
				Toast.makeText(activity, R.string.google_loginsuccess,
						Toast.LENGTH_SHORT).show();

			activity.profile.setLoginProvider(LoginProvider.GOOGLE);

			activity.profileChanged = true;

			activity.refreshProfileViews();
		}

	}
}
