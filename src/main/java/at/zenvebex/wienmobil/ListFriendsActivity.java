/*
 * Lists friends taken from AppSettings.searchHistory, filtered by a search query and, when the
 * query is empty, by a map rectangle from the MIN/MAX_LAT/LNG extras. filterFriends sorts the
 * shared history in place, builds one row map per match, caps the rows at maxResults, and toggles
 * the empty message. No background task is used, so each refresh or resume filters again on the UI
 * thread. The ImageLoader for avatars follows the same pause, resume and destroy handling as the
 * favorites list.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.LocationListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ListFriendsActivity extends BaseSensorListActivity {

	
	private Place currentCategory;
	/**
	 * Row cap, read from the pref_num_of_show setting on create and on each resume; a value that
	 * is not a number makes parseInt throw.
	 */
	private int maxResults = 50;
	
	/**
	 * All four bounds stay 0.0 unless the intent carries all four keys, and zero bounds turn off
	 * the area filter.
	 */
	private double minLat = 0.0;
	private double minLng = 0.0;
	private double maxLat = 0.0;
	private double maxLng = 0.0;
	
	ImageLoader imageLoader;
	
	/**
	 * Rebuilds items from the search history: rows are sorted, filtered by area and query, and
	 * capped at maxResults, after which the empty state and the adapter are updated.
	 */
	void filterFriends(String query) {
	
		items.clear();
		
		if (AppSettings.searchHistory != null) {
			
			LatLngBounds b = null;
			
			// The area filter applies only when all four bounds are above zero and the query is
			// empty; for example, 48.1/16.2 to 48.3/16.5 filters, while a zero or negative bound
			// disables it.
			if (minLat>0.0 && minLng > 0.0 && maxLat > 0.0 && maxLng > 0.0) {				
				if (query == null || query.equals("")) 
				    b = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
			}
			
			// Sorts the shared AppSettings.searchHistory list in place, so other readers of it see
			// the new order.
			Collections.sort(AppSettings.searchHistory, new SortKeyComparator());
		
			for (int i=0; i<AppSettings.searchHistory.size(); i++) {
								
				if (b != null) {
									
					if (!b.contains( ((PlaceInfo)AppSettings.searchHistory.get(i)).getPosition()))
						continue;
				}
				
				// Name and address are lower-cased with the activity's locale, as the query is.
				String name = ((PlaceInfo)AppSettings.searchHistory.get(i)).getDisplayName().toLowerCase(locale);
				String address = ((PlaceInfo)AppSettings.searchHistory.get(i)).getSearchText().toLowerCase(locale);

				// An empty or null query matches every entry; otherwise a substring of the lowered
				// name or search text matches.
				if (
				
					(query == null || query.equals("")) || 
					(name.contains(query)) || 
					(address.contains(query))
				) {
									
					HashMap<String, Object> map = new HashMap<String, Object>();
				
					map.put("id", ((PlaceInfo)AppSettings.searchHistory.get(i)).getId());
					map.put("image", R.drawable.cat_ic_social);
					map.put("avatar", ((PlaceInfo)AppSettings.searchHistory.get(i)).getImageUrl());
					map.put("color", currentCategory.getColorRes()); 
					map.put("name", ((PlaceInfo)AppSettings.searchHistory.get(i)).getDisplayName());
					map.put("address", ((PlaceInfo)AppSettings.searchHistory.get(i)).getSearchText());					
					map.put("favorite", android.R.color.transparent);
					// The distance is shown with two decimals in the activity locale, for example
					// 1.234 becomes "1.23 km".
					map.put("distance", String.format(locale, "%.2f km", ((PlaceInfo)AppSettings.searchHistory.get(i)).getDistanceKm())); 
				
					items.add(map);
					
					// The cap compares the number of rows added, so entries skipped by bounds or
					// query do not count toward maxResults.
					if (items.size()>=maxResults) break;
				}
			}
		}
		
		// With no rows the list is hidden and the data_empty message is shown in its place.
		if (items.size() <= 0) {
			TextView tv = (TextView)findViewById(R.id.list_empty_message);
			tv.setText(getString(R.string.data_empty));
			
			findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.list_empty_container).setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	
	/**
	 * An empty query keeps every entry and allows the area filter to apply.
	 */
	private void loadFriends() {
		filterFriends("");
	}
	
	@Override
	protected void refreshList() {
		loadFriends();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);		
		initHeader();
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		
		if (b != null) {
			// The bounds are taken only when all four keys are present; a partial set leaves the
			// old values.
			if (b.containsKey("MIN_LAT") && b.containsKey("MIN_LNG") && b.containsKey("MAX_LAT") && b.containsKey("MAX_LNG")) {
				
				minLat = b.getDouble("MIN_LAT");
				minLng = b.getDouble("MIN_LNG");
				maxLat = b.getDouble("MAX_LAT");
				maxLng = b.getDouble("MAX_LNG");			
			}
		}
		
		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
		
		
		int size = getResources().getDimensionPixelSize(R.dimen.event_image_thumbnail_size);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "friends_thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		imageLoader = new ImageLoader(this, size);
		imageLoader.setLoadingImage(android.R.color.transparent);
		imageLoader.initCache(this, cacheParams);
		
		// A maxResults of zero or less still lets one row through, because the cap is checked
		// after each add.
		maxResults = Integer.parseInt(AppSettings.preferences.getString("pref_num_of_show", "50"));
		
		CategoryDatabase gp = new CategoryDatabase(this);
		// The friend category supplies the row color used in filterFriends, so it must be loaded
		// before the first filter.
		currentCategory = gp.getCategory(CategoryType.FRIEND);
		gp.close();
	
		setTitle(getString(R.string.friends));
		
		/* list view */
		listView = (ListView)findViewById(R.id.list_listView);
		
		items = new ArrayList<HashMap>();
		
		// The rows use "image" for the fixed social icon, while "avatar" holds the image URL.
		adapter = new LocationListAdapter(
		
			this,
			items, 
			R.layout.location_item_non_rollover, 
			new String[] {"image", "name", "address", "distance", "favorite"}, 
			new int[] {R.id.location_item_image, R.id.location_item_title, R.id.location_item_description, R.id.location_item_distance, R.id.location_item_favorite}
		);
		
		adapter.setShowImages(compassEnabled);
		adapter.setImageLoader(imageLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new FriendsScrollListener(this));
				
		if (searchEditText != null)
			searchEditText.addTextChangedListener(new FriendsSearchWatcher(this));
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (imageLoader != null)
			imageLoader.closeCache();
	}
	
	
	/**
	 * The map button just finishes, returning to whatever started this list.
	 */
	@Override
	public void onHeaderMapButtonClick(View v) {
		finish();
	}
	
	
	@Override
	public void onHeaderSettingButtonClick(View v) {
		
		Intent intent = new Intent(this, SettingsActivity.class); 
		startActivity(intent);
	}
	
	
	/**
	 * Only the stored bounds change here; the list is filtered again in onResume.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		setIntent(intent);
				
		Bundle b = getIntent().getExtras();
		
		if (b != null) {
			if (b.containsKey("MIN_LAT") && b.containsKey("MIN_LNG") && b.containsKey("MAX_LAT") && b.containsKey("MAX_LNG")) {
				
				minLat = b.getDouble("MIN_LAT");
				minLng = b.getDouble("MIN_LNG");
				maxLat = b.getDouble("MAX_LAT");
				maxLng = b.getDouble("MAX_LNG");			
			}		
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Guarded because the loader may be unset; pending image tasks stop and the cache is
		// flushed.
		if (imageLoader != null) {
			
			imageLoader.setPauseWork(false);    
			imageLoader.setExitTasksEarly(true);
			imageLoader.flushCache();
		}
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if (imageLoader != null)
			imageLoader.setExitTasksEarly(false);
		
		adapter.notifyDataSetChanged();
		
		// If the language no longer matches currentTitle, the activity restarts without its bounds
		// extras.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			
			Intent i = new Intent(this, ListFriendsActivity.class);
			startActivity(i);
		}
		else {
			
			// The cap is read again so a changed setting applies to the next filter.
			maxResults = Integer.parseInt(AppSettings.preferences.getString("pref_num_of_show", "50"));
		
			adapter.setShowImages(compassEnabled);
			loadFriends();
		}
	}
	
}
