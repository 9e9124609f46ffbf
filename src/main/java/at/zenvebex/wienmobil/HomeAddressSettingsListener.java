/*
 * Positive button of the missing-home-address dialog: opens ProfileActivity with
 * SHOW_HOMEADDRESS_AT_STARTUP set to true, launched from the owner's route search activity, and
 * then dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.Intent;

class HomeAddressSettingsListener implements
		DialogInterface.OnClickListener {

	final HomeAddressClickListener owner;

	HomeAddressSettingsListener(HomeAddressClickListener homeAddressClickListener) {
		this.owner = homeAddressClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent profile = new Intent(owner.activity, ProfileActivity.class);
		profile.putExtra(
				ProfileConstants.SHOW_HOMEADDRESS_AT_STARTUP,
				true);
		owner.activity.startActivity(profile);
		dialog.dismiss();
	}
}
