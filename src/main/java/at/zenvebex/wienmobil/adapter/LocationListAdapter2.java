/*
 * Builds location rows. SimpleAdapter first binds the mapped fields. Extra map keys then drive the
 * rest: tags on the row and favourite container from "id" and "dataType", an image from the
 * inherited loader, a background from "color", description visibility from "address", and a star
 * suffix on the title from "star". The direction button is always hidden.
 */
package at.zenvebex.wienmobil.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.ui.RecyclingImageView;

import java.util.List;
import java.util.Map;

public class LocationListAdapter2 extends BaseListAdapter {

	public LocationListAdapter2(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		// Keeps the same list SimpleAdapter binds from, so positions match between the two.
		this.items = data;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard binding runs first; every step below adjusts the view it returns.
		View v = super.getView(position, convertView, parent);

		//put a unique id as tag and a datatype with the favbutton to store/remove a location
		if(((Map<String, Object>)items.get(position)).containsKey("id")) {
			v.setTag(R.string.tag_uid, ((Map<String, Object>)items.get(position)).get("id"));
			// The data type comes from the item itself, so one list can hold favourites of
			// different categories.
			v.setTag(R.string.tag_datatype, ((Map<String, Object>)items.get(position)).get("dataType"));
			
			View fav = v.findViewById(R.id.location_item_favorite_container);
			fav.setTag(R.string.tag_uid, ((Map<String, Object>)items.get(position)).get("id"));
			fav.setTag(R.string.tag_datatype, ((Map<String, Object>)items.get(position)).get("dataType"));

			//load image
			RecyclingImageView image = (RecyclingImageView) v.findViewById(R.id.location_item_image_from_file);
			// The image is touched only when the row layout contains this view and a loader was
			// set. Any image value that is not a String, including null, clears the view to
			// transparent.
			if (image  != null && imageLoader  != null) {
				if (((Map<String, Object>)items.get(position)).containsKey("image") 
						&& ((Map<String, Object>)items.get(position)).get("image") instanceof String) {
					String picturename = (String) ((Map<String, Object>)items.get(position)).get("image");
					imageLoader.loadImage(picturename,  image);
				} else {
					image.setImageResource(android.R.color.transparent);
				}
			}
		}

		//hide direction button
		v.findViewById(R.id.location_item_direction).setVisibility(View.GONE);	

		//change background color, if present in map
		if(((Map<String, Object>)items.get(position)).containsKey("color")) {
			// The "color" value must be an Integer resource id, because it is cast and passed to
			// setBackgroundResource. Both branches set the background so recycled rows never keep
			// an old one.
			v.findViewById(R.id.location_item_image_container).setBackgroundResource((Integer)((Map<String, Object>)items.get(position)).get("color"));
		} else {
			v.findViewById(R.id.location_item_image_container).setBackgroundResource(R.color.list_item_logo_bg);
		}
		
		//set visibility of address
		if (((Map<String, Object>)items.get(position)).containsKey("address") && ((Map<String, Object>)items.get(position)).get("address") != null && ((String)((Map<String, Object>)items.get(position)).get("address")).length() > 0) {
			// The description is shown only for a non-null, non-empty address. For example, ""
			// hides it just like a missing key does.
			v.findViewById(R.id.location_item_description).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.location_item_description).setVisibility(View.GONE);
		}
		
		// The title is rewritten only for items with "star". For example, star 3 and name "Hotel"
		// give "Hotel ★★★" with the stars in a yellow font tag. Items without the key keep the
		// title SimpleAdapter bound.
		if(((Map<String, Object>)items.get(position)).containsKey("star")) {
			String stars = "";
			// The Integer is unboxed on each pass; a count of 0 or less adds no stars.
			for(int i = 0; i < (Integer)((Map<String, Object>)items.get(position)).get("star"); i++) {
				stars += "★";
			}
			((TextView)v.findViewById(R.id.location_item_title)).setText(Html.fromHtml((String)((Map<String, Object>)items.get(position)).get("name") + " <font color=#f3cd02>" + stars + "</font>"));
		}
		
		return v;
	}
}
