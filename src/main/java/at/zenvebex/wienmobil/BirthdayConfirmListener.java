/*
 * Stores the shared Calendar's time as the profile birth date on click, then refreshes the profile
 * views, flags the profile changed and dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

import java.util.Calendar;

class BirthdayConfirmListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final Calendar calendar;

	BirthdayConfirmListener(ProfileActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.profile.setBirthDate(calendar.getTimeInMillis());
		activity.refreshProfileViews();
		activity.profileChanged = true;
		dialog.dismiss();
	}

}
