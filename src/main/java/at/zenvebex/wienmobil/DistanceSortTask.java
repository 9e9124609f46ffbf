/*
 * Background job that computes each place's bearing and distance from an origin, sorts the places
 * with SortKeyComparator and turns at most maxItems of them into row maps for the owning list
 * activity. With a distance limit the rows go to showSortedList together with a flag, otherwise to
 * onNearbyListReady.
 */
package at.zenvebex.wienmobil;

import android.location.Location;
import android.os.AsyncTask;

import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DistanceSortTask extends AsyncTask<Void, Void, String> {
	private Location origin = null;
	private double maxDistanceDegrees = -1;
	private boolean withinRange = true;
	private List items;
	private List results;
	final BaseSensorListActivity owner;
	
	public DistanceSortTask(BaseSensorListActivity owner, Location position, List items, double filterDistance) {
		this.owner = owner;
		prepare(position, items, filterDistance);
	}

	private void prepare(Location position, List items, double filterDistance) {
		// Copies the list so sorting leaves the caller's order alone; the elements themselves are
		// shared and get their bearing updated.
		this.items = new ArrayList();
		this.items.addAll(items);
		this.origin = position;
		this.maxDistanceDegrees = filterDistance;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Void... params) {
		int count = 0;
		results = new ArrayList();
		if (items!=null) {
			for (PlaceInfo item : (List<PlaceInfo>)items) {
				item.updateBearing(origin);
				// Cancellation before the sort returns with an empty results list.
				if (isCancelled()) return null;
			}
			Collections.sort(items, new SortKeyComparator());
			// withinRange ends true only when no place lies inside the limit; the next loop then
			// skips filtering and keeps the first places in sort order.
			if (maxDistanceDegrees!=-1) {
				withinRange = true;
				for (PlaceInfo item : (List<PlaceInfo>)items) {
					if (item.getDistanceKm()/112.0<=maxDistanceDegrees) {
						withinRange = false;
						break;
					} 
				}
			}
			for (PlaceInfo item : (List<PlaceInfo>)items) {
				// Example with a limit of 0.01: a place 1.12 km away gives 0.01 and is kept, one
				// 2.24 km away gives 0.02 and is skipped.
				if (maxDistanceDegrees==-1 || withinRange || item.getDistanceKm()/112.0<=maxDistanceDegrees) { // km / 112 is about degrees
					count = count + 1;
					
	    			HashMap h = new HashMap();
	    			h.put("id", item.getId());
	    			h.put("dataType", item.getType());
	    			if (item.getType()==CategoryType.EVENTS && item.hasImage()) {
	    				h.put("image", item.getImageUrl());
	    			}
	    			h.put("icon", item.getCategoryColor());
	    			h.put("color", item.getPinColor());
	    			h.put("name", item.getDisplayName());
	    			if (origin!=null && item.getPosition()!=null) { // calculate distance and bearing in results
	    				item.updateBearing(origin);
	    				// Formatted with the owner's locale, so the decimal separator follows it,
	    				// e.g. "1,50 km" under a German locale.
	    				h.put("distance", String.format(owner.locale, "%.2f km", item.getDistanceKm()));
	    			} else {
	    				h.put("distance", "");
	    			}
	    			
	    			if (item.isSelected())
	    				h.put("favorite", R.drawable.ic_favorite_on);
	    			else
	    				h.put("favorite", R.drawable.ic_favorite_off);
	    			
	    			h.put("address", item.getSearchText());
	    			h.put("tag", item);
	    			results.add(h);
	    			
	                // limit dataset shown
	                if (count >= owner.maxItems || isCancelled()) {
	                	break;
	                }
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			// Skipped once cancelled, so a replaced task never overwrites newer results.
			if (maxDistanceDegrees!=-1)
				owner.showSortedList(results, withinRange);
			else
				owner.onNearbyListReady(results);
		}
	}
}
