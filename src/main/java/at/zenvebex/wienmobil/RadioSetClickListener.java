/*
 * Sets the stored radio button checked whenever its attached view is clicked.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioSetClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton button;

	RadioSetClickListener(ProfileActivity activity, RadioButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View ignored) {
		// The clicked view is not consulted; only the stored button changes.
		this.button.setChecked(true);
	}

}
