/*
 * Builds departure-monitor rows. After SimpleAdapter binding it shows the second container only
 * for items with a "title2" key. It also sets the icon background from "icon_bg", or a default
 * colour when that key is missing.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.R;

import java.util.List;
import java.util.Map;

public class MonitorTransitAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> items;

	public MonitorTransitAdapter(Context context, List<? extends Map<String, ?>> items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
		
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		//show or hide second part
        if(((Map<String, Object>)items.get(position)).containsKey("title2")) {
        	// Only the key's presence counts, and both branches set visibility, so a recycled row
        	// never keeps the previous item's state.
        	v.findViewById(R.id.monitor_transit_container_2).setVisibility(View.VISIBLE);
        } else {
        	v.findViewById(R.id.monitor_transit_container_2).setVisibility(View.GONE);
        }

		// "icon_bg" must hold an Integer resource id for the cast and setBackgroundResource.
		if(((Map<String, Object>)items.get(position)).containsKey("icon_bg")) {
			v.findViewById(R.id.monitor_transit_icon_bg).setBackgroundResource((Integer)((Map<String, Object>)items.get(position)).get("icon_bg"));
		} else {
			v.findViewById(R.id.monitor_transit_icon_bg).setBackgroundResource(R.color.list_item_logo_bg);
		}

		return v;
	}

}
