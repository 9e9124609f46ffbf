/*
 * Click handler for the from-date button. It opens the owner's date picker for the from-date text
 * view.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class FromTimeClickListener implements View.OnClickListener {

    final EventAdvanceSearchActivity owner;

    FromTimeClickListener(EventAdvanceSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDatePicker(owner.timeFromView);
    }

}
