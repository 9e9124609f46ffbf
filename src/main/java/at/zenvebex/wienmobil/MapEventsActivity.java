/*
 * Shows events on a browsable map. Each camera move starts a MapEventsLoadTask unless one is still
 * running, and onPause cancels a running one. A tap on a marker whose place has an order above
 * zero zooms to that place; other taps open its info window. The header list button opens
 * EventsActivity and passes it the visible region as min/max latitude and longitude extras. An
 * optional "EVENT_CAT" extra is stored in category.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

public class MapEventsActivity extends EventAdvanceSearchActivity {
	
	/**
	 * At most one load is in flight at a time; onCameraPositionUpdated replaces it and onPause
	 * cancels it.
	 */
	private MapEventsLoadTask loadTask;
	
	/**
	 * Null unless the starting intent carries "EVENT_CAT".
	 */
	String category = null;

	@Override
	protected void onCameraPositionUpdated(CameraPosition cameraPosition) {
		super.onCameraPositionUpdated(cameraPosition);
		
		// A move made while a load is RUNNING starts no new task. A new task is made only when
		// none exists or the last one is no longer running.
		if(loadTask == null || !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			loadTask = new MapEventsLoadTask(this);
			loadTask.execute();
		}
	}
	

	@Override
	protected void showMarkerRoute(Marker marker, PlaceInfo place) {
		if(place != null){
			// Only places with an order above zero move the camera. A zero or negative order, and
			// a null place, call marker.showInfoWindow() instead.
			if(place.getOrder() > 0){
				if(place.getBounds() != null){
					try{
						// The fixed 48-pixel padding keeps edge markers off the screen border; any
						// exception from the bounds update is swallowed, leaving the camera where
						// it is.
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(place.getBounds(),
								48));
					}catch(Exception ex){ }
				}else{
					// Without bounds the camera zooms one step in on the marker, e.g. from zoom 14
					// to 15.
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
							googleMap.getCameraPosition().zoom + 1.f));
				}
			}else{
				marker.showInfoWindow();
			}
		}else{
			marker.showInfoWindow();
		}
	}
	
	@Override
	protected void setUpMap(){
		super.setUpMap();
		
		if(googleMap != null){
			if(currentLocation != null){
				// locationAccuracy is used here as the zoom level; zero or a negative value falls
				// back to 16.
				if(locationAccuracy <= 0){
					locationAccuracy = 16.f;
				}
				// A known current location wins over both the home position and the fixed
				// coordinate.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation,
						locationAccuracy));
			}else{
				if(hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)){
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng,
							16.f));
				}else{
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969,16.37381935119629),
							16.f));
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("EVENT_CAT")){
				category = bundle.getString("EVENT_CAT");
			}
		}
		
		setTitle(getString(R.string.events));
		updateTransportIcon();
		
		
		// Makes the transit button visible on this screen.
		View transitImage = findViewById(R.id.map_transit_button);
		transitImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHeaderListButtonClick(View view){
		super.onHeaderListButtonClick(view);
		
		Intent intent = new Intent(this,
				EventsActivity.class);
		// NEW_TASK with RESET_TASK_IF_NEEDED launches the list in its own task rather than on top
		// of this map.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		if(googleMap != null){
			LatLngBounds bounds =
					googleMap.getProjection().getVisibleRegion().latLngBounds;
			// min and max store each corner value in the named extra whatever the corner order,
			// e.g. latitudes 48.22 and 48.19 give MIN_LAT 48.19 and MAX_LAT 48.22.
			intent.putExtra("MIN_LAT", Math.min(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MIN_LNG", Math.min(bounds.northeast.longitude, bounds.southwest.longitude));
			intent.putExtra("MAX_LAT", Math.max(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MAX_LNG", Math.max(bounds.northeast.longitude, bounds.southwest.longitude));
		}
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		// A running load is cancelled before pausing, so it does not keep working while the screen
		// is in the background.
		if(loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			loadTask.cancel(true);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A changed language finishes the screen and starts a fresh one, so all text is reloaded.
		if(!currentTitle.equals(AppSettings.language)){
			finish();
			startActivity(new Intent(this, MapEventsActivity.class));
		}else{
			// Only the stored travel mode is refreshed; nothing else is reloaded for the new mode
			// here.
			if(!travelMode.equals(AppSettings.getUserType())){
				travelMode = AppSettings.getUserType();
			}
		}
	}
}
