/*
 * Shared base for list adapters built on SimpleAdapter, holding the row list and the image
 * settings that subclasses read while building rows. Each setter only stores its value; the loader
 * starts as null and the show-images flag starts as true.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import at.zenvebex.wienmobil.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;

public abstract class BaseListAdapter extends SimpleAdapter {
	/**
	 * Raw list that subclasses set to the same data passed to super, so getView can read extra map
	 * keys by position that SimpleAdapter itself does not bind.
	 */
	protected List items;

	protected boolean showImages = true;
	protected ImageLoader imageLoader = null;
	
	public BaseListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setShowImages(boolean showImages) {
		this.showImages = showImages;
	}
}
