/*
 * Checks the stored radio button whenever the view it is attached to is clicked, ignoring the
 * clicked view.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioChooseClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton button;

	RadioChooseClickListener(ProfileActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View ignored) {
		// Only checks the button; any dialog listener reads the state later.
		this.button.setChecked(true);
	}

}
