/*
 * Opens DetailActivity for a tapped list row, whatever its category type. The row's datatype tag
 * is passed as "DATATYPE" and its uid tag as "uid". Both tags are passed as found, without a
 * check.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.CategoryType;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListActivity activity;
	
	ListItemClickListener(ListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(activity, DetailActivity.class);
        i.putExtra("DATATYPE", (CategoryType)view.getTag(R.string.tag_datatype));
        i.putExtra("uid"   , (Long)view.getTag(R.string.tag_uid));
        activity.startActivity(i);
    }
}
