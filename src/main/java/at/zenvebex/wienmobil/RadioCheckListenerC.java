/*
 * On each click of the view it is attached to, this handler checks the radio button it was built
 * with; the profile activity field is not read.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.RadioButton;

class RadioCheckListenerC implements View.OnClickListener {

	final ProfileActivity activity;
	final RadioButton radioButton;

	RadioCheckListenerC(ProfileActivity profileActivity, RadioButton radioButton) {
		this.activity = profileActivity;
		this.radioButton = radioButton;
	}

	@Override
	public void onClick(View v) {
		radioButton.setChecked(true);
	}

}
