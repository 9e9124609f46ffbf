/*
 * Lists the user's favorite places, filled by a FavoriteSearchTask and shown through
 * LocationListAdapter2, with thumbnails fetched by an ImageLoader. The loader uses an
 * "event_thumbs" cache sized at a quarter of memory. Its work follows the lifecycle: onPause stops
 * tasks and flushes the cache, onResume lets them run again, and onDestroy closes the cache. Each
 * refresh or resume cancels a running search and starts a new one.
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
import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFavoriteActivity extends BaseSensorListActivity {

	/**
	 * Created in onCreate before the adapter is given it; the pause, resume and destroy handlers
	 * assume it is set.
	 */
	ImageLoader imageLoader;
	
	String searchQuery = "";
	FavoriteSearchTask loadTask;
		
	/**
	 * The result replaces all rows; an empty result hides the list and shows the favorite_empty
	 * message.
	 */
	@Override
	protected void onNearbyListReady(List result) {
		
		items.clear();
		items.addAll(result);

		if (items.size() == 0) {
			TextView tv = (TextView)findViewById(R.id.list_empty_message);
			tv.setText(getString(R.string.favorite_empty));
			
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
	 * A running search is cancelled first, so only the newest task fills the list.
	 */
	@Override
	protected void refreshList() {
		
		if (loadTask != null) {
			if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
				loadTask.cancel(true);
		}
		
		loadTask = new FavoriteSearchTask(this);
		loadTask.execute();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_favorite);		
		
		initHeader();
		
		setTitle(getString(R.string.tab_favorites));		
		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
				
		// The thumbnail size in pixels is passed to the loader, and the cache gets 25% of the
		// memory cache budget.
		int size = getResources().getDimensionPixelSize(R.dimen.event_image_thumbnail_size);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "event_thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		
		imageLoader = new ImageLoader(this, size);
		imageLoader.setLoadingImage(android.R.color.transparent);
		imageLoader.initCache(this, cacheParams);
		
		listView = (ListView) findViewById(R.id.list_listView);		
		items = new ArrayList<HashMap>();
		
		adapter = new LocationListAdapter2(
		
			this,
			items, 
			R.layout.location_item, 
			new String[] {"icon", "name", "address", "distance", "favorite"}, 
			new int[] {R.id.location_item_image, R.id.location_item_title, R.id.location_item_description, R.id.location_item_distance, R.id.location_item_favorite}
		);
				
		adapter.setShowImages(compassEnabled);
		// The adapter takes its thumbnails from this loader, so the loader must be ready before
		// the list is attached.
		adapter.setImageLoader(imageLoader);
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new FavoriteScrollListener(this));
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		
		if (searchEditText != null)
			searchEditText.addTextChangedListener(new FavoriteSearchWatcher(this));	
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
	
	
	@Override
	public void onHeaderMapButtonClick(View v) {
		
		Intent intent = new Intent(this, MapFavoriteActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		startActivity(intent);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pause is lifted and exit-early is set, so pending image tasks stop instead of waiting;
		// the flush then writes the cache out.
		imageLoader.setPauseWork(false);    
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
	}
		
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Undoes the exit-early set in onPause, so images load again.
		imageLoader.setExitTasksEarly(false);
		
		adapter.notifyDataSetChanged();
		
		// If the language no longer matches currentTitle, the activity restarts instead of
		// reloading.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			
			Intent i = new Intent(this, ListFavoriteActivity.class);
			startActivity(i);
		}
		else {
			adapter.setShowImages(compassEnabled);
			
			if (loadTask != null) {
				if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
					loadTask.cancel(true);
					// The reference is cleared once cancelled, and is replaced on the next line
					// anyway.
					loadTask = null;
				}
			}
			
			loadTask = new FavoriteSearchTask(this);
			loadTask.execute();
		}
	}
	
}
