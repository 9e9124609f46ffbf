/*
 * Replaces the profile's selected ids with the activity's selectedInterests on click, then
 * refreshes the views, flags the profile changed and dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class ResetProfileDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	ResetProfileDialogListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.activity.profile.clearSelectedIds();
		this.activity.profile.setSelectedIds(this.activity.selectedInterests);
		this.activity.refreshProfileViews();
		this.activity.profileChanged = true;
		dialog.dismiss();
	}

}
