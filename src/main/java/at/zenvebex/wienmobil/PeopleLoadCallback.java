package at.zenvebex.wienmobil;

import android.widget.Toast;

import com.google.android.gms.plus.a.b.i;
import com.google.android.gms.plus.a.b.k;
import com.google.android.gms.plus.f;

import at.zenvebex.wienmobil.database.Gender;
import at.zenvebex.wienmobil.database.LoginProvider;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

class PeopleLoadCallback implements f {

	final ProfileActivity activity;

	PeopleLoadCallback(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public void a(com.google.android.gms.common.a_2 status,
			k peopleData, String logoutUrl) {

		// Any nonzero value from status.b() ends the callback before anything is read or released.
		if (status.b() != 0)
			return;

		String userName = null;

		try {

			userName = activity.googlePlusClient.a();

			if (userName != null && peopleData.a() > 0) {

				com.google.android.gms.plus.a.b.a_2 googleUser = peopleData.b(0);

				activity.profile.setAccountName(userName);
				activity.profile.setName(googleUser.f());

				if (googleUser.e() != null) {

					try {
						// An unparseable birthday leaves the stored birthday unchanged.
						Date bd = activity.birthdayFormat.parse(googleUser.e());
						activity.profile.setBirthday(bd.getTime());
					} catch (ParseException expection) {
					}

				}

				if (googleUser.h() != null) {
					// The stored language is the display name of the language code, rendered in
					// the device's default locale.
					Locale currentLocale = new Locale(googleUser.h());
					activity.profile
							.setLanguage(currentLocale.getDisplayLanguage());
				}

				if (googleUser.i() != null && googleUser.i().size() > 0) {

					activity.profile
							.setPlace(((i) googleUser.i().get(0)).e());

				}

				// 0 maps to MALE, 1 to FEMALE, and every other value to UNKNOW.
				activity.profile
						.setGender(googleUser.g() == 0 ? Gender.MALE
								: googleUser.g() == 1 ? Gender.FEMALE
										: Gender.UNKNOW);

			}

		} catch (Exception expection) {
		} finally {
			// Runs on every path past the status check, including after an exception.
			peopleData.b();
		}

		// The account name alone drives this block, so login is recorded even when no person entry
		// was read.
		if (userName != null) {

			// The toast appears only when the provider changes to Google, not on repeated logins.
			if (activity.profile.getLoginProvider() != LoginProvider.GOOGLE)
				Toast.makeText(activity, R.string.google_loginsuccess,
						Toast.LENGTH_SHORT).show();

			activity.profile.setLoginProvider(LoginProvider.GOOGLE);

			activity.profileChanged = true;

			activity.refreshProfileViews();
		}

	}
}
