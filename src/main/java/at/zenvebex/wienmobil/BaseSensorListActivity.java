/*
 * Base activity for location-sorted lists. It hands a marker list and the last known location to a
 * DistanceSortTask, which calls back showSortedList or onNearbyListReady, and it reloads through
 * refreshList whenever the location moves. It also toggles favorites from list rows, keeping the
 * database, the row icon and the backing item maps in step under a shared lock.
 */
package at.zenvebex.wienmobil;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import at.zenvebex.wienmobil.adapter.BaseListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSensorListActivity extends BaseSensorActivity {
	private final String tag = "BaseSensorListActivity";
	/**
	 * Row maps built by DistanceSortTask; the favorite toggle expects each to be a HashMap whose
	 * "id" holds a Long.
	 */
	protected ArrayList items;
	protected BaseListAdapter adapter;
	protected ListView listView;
	private DistanceSortTask sortTask;
	
	protected long lastUpdateTime;
	protected long minUpdateIntervalMs = 10*1000; // 10 sec.
	int maxItems = 50;
	
	@Override
	public void updateLocation(Location location) {
		super.updateLocation(location);
		// remember the update time at most once per minUpdateIntervalMs
		long time = Calendar.getInstance().getTimeInMillis();
		// Example with the 10 s interval: a fix at 0 s is recorded, one at 4 s is not, and one at
		// 11 s replaces it; a stored 0 always lets the next fix through.
		if (lastUpdateTime==0 || ((time - lastUpdateTime) > minUpdateIntervalMs)) {
			lastUpdateTime = time;
		}
	}
	
	/**
	 * -1 means no distance filter, so the sort task sends its rows to onNearbyListReady instead of
	 * showSortedList.
	 */
	protected void sortAndShowAll(List markerList) {
		sortAndShow(markerList, -1);
	}
	
	protected void sortAndShow(List markerList, double maxDistanceDegrees) {
		// Only a task still running is cancelled; the new task replaces the field either way, and
		// a cancelled task publishes nothing.
		if (this.sortTask!=null && this.sortTask.getStatus()==AsyncTask.Status.RUNNING) {
			this.sortTask.cancel(true);
			this.sortTask = null;
		}
		this.sortTask = new DistanceSortTask(this, AppSettings.lastKnownLocation, markerList, maxDistanceDegrees);
		sortTask.execute();
	}
	
	protected void showSortedList(List markerList, boolean withinLimit) {}
	protected void onNearbyListReady(List markerList) {}
	protected abstract void refreshList();

	/**
	 * Hooks around a rebuild of the list rows by a load task; they do nothing here.
	 */
	void beginListUpdate() {}
	void endListUpdate() {}
	
	@Override
	protected void onLocationMoved() {
		super.onLocationMoved();
		refreshList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = AppSettings.preferences;
		// Integer.parseInt throws NumberFormatException if the stored value is not a whole number.
		maxItems = Integer.parseInt(prefs.getString("pref_num_of_show", "50"));	
		// Resetting to 0 makes the next location update record its time regardless of the
		// interval.
		lastUpdateTime = 0;
	}
	
	public void onLocationFavoriteClick(View v) {
		Long uid = (Long)v.getTag(R.string.tag_uid);
		CategoryType dataType = (CategoryType)v.getTag(R.string.tag_datatype);
		
		// The row must carry both tags and a positive uid; otherwise the click does nothing.
		if (dataType!=null && uid!=null && uid>0) {
	    	// prevent race condition
	    	synchronized(lock) {
	    		// Waits until running is false, then sets it, so toggles run one after another;
	    		// wait releases the lock while blocked.
	    		while (running) {
	    			try {
						lock.wait();
					} catch (InterruptedException e) {}
	    		}
	    		setRunning(true);
	    		PlaceInfo item = null;
	    		switch(dataType) {
	    		case EVENTS:
		    		EventDatabase evtDataStore = new EventDatabase(this);
		    		item = evtDataStore.findById(uid);
		    		evtDataStore.close();
		    		break;
	    		case STOPS:
	    			WienerLinienDatabase stopDataStore = new WienerLinienDatabase(this);
		    		item = stopDataStore.findStopById(new Place(dataType), uid); 
		    		stopDataStore.close();
		    		break;
		    	default:
		    		LocationDatabase locDataStore = new LocationDatabase(this);
		    		item = locDataStore.findItemById(new Place(dataType), uid);
		    		locDataStore.close();
		    		break;
	    		}
	    		FavoriteDatabase favDataStore = new FavoriteDatabase(this);
	    		if (item!=null) {
	    			// The new state is the inverse of what the favorite store holds, not of the
	    			// item's own flag.
	    			item.setSelected(!favDataStore.isFavorite(item));
	    			if (item.isSelected()) 
	    				favDataStore.addFavorite(item);
	    			else
	    				favDataStore.removeFavorite(item);
	    			ImageView ivFav = (ImageView)v.findViewById(R.id.location_item_favorite);
	    			if (ivFav!=null) {
	    				if (item.isSelected())
	    					ivFav.setImageResource(R.drawable.ic_favorite_on);
	    				else
	    					ivFav.setImageResource(R.drawable.ic_favorite_off);
	    			}
	        		// Keeps the backing maps in step with the icon so a rebuilt or recycled row
	        		// shows the same state; Long.equals matches only a Long of equal value.
	        		for (HashMap h : (ArrayList<HashMap>)this.items) {
	        			if (uid.equals(h.get("id"))) {
	        				if (item.isSelected())
	        					h.put("favorite", R.drawable.ic_favorite_on); 
	        				else
	        					h.put("favorite", R.drawable.ic_favorite_off);
	        			}
	        		}
	    		} else {
	    			// The item is no longer found in its database: drop any favorite still stored
	    			// for this type and uid and show it as off.
	    			favDataStore.removeFavoriteById(dataType, uid);
	    			ImageView ivFav = (ImageView)v.findViewById(R.id.location_item_favorite);
	    			if (ivFav!=null)
	    				ivFav.setImageResource(R.drawable.ic_favorite_off);
	        		for (HashMap h : (ArrayList<HashMap>)this.items) {
	        			if (uid.equals(h.get("id"))) {
	        				h.put("favorite", R.drawable.ic_favorite_off);
	        			}
	        		} 
	    		}
	    		favDataStore.close();
	    		setRunning(false);
	    	}
		}
	}
}
