/*
 * Ticks the stored radio button on each click of the view it listens to.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioTickClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton button;

	RadioTickClickListener(ProfileActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View ignored) {
		// Checking an already checked button changes nothing visible.
		this.button.setChecked(true);
	}

}
