/*
 * Marks the stored radio button as checked on each click of the view it listens to.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioMarkClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton button;

	RadioMarkClickListener(ProfileActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View ignored) {
		// The clicked view is ignored; the stored button is always the one checked.
		this.button.setChecked(true);
	}

}
