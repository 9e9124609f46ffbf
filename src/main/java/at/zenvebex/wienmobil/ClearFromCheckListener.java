/*
 * Unchecks the activity's fromRadio when a preset time radio it watches becomes checked, so
 * presets and the custom range stay exclusive.
 */
package at.zenvebex.wienmobil;

import android.widget.CompoundButton;

class ClearFromCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final EventSearchActivity activity;

	ClearFromCheckListener(EventSearchActivity activity) {
		this.activity = activity;
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.fromRadio.setChecked(false);
		}
	}
}
