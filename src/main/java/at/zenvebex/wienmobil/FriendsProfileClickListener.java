/*
 * Dialog button listener that, for any button id, starts ProfileActivity from the friends map
 * activity and then dismisses the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.Intent;

class FriendsProfileClickListener implements DialogInterface.OnClickListener {

    final MapFriendsActivity activity;

    FriendsProfileClickListener(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
