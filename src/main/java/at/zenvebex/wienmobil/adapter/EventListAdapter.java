/*
 * Builds rows for a list that mixes events and ad slots. Any row whose map holds the key "adView"
 * gets an ad layout and starts an ad request. Every other row goes through SimpleAdapter binding.
 * Afterwards it receives id and data-type tags on the row and on its favourite container, an image
 * from the loader given to setImageLoader, and a fixed background. The constructor must run before
 * getView, because it creates the inflater that getView uses.
 */
package at.zenvebex.wienmobil.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.ui.EventAdView;
import at.zenvebex.wienmobil.ui.RecyclingImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Map;

public class EventListAdapter extends BaseListAdapter {
	/**
	 * Static, so every construction of this adapter replaces it with an inflater from the newest
	 * context.
	 */
	private static LayoutInflater inflater=null;
	
	/**
	 * Filled only by the overridden setImageLoader; the inherited imageLoader field is never
	 * assigned here, and getView reads only this field.
	 */
	private ImageLoader imageLoader3;

	private Context context;
	
	public EventListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		this.items = data;
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader3 = imageLoader;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		// Only the presence of the "adView" key matters; its value is never read.
		if(((Map<String, Object>)items.get(position)).containsKey("adView")) {
			// A recycled view is reused only when it is already an ad view. Otherwise a fresh ad
			// layout is inflated and one ad request is issued, so a reused ad view does not
			// request again.
			if(!(convertView instanceof EventAdView)) {
				v = (View)inflater.inflate(R.layout.adview_96_layout, parent, false);

				AdView adView = (AdView)((EventAdView)v).findViewById(R.id.adViewItem);
			    AdRequest adRequest = new AdRequest.Builder()
			    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    	.addTestDevice("YOUR_TEST_DEVICE_ID")  // test device
			    	.build();
			    
		    	adView.loadAd(adRequest);
			} else {
				v = convertView;
			}
			
		} else {
			//an ad view cannot be reused for an event item
			if(convertView instanceof EventAdView) {
				// Passing a fresh event row as convertView makes super.getView bind into it,
				// instead of into the recycled ad view whose layout lacks the event fields.
				convertView = inflater.inflate(R.layout.events_item, parent, false);
			}

			v = super.getView(position, convertView, parent);
			
			//hide direction button
			v.findViewById(R.id.location_item_direction).setVisibility(View.GONE);
	
			//put a unique id as tag and a datatype with the favbutton to store/remove a location
			if(((Map<String, Object>)items.get(position)).containsKey("id")) {
				// Tags use string resource ids as keys. Items without an "id" leave whatever tags
				// a recycled row already carried.
				v.setTag(R.string.tag_uid, ((Map<String, Object>)items.get(position)).get("id"));
				v.setTag(R.string.tag_datatype, CategoryType.EVENTS);
				
				v.findViewById(R.id.location_item_favorite_container).setTag(R.string.tag_uid, ((Map<String, Object>)items.get(position)).get("id"));
				v.findViewById(R.id.location_item_favorite_container).setTag(R.string.tag_datatype, CategoryType.EVENTS);
			}
	
			//load image
			RecyclingImageView image = ((RecyclingImageView)v.findViewById(R.id.location_item_image));
			// A missing or null image clears the view to transparent so a recycled row does not
			// show the previous picture. If no loader was set, an item with an image leaves the
			// view as it was.
			if(((Map<String, Object>)items.get(position)).containsKey("image") && ((Map<String, Object>)items.get(position)).get("image") != null) {
				String pictureName = (String)((Map<String, Object>)items.get(position)).get("image");
				if (imageLoader3 != null) {
					imageLoader3.loadImage(pictureName,  image);
				}
			} else {
				image.setImageResource(android.R.color.transparent);
			}
			
			//full background for events
			v.findViewById(R.id.location_item_image_container).setBackgroundColor(context.getResources().getColor(R.color.list_item_logo_bg));

		}
		
		// Holds either the ad view or the bound event row, depending on the branch taken above.
		return v;
	}
}
