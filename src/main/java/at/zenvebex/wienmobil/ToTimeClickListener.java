/*
 * Click handler for the to-date button. It opens the owner's date picker for the to-date text
 * view.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class ToTimeClickListener implements View.OnClickListener {

    final EventAdvanceSearchActivity owner;

    ToTimeClickListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDatePicker(owner.timeToView);
    }

}
