/*
 * Opens the detail screen for a tapped favorite row. The target activity is picked from the
 * CategoryType stored as a view tag, and the row's uid tag is passed as the "uid" extra.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.CategoryType;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListFavoriteActivity activity;

	FavoriteItemClickListener(ListFavoriteActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Long itemId = (Long)view.getTag(R.string.tag_uid);
		// A row without a uid tag does nothing when tapped.
		if (itemId != null) {
			CategoryType category = (CategoryType)view.getTag(R.string.tag_datatype);
			if (category == CategoryType.STOPS) {
				Intent i = new Intent(activity, DetailTransitActivity.class);
				i.putExtra("uid", itemId);
				activity.startActivity(i);
			} else if (category == CategoryType.EVENTS) {
				Intent i = new Intent(activity, DetailEventActivity.class);
				i.putExtra("uid", itemId);
				activity.startActivity(i);
			} else {
				// Every other type, including a row with no datatype tag, goes to DetailActivity,
				// which also receives the type as "DATATYPE".
				Intent i = new Intent(activity, DetailActivity.class);
				i.putExtra("DATATYPE", category);
				i.putExtra("uid", itemId);
				activity.startActivity(i);
			}
		}
    }
}
