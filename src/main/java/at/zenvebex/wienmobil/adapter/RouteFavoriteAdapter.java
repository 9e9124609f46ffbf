/*
 * Builds route-favourite rows. After binding, each row and its right-hand container are tagged
 * with the item's id.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.R;

import java.util.List;
import java.util.Map;

public class RouteFavoriteAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> items;

	public RouteFavoriteAdapter(Context context,
			List<? extends Map<String, ?>> items, int resource, String[] from,
			int[] to) {
		super(context, items, resource, from, to);
		
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// The id is stored as the plain tag, with no key, on both views, so a handler on either
		// can find which favourite was hit. An item without "id" gets a null tag.
		v.setTag(((Map<String, Object>)items.get(position)).get("id"));
		v.findViewById(R.id.route_fav_right_container).setTag(((Map<String, Object>)items.get(position)).get("id"));
		return v;
	}
}
