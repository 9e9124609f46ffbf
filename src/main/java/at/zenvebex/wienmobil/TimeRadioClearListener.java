/*
 * Checked-change listener for the custom-date radio. When it becomes checked, it clears every
 * button in the time radio group of the owner's search panel, so the two choices stay exclusive.
 */
package at.zenvebex.wienmobil;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

class TimeRadioClearListener implements CompoundButton.OnCheckedChangeListener {

    final EventAdvanceSearchActivity owner;

    TimeRadioClearListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ((RadioGroup) owner.searchMenu.findViewById(R.id.advance_search_time_radiogroup))
                    .clearCheck();
        }
    }

}
