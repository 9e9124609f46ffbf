/*
 * Hands the tapped drawer row position straight to BaseDrawerActivity.selectDrawerItem; the row
 * view and id are not used.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.AdapterView;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {
	final BaseDrawerActivity owner;
    
	SelectionItemClickListener(BaseDrawerActivity owner) {
    	this.owner = owner;
    }

    /* The click listener for the drawer list */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectDrawerItem(position);
    }
}
