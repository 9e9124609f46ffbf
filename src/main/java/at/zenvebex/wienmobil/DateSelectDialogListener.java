/*
 * Confirms the profile date dialog: the Calendar's time in milliseconds is stored through
 * setLastSyncTime, the profile views are redrawn, the profile is flagged as changed, the
 * show-last-message-after-leave setting is turned off and the dialog is dismissed.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

import at.zenvebex.wienmobil.database.AppSettings;

import java.util.Calendar;

class DateSelectDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;
	final Calendar calendar;

	DateSelectDialogListener(ProfileActivity profileActivity,
			Calendar calendar) {
		this.activity = profileActivity;
		this.calendar = calendar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.profile
				.setLastSyncTime(calendar.getTimeInMillis());

		activity.refreshProfileViews();

		activity.profileChanged = true;

		AppSettings.setShowLastMessageAfterLeave(false);

		dialog.dismiss();
	}
}
