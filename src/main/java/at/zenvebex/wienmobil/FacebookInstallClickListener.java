package at.zenvebex.wienmobil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Install button of the "Facebook app required" dialog: opens the store page of the Facebook app.
 */
class FacebookInstallClickListener implements DialogInterface.OnClickListener {

	final Activity activity;

	FacebookInstallClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
		dialog.dismiss();
	}

}
