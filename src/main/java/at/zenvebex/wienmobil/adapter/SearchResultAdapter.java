/*
 * Autocomplete adapter holding a mixed list of database places and geocoded MapMarker addresses in
 * its own items field instead of ArrayAdapter's storage, filled by SearchFilter. getCount, getItem
 * and getView all read that list, so each row shows the place's display name or the address name
 * with a matching icon.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultAdapter extends ArrayAdapter implements Filterable {
	/**
	 * Shared query object SearchFilter passes to findStopsByName for every search.
	 */
	static final Place stopsQuery = new Place(CategoryType.STOPS);
	WienerLinienDatabase stopDataStore;
	EventDatabase eventDataStore;
	LocationDatabase cityDataStore;
	/**
	 * Null until the first results are published; each accessor treats null as empty.
	 */
	ArrayList items;	
    final Locale locale = Locale.getDefault();
    	
	public SearchResultAdapter(Context context, LocationDatabase cityDataStore, WienerLinienDatabase stopDataStore, EventDatabase eventDataStore, int textViewResourceId) {
		super(context, textViewResourceId);
		this.cityDataStore = cityDataStore;
		this.stopDataStore = stopDataStore;
		this.eventDataStore = eventDataStore;
	}
	
	public String getLabel(int index) {
		String label = "";
		// Out-of-range indexes give "" rather than throwing; negative ones are not checked.
		if (items!=null && items.size()>index) {
			if (isAddress(index))
				label = ((MapMarker)items.get(index)).getName();
			else
				label = ((PlaceInfo)items.get(index)).getDisplayName();
		}
    	return label;
	}
		
	public boolean isAddress(int index) {
		// Exact class comparison, so a subclass of MapMarker counts as a place here.
		if (items!=null && items.size()>index && items.get(index).getClass().equals(MapMarker.class))
			return true;
		else
			return false;
	}
	
	public PlaceInfo getLocationItem(int index) {
		if (items!=null && items.size()>index && !isAddress(index))
			return (PlaceInfo)items.get(index);
		else
			return null;
	}
	
	public MapMarker getAddressItem(int index) {
		if (items!=null && items.size()>index && isAddress(index))
			return (MapMarker)items.get(index);
		else
			return null;
	}
    
	@Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
	@Override
	public Filter getFilter() {
		return new SearchFilter(this);
	}
	
    @Override
    public Object getItem(int index) {
        // Returns the label string, so ArrayAdapter's getView displays it as the row text.
        return getLabel(index);
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter sets the text from getItem, i.e. the label; the cast needs the row resource
        // to be a TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        int resource = 0;
        
		if (isAddress(position)) {
			resource = R.drawable.ic_address;
		} else {
			PlaceInfo item = ((PlaceInfo)items.get(position));
			if (item.getType()==CategoryType.STOPS)
				resource = item.getCategoryColor();
			else if (item.getType()==CategoryType.EVENTS) 
				resource = R.drawable.cat_ic_events;
			else 
				resource = CategoryIcons.getCategoryIcon(item.getType());
				
		}
		if (textView!=null) {
			// Zero clears the icon so a recycled row doesn't keep another entry's drawable.
			if (resource!=0)
				textView.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
			else
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
        return textView;
    }
}
