/*
 * Negative button of the missing-home-address dialog that HomeAddressClickListener builds; it only
 * cancels the dialog and never reads its owner.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;

class HomeAddressCancelListener implements
		DialogInterface.OnClickListener {

	final HomeAddressClickListener owner;

	HomeAddressCancelListener(HomeAddressClickListener homeAddressClickListener) {
		this.owner = homeAddressClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
