/*
 * Shows a list of events read from a local event database, marks the user's favorites in it and
 * can refresh it from the server. onCreate and onNewIntent read the advanced-search flag, the
 * search criteria and an optional bounding box from the intent extras. onResume then reloads the
 * inherited events list, sorts it by the inherited orderBy value and rebuilds the rows through
 * loadDistricts, and may start RssFetchTask and EventSearchTask in the background. The sort menu
 * buttons re-sort the same events list and rebuild the rows. applySearch runs an EventFeedTask
 * that reports to searchListener.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.EventListAdapter;
import at.zenvebex.wienmobil.comparators.PriorityComparator;
import at.zenvebex.wienmobil.comparators.TimeComparator;
import at.zenvebex.wienmobil.comparators.TodayFirstComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.fetch.EventFeedListener;
import at.zenvebex.wienmobil.fetch.EventFeedTask;
import at.zenvebex.wienmobil.fetch.RssFetchTask;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EventsActivity extends EventSearchActivity {
	private final String logTag = EventsActivity.class.getSimpleName();

	/**
	 * Starting row cap; loadDistricts adds at most visibleLimit rows, so with 50 events only the
	 * first 20 are shown.
	 */
	private final int defaultLimit = 20;
	int visibleLimit = defaultLimit;

	/**
	 * Passed to EventDatabase.searchEvents in onResume when no complete bounding box is set.
	 */
	String searchQuery = "";
	private boolean advancedSearch = false;
	/**
	 * The four bounds stay 0.0 unless the intent carries all four extras; onResume uses them only
	 * when every one is above zero.
	 */
	private double minLat = 0.0;
	private double minLng = 0.0;
	private double maxLat = 0.0;
	private double maxLng = 0.0;

	ImageLoader thumbnailLoader;
	View loadingStatusView;
	/**
	 * Checked before re-sorting and before starting a new load, so neither happens while this task
	 * is RUNNING.
	 */
	EventSearchTask loadTask;

	// Receive asynchronous information from search service
	private EventFeedListener searchListener = new EventsLoadListener(this);
	/**
	 * Kept so applySearch can cancel a search that is still running before it starts the next one.
	 */
	private EventFeedTask searchTask;

	/**
	 * Mark favorite events and add the visible ones to the list
	 */
	final void loadDistricts() {
		// Clears the old rows first so a rebuild never leaves duplicates behind.
		items.clear();
		if (events != null) {
			FavoriteDatabase db = new FavoriteDatabase(this);
			List<StopPlace> favorites = db.getFavoritesByCategory(eventList);
			db.close();

			// Each favorite is removed from the fetched list after its first match, so later
			// events scan fewer entries; this loop only sets selected to true and never clears it.
			for (PlaceInfo place : (List<PlaceInfo>) events) {
				for (int i = 0; i < favorites.size(); i++) {
					if (place.getId() == favorites.get(i).getId()) {
						place.setSelected(true);
						favorites.remove(i);
						break;
					}
				}
			}
			// Adds the smaller of visibleLimit and the event count: 12 events give
			// addEventItems(0, 12), 50 events give addEventItems(0, 20).
			addEventItems(0, (visibleLimit > events.size()) ? events.size()
					: visibleLimit);
		}
		// Runs even when events is null, so the cleared list is still redrawn.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void refreshList() {
		applySearch();
	}

	/**
	 * After an advanced search a move repeats it; the list of all events keeps its rows.
	 */
	@Override
	protected void onLocationMoved() {
		if (timeRange != null) {
			refreshList();
		} else {
			super.onLocationMoved();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already false when the superclass's onCreate
		// runs.
		manualEnabled = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		initHeader();

		setupSlidingMenu();

		// Get search query from intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// readSearch runs only when the advanced-search key is present; the bounds are
			// replaced only when all four keys exist, otherwise the previous values stay.
			if (extras.containsKey("EVENT_ADVANCE_SEARCH")) {
				advancedSearch = extras.getBoolean("EVENT_ADVANCE_SEARCH");
				readSearch(extras);
			}
			if (extras.containsKey("MIN_LAT")
					&& extras.containsKey("MIN_LNG")
					&& extras.containsKey("MAX_LAT")
					&& extras.containsKey("MAX_LNG")) {
				minLat = extras.getDouble("MIN_LAT");
				minLng = extras.getDouble("MIN_LNG");
				maxLat = extras.getDouble("MAX_LAT");
				maxLng = extras.getDouble("MAX_LNG");
			}
		}

		sortButton.setVisibility(View.VISIBLE);
		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);

		setTitle(getString(R.string.events));
		useLocalDb = false;

		// Create an image loader for logos and listen to its events
		int imageSize = getResources().getDimensionPixelSize(
				R.dimen.event_image_thumbnail_size);
		ImageCache imageCache = new ImageCache(this, "event_thumbs");
		imageCache.setMemCacheSizePercent(0.25f);
		thumbnailLoader = new ImageLoader(this, imageSize);
		thumbnailLoader.setLoadingImage(android.R.color.transparent);
		thumbnailLoader.initCache(this, imageCache);

		// Set adapter and click listener
		listView = (ListView) findViewById(R.id.list_listView);
		items = new ArrayList<HashMap<String, Object>>();
		// Keys and view ids pair by position, "name" with the title and "favorite" with the
		// favorite view, so both arrays must keep the same order and length.
		String[] from = { "name", "time", "address", "distance", "favorite" };
		int[] to = { R.id.location_item_title, R.id.location_item_time,
				R.id.location_item_description, R.id.location_item_distance,
				R.id.location_item_favorite };
		adapter = new EventListAdapter(this, items, R.layout.events_item, from, to);
		listView.setAdapter(adapter);
		adapter.setImageLoader(thumbnailLoader);
		loadingStatusView = findViewById(R.id.list_loading_status);
		listView.setOnItemClickListener(new EventItemClickListener(this));
		listView.setOnScrollListener(new EventsScrollListener(this));

		// Add quick search text watcher
		if (searchEditText != null) {
			// The inherited search field can be null, and then no quick search is attached.
			searchEditText.addTextChangedListener(new SearchTextWatcher3(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shutdown the image loader
		if (thumbnailLoader != null) {
			// The thumbnail cache is closed only after super.onDestroy has run.
			thumbnailLoader.closeCache();
		}
	}

	@Override
	public void onHeaderMapButtonClick(View view) {
		// Start map activity
		startActivity(new Intent(this, MapEventsActivity.class));
	}
	
	@Override
	public void onMenuOrderByPictureButtonClick(View view) {
		super.onMenuOrderByPictureButtonClick(view);
		if (events != null && events.size() > 0) {
			// Sorting is skipped while loadTask is running; begin/endListUpdate bracket the
			// re-sort and the row rebuild.
			if (loadTask == null
					|| !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				beginListUpdate();
				Collections.sort(events, new PriorityComparator());
				loadDistricts();
				endListUpdate();
			}
		}
	}
	
	@Override
	public void onMenuOrderByStartdateButtonClick(View view) {
		super.onMenuOrderByStartdateButtonClick(view);
		if (events != null && events.size() > 0) {
			if (loadTask == null
					|| !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				beginListUpdate();
				Collections.sort(events, new TimeComparator());
				loadDistricts();
				endListUpdate();
			}
		}

	}
	
	@Override
	public void onMenuOrderByTodayButtonClick(View view) {
		super.onMenuOrderByTodayButtonClick(view);
		if (events != null && events.size() > 0) {
			if (loadTask == null
					|| !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				beginListUpdate();
				Collections.sort(events, new TodayFirstComparator());
				loadDistricts();
				endListUpdate();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the extras below and the following
		// onResume see the new search.
		setIntent(intent);

		// Get search query from intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("EVENT_ADVANCE_SEARCH")) {
				advancedSearch = extras.getBoolean("EVENT_ADVANCE_SEARCH");
				readSearch(extras);
			}
			if (extras.containsKey("MIN_LAT")
					&& extras.containsKey("MIN_LNG")
					&& extras.containsKey("MAX_LAT")
					&& extras.containsKey("MAX_LNG")) {
				minLat = extras.getDouble("MIN_LAT");
				minLng = extras.getDouble("MIN_LNG");
				maxLat = extras.getDouble("MAX_LAT");
				maxLng = extras.getDouble("MAX_LNG");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (thumbnailLoader != null) {
			// Unpauses any paused work, makes pending thumbnail tasks exit early and flushes the
			// image cache while the activity is hidden.
			thumbnailLoader.setPauseWork(false);
			thumbnailLoader.setExitTasksEarly(true);
			thumbnailLoader.flushCache();
		}
	}

	@TargetApi(11)
	@Override
	protected void onResume() {
		super.onResume();

		// Reactivate image loading
		if (thumbnailLoader != null) {
			thumbnailLoader.setExitTasksEarly(false);
		}

		// Show loaded data
		adapter.notifyDataSetChanged();

		// If the stored language differs from currentTitle, the activity restarts itself so every
		// string is rebuilt.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			startActivity(new Intent(this, EventsActivity.class));
		} else if (AppSettings.showResetCategoryMessage) {
			// When showResetCategoryMessage is set, only the server search runs and the database
			// is not read.
			if (loadTask == null
					|| !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				loadTask = new EventSearchTask(this);
				loadTask.execute();
			}
		} else {
			// Load data from database
			beginListUpdate();
			EventDatabase db = new EventDatabase(this);
			// The bounded query is used only if all four bounds are positive; any zero or negative
			// bound falls back to the text search.
			if (minLat > 0 && minLng > 0 && maxLat > 0 && maxLng > 0) {
				events = db.findInBounds(null, minLat, minLng, maxLat, maxLng);
			} else {
				events = db.searchEvents(null, searchQuery);
			}
			db.close();
			// 1 puts today's events first, 2 sorts by priority and 3 by time; any other value
			// keeps the database order.
			if (orderBy == 1) {
				Collections.sort(events, new TodayFirstComparator());
			} else if (orderBy == 2) {
				Collections.sort(events, new PriorityComparator());
			} else if (orderBy == 3) {
				Collections.sort(events, new TimeComparator());
			}
			loadDistricts();
			endListUpdate();

			// Load data from server
			if (MapHelper.isNetworkAvailable(this)
					&& !AppSettings.followLocation && !RssFetchTask.running) {
				AppSettings.followLocation = true;
				emptyContainer.setVisibility(View.GONE);
				// Get rss
				if (Build.VERSION.SDK_INT >= 11) {
					RssFetchTask rssTask = new RssFetchTask(this);
					rssTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				} else {
					RssFetchTask rssTask = new RssFetchTask(this);
					rssTask.execute();
				}
				// Get api data
				if (loadTask == null
						|| !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					loadTask = new EventSearchTask(this);
					loadTask.execute();
				}
			} else if (advancedSearch) {
				// Without a server load, an advanced search is repeated from its stored criteria.
				emptyContainer.setVisibility(View.GONE);
				applySearch();
			}
		}
	}

	@Override
	public void applySearch() {
		Toast.makeText(this, R.string.start_search, Toast.LENGTH_SHORT).show();
		// Cancel remaining tasks first
		if (searchTask != null
				&& searchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			searchTask.cancel(true);
		}
		// Start search task
		searchTask = new EventFeedTask(searchListener, findViewById(R.id.list_loading_status), searchText, categoryIds, districtId, timeRange, fromMillis, toMillis);
		searchTask.execute();
	}
}
