/*
 * Checks the stored radio button on every click of the view it listens to, whichever view that is.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioCheckClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton button;

	RadioCheckClickListener(ProfileActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View ignored) {
		// Setting checked again on an already checked button leaves it checked.
		this.button.setChecked(true);
	}

}
