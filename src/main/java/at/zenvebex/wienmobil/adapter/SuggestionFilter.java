/*
 * Runs autocomplete searches for StopAutoCompleteAdapter. performFiltering runs on Filter's worker
 * thread. It looks up stops by name, geocodes the text only when fewer than three stops match, and
 * builds two parallel lists. The display names go out in FilterResults, and the matching objects
 * are kept in a field. publishResults runs on the UI thread, copies that field into the owner's
 * items and refreshes the list.
 */
package at.zenvebex.wienmobil.adapter;

import android.widget.Filter;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.model.MapMarker;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.MapHelper;

import java.util.ArrayList;
import java.util.List;

class SuggestionFilter extends Filter {
	final StopAutoCompleteAdapter owner;
	
	/**
	 * Volatile because it is written on the filtering thread and read in publishResults on the UI
	 * thread.
	 */
	private volatile List results;
	
	SuggestionFilter(StopAutoCompleteAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();				
		// A null constraint returns empty results with count 0, which makes publishResults
		// invalidate the list.
		if (constraint != null) {
			List stops = owner.searchService.findStopsByName(StopAutoCompleteAdapter.stopSearch, constraint.toString());
			// Geocoding is skipped when three or more stops match. For example, two matching stops
			// still trigger an address lookup.
			List places = stops != null && stops.size() >= 3 
					? new ArrayList() : MapHelper.geocodeAddress(constraint.toString());

			if (stops == null) {
				stops = new ArrayList();
			}
			if (places == null) {
				places = new ArrayList();
			}
			
			List results = new ArrayList();
				
			List names = new ArrayList();
			// The current-position entry always comes first, so any non-null constraint yields a
			// count of at least 1.
			names.add(owner.context.getResources().getString(R.string.current_possition)); // current possition is always at the top
			results.add(owner.context.getResources().getString(R.string.current_possition)); // current possition is always at the top
			for (Vehicle stop : (List<Vehicle>) stops) {
				names.add(stop.getDisplayName());
				results.add(stop);
			}
			for (MapMarker place : (List<MapMarker>) places) {
				names.add(place.getName());
				results.add(place);
			}
			
			// Objects and names share indices, so owner.items lines up with the text shown per
			// row.
			this.results = results;
			filterResults.values = names;
			filterResults.count = names.size();				
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults filterResults) {
		// Any non-null constraint reaches this branch, since the count then includes the
		// current-position entry.
		if (filterResults != null && filterResults.count > 0) {
			if (owner.items == null) {
				owner.items = new ArrayList();
			}
			else {
				// The owner's list is cleared and refilled in place rather than replaced once it
				// exists.
				owner.items.clear();
			}
			owner.items.addAll(results);
			
			owner.notifyDataSetChanged();
		} else {
			// Reached only for a null constraint, where the owner keeps its previous items.
			owner.notifyDataSetInvalidated();
		}
	}
}
