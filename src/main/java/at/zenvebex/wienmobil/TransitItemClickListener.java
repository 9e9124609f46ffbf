/*
 * Opens DetailTransitActivity for a tapped stop row and passes the row's uid tag as the "uid"
 * extra; the adapter position and id are not used.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TransitItemClickListener implements AdapterView.OnItemClickListener {

	final ListTransitActivity activity;
	
	TransitItemClickListener(ListTransitActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Intent i = new Intent(activity, DetailTransitActivity.class);
    	i.putExtra("uid", (Long)view.getTag(R.string.tag_uid));
    	activity.startActivity(i);
    }
}
