/*
 * When clicked, passes the colour "orange" and the category row position fixed at construction to
 * ListActivity.updateCategoryColor.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class ListOrangeClickListener implements View.OnClickListener {
	final ListActivity activity;
	final int position;
	
	ListOrangeClickListener(ListActivity activity, final int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
    public void onClick(View view) {
		activity.updateCategoryColor(this.position, "orange");
	}
}
