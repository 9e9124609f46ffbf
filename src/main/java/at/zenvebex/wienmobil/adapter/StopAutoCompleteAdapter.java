/*
 * Backs an autocomplete field for stops and addresses. SuggestionFilter fills items with mixed
 * entries: the current-position String first, then Vehicle stops, then MapMarker places. The typed
 * accessors check bounds and exact class, and return "" or null when they do not match. getItem
 * returns display text, so the field receives a name, while callers fetch the objects through
 * getStop or getPlace.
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
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Vehicle;

import java.util.List;

public class StopAutoCompleteAdapter extends ArrayAdapter implements Filterable {
	/**
	 * One static Place of the stops category, passed as the search target in every stop lookup.
	 */
	final static Place stopSearch = new Place(CategoryType.STOPS);

	/**
	 * Null until the first published filter result; getCount reports 0 until then.
	 */
	List items;

	Context context;
	WienerLinienDatabase searchService;

	public StopAutoCompleteAdapter(Context context, WienerLinienDatabase searchService, int resource) {
		super(context, resource);
		
		this.context = context;
		this.searchService = searchService;
	}

	public String textAt(int position) {
		if (items == null || items.size() <= position) {
			return "";
		}
		if (isStop(position)) {
			return ((Vehicle) items.get(position)).getDisplayName();
		}
		if (isPlace(position)) {
			return ((MapMarker) items.get(position)).getName();
		}
		// Anything neither a Vehicle nor a MapMarker is cast to String, which covers the
		// current-position entry at index 0.
		return (String) items.get(position);
	}
	
	public boolean isStop(int position) {
		// Uses exact class equality, so a subclass of Vehicle would not count as a stop.
		return items != null && items.size() > position && items.get(position).getClass().equals(Vehicle.class);
	}

	public boolean isPlace(int position) {
		return items != null && items.size() > position && items.get(position).getClass().equals(MapMarker.class);
	}
	
	public Vehicle getStop(int position) {
		if (items != null && items.size() > position) {
			if (isStop(position)) {
				return (Vehicle) items.get(position);
			}			
		}
		return null;
	}
	
	public MapMarker getPlace(int position) {
		if (items != null && items.size() > position) {
			if (isPlace(position)) {
				return (MapMarker) items.get(position);
			}			
		}
		return null;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Filter getFilter() {
		// Each call creates a new filter, and every filter writes into this adapter's items.
		return new SuggestionFilter(this);
	}

	@Override
	public Object getItem(int position) {
		// Returns text rather than the stored object, which is also what ArrayAdapter's own
		// getView shows in the row.
		return textAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// ArrayAdapter binds the row text from getItem, that is textAt, so the resource's root
		// view must be a TextView.
		TextView tv = (TextView)super.getView(position, convertView, parent);
		if (isStop(position)) {
			// The stop's zone value is used as a drawable resource id for the left icon. Places
			// and the current-position entry get the address icon.
			tv.setCompoundDrawablesWithIntrinsicBounds(((Vehicle) items.get(position)).getZone(), 0, 0, 0); // having a stop icon
		}
		else {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_address, 0, 0, 0); // having an address icon
		}
		return tv;
	}
}
