/*
 * Autocomplete filter for SearchResultAdapter: performFiltering queries the adapter's location,
 * event and stop databases for the typed text, sorts the hits by name match and falls back to
 * geocoded addresses, and publishResults copies the list into adapter.items.
 */
package at.zenvebex.wienmobil.adapter;

import android.widget.Filter;

import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Vehicle;

import at.zenvebex.wienmobil.comparators.NameMatchComparator;
import at.zenvebex.wienmobil.net.MapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SearchFilter extends Filter {
	final SearchResultAdapter adapter;
	
	SearchFilter(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// matches is filled here and handed to publishResults in results.values, which
		// copies it into adapter.items.
		List matches = new ArrayList();
		try {
			if (constraint != null) {
				List namelist = new ArrayList();
				String filterText = constraint.toString();
				
				// Retrieve the autocomplete results.
				@SuppressWarnings("unchecked")
				List locations = adapter.cityDataStore.searchItems(filterText);
				@SuppressWarnings("unchecked")
				List events = adapter.eventDataStore.searchEventsLimit(null, filterText, 10);
				@SuppressWarnings("unchecked")
				List stops = adapter.stopDataStore.findStopsByName(SearchResultAdapter.stopsQuery, filterText);
				List searchresults = new ArrayList();
				searchresults.addAll(locations);
				searchresults.addAll(events);
				// only add unique stops
				List stopnames = new ArrayList();
				// Stops with the same display name count once; the first in findStopsByName order
				// is kept.
				for (Vehicle v : (List<Vehicle>)stops) {
					if (!stopnames.contains(v.getDisplayName())) {
						searchresults.add(v);
						stopnames.add(v.getDisplayName());
					}
				}
				
				// sort and extract names
				Collections.sort(searchresults, new NameMatchComparator(filterText.toLowerCase(adapter.locale)));
				for (PlaceInfo m : (List<PlaceInfo>)searchresults) {
					namelist.add(m.getDisplayName());
				}
				matches.addAll(searchresults);
				
				// if just few results for location add address matches
				if (searchresults.size()<3) {
					List addresses =  MapHelper.geocodeAddress(constraint.toString());
					for (MapMarker m : (List<MapMarker>)addresses) {
						namelist.add(m.getName());
					}
					matches.addAll(addresses);
				}
				
				// Assign the data to the FilterResults
				results.values = matches;
				// namelist holds one name per entry of matches, so this equals matches.size().
				results.count = namelist.size();
			}
		} catch (Exception ex) {
			// Keeps whatever reached matches before the failure: database hits survive a geocoding
			// error, while an error during the queries or the sort yields an empty list.
			results.values = matches;
			results.count = matches.size();
		}
		return results;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// A null constraint or no hits leaves the old items in place and only invalidates the
		// list.
		if (results != null && results.count > 0) {
			if (adapter.items==null) 
				adapter.items = new ArrayList();
			else
				adapter.items.clear();
			adapter.items.addAll((List) results.values);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
