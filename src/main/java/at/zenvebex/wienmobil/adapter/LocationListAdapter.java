/*
 * Location row adapter built on BaseListAdapter: it tags rows with their "id", shows an avatar
 * through an optional ImageLoader, and sets the image background, direction view and description
 * visibility from the row map.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;

public class LocationListAdapter extends BaseListAdapter {
	private ImageLoader imageLoader2;
	
	public LocationListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.items = data;
	}
	
	@Override
	public void setImageLoader(ImageLoader loader) {
		// Kept in this class's own field; getView checks it for null before loading.
		imageLoader2 = loader;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Only rows with an "id" get a tag and an image update.
		if (((Map)items.get(position)).containsKey("id")) {
			v.setTag(((Map)items.get(position)).get("id"));
			ImageView image = (ImageView)v.findViewById(R.id.location_item_image); 
			if (((Map)items.get(position)).containsKey("avatar") && ((Map)items.get(position)).get("avatar")!=null) {
				String avatarUrl = (String)(((Map)items.get(position)).get("avatar"));
				// The placeholder is set first so a recycled view doesn't show the previous row's
				// picture while the avatar loads.
				image.setImageResource(R.drawable.cat_ic_social);
				if (imageLoader2!=null)
					imageLoader2.loadImage(avatarUrl, image);
			} else {
				image.setImageResource(android.R.color.transparent);
			}
		}
		// showImages comes from BaseListAdapter; when false the direction view is hidden on each
		// row.
		if (!showImages)
			v.findViewById(R.id.location_item_direction).setVisibility(View.GONE);
		if (((Map)items.get(position)).containsKey("color")) {
			v.findViewById(R.id.location_item_image_container).setBackgroundResource((Integer)((Map)items.get(position)).get("color"));
		} else {
			v.findViewById(R.id.location_item_image_container).setBackgroundResource(R.color.list_item_logo_bg);
		}
		// The description shows only for a non-empty String "address"; a missing, null or "" value
		// hides it.
		if (((Map)items.get(position)).containsKey("address") && ((Map)items.get(position)).get("address")!=null && ((String)((Map)items.get(position)).get("address")).length()>0) {
			v.findViewById(R.id.location_item_description).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.location_item_description).setVisibility(View.GONE);
		}
		
		return v;
	}
}
