/*
 * Shows the transit stops as a list for a map area passed in through the launching intent's four
 * bounds extras. onCreate reads the bounds, loads the stops category for the title, and wires the
 * adapter, click and scroll listeners and the search watcher to this activity. Every load runs
 * through a TransitSearchTask, and only one is kept in loadTask: a running one is cancelled before
 * a new one starts. onNearbyListReady swaps the result into the shared items list and toggles
 * between the list and the empty message.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.LocationListAdapter2;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;
import java.util.List;

public class ListTransitActivity extends BaseSensorListActivity {

	String filterText = "";
	/**
	 * The four bounds stay 0 until an intent carries all four keys; with fewer keys the previous
	 * values are kept.
	 */
	double minLat = 0;
	double minLng = 0;
	double maxLat = 0;
	double maxLng = 0;
	Place resources;
	/**
	 * Stops carry no images, so no loader is created and the adapter gets null, which it skips.
	 */
	ImageLoader imageLoader;

	TransitSearchTask loadTask;

	/**
	 * Replaces the list contents rather than appending, so a stale result from an earlier load is
	 * fully overwritten; an empty result hides the ListView and shows the empty container instead.
	 */
	@Override
	protected void onNearbyListReady(List content) {
		this.items.clear();
		this.items.addAll(content);
		if (this.items.size() <= 0) {
			((TextView) findViewById(R.id.list_empty_message)).setText(this.getString(R.string.data_empty));
			findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			findViewById(R.id.list_empty_container).setVisibility(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void refreshList() {
		// Only a task in the RUNNING state is cancelled; a PENDING or FINISHED task is simply
		// replaced by the new one.
		if (loadTask != null) {
			if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				loadTask.cancel(true);
			}
		}
		loadTask = new TransitSearchTask(this);
		loadTask.execute();
	}
	
	/**
	 * 
	 * LIFECYCLE METHODS
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		this.initHeader();
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// All four keys must be present, so a box is never built from a mix of new and old
			// edges.
			if (extra.containsKey("MIN_LAT") && extra.containsKey("MIN_LNG") && extra.containsKey("MAX_LAT") && extra.containsKey("MAX_LNG")) {
				minLat = extra.getDouble("MIN_LAT");
				minLng = extra.getDouble("MIN_LNG");
				maxLat = extra.getDouble("MAX_LAT");
				maxLng = extra.getDouble("MAX_LNG");
			}
		}

		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
		// The database is opened only to read the stops category and closed straight away; the
		// title is localized with the current app language.
		CategoryDatabase resource_store = new CategoryDatabase(this);
		this.resources = resource_store.getCategory(CategoryType.STOPS);
		resource_store.close();
		setTitle(this.resources.getLocalizedName(AppSettings.language));

		this.listView = (ListView) findViewById(R.id.list_listView);
		this.items = new ArrayList();
		// The key array and the view ID array are matched by position, so "icon" maps to the image
		// view, "name" to the title, and so on; both must keep the same length and order.
		this.adapter = new LocationListAdapter2(this, this.items, R.layout.location_item, new String[] { "icon", "name", "address", "distance", "favorite" }, new int[] { R.id.location_item_image, R.id.location_item_title, R.id.location_item_description, R.id.location_item_distance, R.id.location_item_favorite });
		this.adapter.setImageLoader(this.imageLoader);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new TransitItemClickListener(this));
		this.listView.setOnScrollListener(new TransitScrollListener(this));

		// set search filter
		if (searchEditText != null) {
			searchEditText.addTextChangedListener(new TransitSearchWatcher(this));
		}

	}

	@Override
	public void onHeaderMapButtonClick(View v) {
		Intent intent = new Intent(this, MapTransitActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}

	/**
	 * Stores the new intent and refreshes the bounds but starts no load itself; the onResume that
	 * follows a new intent runs the search with these bounds.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			if (extra.containsKey("MIN_LAT") && extra.containsKey("MIN_LNG") && extra.containsKey("MAX_LAT") && extra.containsKey("MAX_LNG")) {
				minLat = extra.getDouble("MIN_LAT");
				minLng = extra.getDouble("MIN_LNG");
				maxLat = extra.getDouble("MAX_LAT");
				maxLng = extra.getDouble("MAX_LNG");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A changed app language finishes this instance and starts a fresh one, so the title and
		// category names are read again; otherwise a new search replaces any running one.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			startActivity(new Intent(this, ListTransitActivity.class));
		} else {
			adapter.setImageLoader(imageLoader);
			if (loadTask != null) {
				if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					loadTask.cancel(true);
				}
			}
			loadTask = new TransitSearchTask(this);
			loadTask.execute();
		}
	}

}
