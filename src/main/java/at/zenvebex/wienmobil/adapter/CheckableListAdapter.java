/*
 * Checkbox list adapter that tags each row and its checkbox with the row's "tag" value, or its
 * "name" when there is no tag, and sets the checkbox from "checked".
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.R;

import java.util.List;
import java.util.Map;

public class CheckableListAdapter extends SimpleAdapter {
	private List items;
	
	public CheckableListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.items = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// A "tag" key wins over "name" even if its value is null; with neither key no tag is set.
		if (((Map)items.get(position)).containsKey("tag")) {
			v.setTag(((Map)items.get(position)).get("tag"));
			v.findViewById(R.id.event_cat_search_checkbox).setTag(((Map)items.get(position)).get("tag"));
		} else if (((Map)items.get(position)).containsKey("name")) {
			v.setTag(((Map)items.get(position)).get("name"));	
			v.findViewById(R.id.event_cat_search_checkbox).setTag(((Map)items.get(position)).get("name"));
		}
			
		// The value must be a Boolean; without the key the checkbox state is left untouched.
		if (((Map)items.get(position)).containsKey("checked"))
			((CheckBox)v.findViewById(R.id.event_cat_search_checkbox)).setChecked(((Boolean)((Map)items.get(position)).get("checked")));

		return v;
	}
}
