/*
 * Clears the preset time radio group in the activity's sliding menu when fromRadio becomes
 * checked, and does nothing on uncheck. Together with ClearFromCheckListener this keeps presets
 * and the custom range exclusive.
 */
package at.zenvebex.wienmobil;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

class ClearTimeGroupListener implements CompoundButton.OnCheckedChangeListener {

	final EventSearchActivity activity;

	ClearTimeGroupListener(EventSearchActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			((RadioGroup) activity.slidingMenu.findViewById(R.id.advance_search_time_radiogroup)).clearCheck();
		}
	}

}
