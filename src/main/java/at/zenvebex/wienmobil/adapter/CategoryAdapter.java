/*
 * Category list adapter that, on top of SimpleAdapter's binding, tags each row and its favorite
 * container with the row's "cat" value and colors the logo box.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.R;

import java.util.List;
import java.util.Map;

public class CategoryAdapter extends SimpleAdapter {
	private Context context;
	private List items;
	
	public CategoryAdapter(Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.items = data;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.setTag(((Map)items.get(position)).get("cat"));
		View favContainer = v.findViewById(R.id.category_favorite_container);
		if (favContainer!=null) {
			favContainer.setTag(((Map)items.get(position)).get("cat"));
		}
		// A "color" entry must be an Integer resource id; rows without one are reset to the
		// default color so a recycled view doesn't keep another row's background.
		if (((Map)items.get(position)).containsKey("color")) {
			v.findViewById(R.id.category_item_logo_container).setBackgroundResource((Integer)((Map)items.get(position)).get("color"));
		} else {
			v.findViewById(R.id.category_item_logo_container).setBackgroundColor(context.getResources().getColor(R.color.list_item_logo_bg));
		} 
		
		return v;
	}
}
