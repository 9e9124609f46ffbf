/*
 * Detail row adapter that shows the second container of a row only when the row map has a "phone"
 * key.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.R;

import java.util.List;
import java.util.Map;

public class PhoneDetailAdapter extends SimpleAdapter {
	List items;
	
	public PhoneDetailAdapter(Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.items = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Key presence decides, so a "phone" entry with a null value still shows the container;
		// the else branch resets recycled views.
		if (((Map)items.get(position)).containsKey("phone")) {
			v.findViewById(R.id.detail_complex_container_2).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.detail_complex_container_2).setVisibility(View.GONE);
		}
		return v;
	}
}
