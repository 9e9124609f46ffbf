/*
 * Checked-change listener for the period radios. When one becomes checked, it unchecks the owner's
 * custom-date radio, so only one kind of choice is active.
 */
package at.zenvebex.wienmobil;

import android.widget.CompoundButton;

class FromRadioUncheckListener implements CompoundButton.OnCheckedChangeListener {

    final EventAdvanceSearchActivity owner;

    FromRadioUncheckListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            owner.fromRadio.setChecked(false);
        }
    }

}
