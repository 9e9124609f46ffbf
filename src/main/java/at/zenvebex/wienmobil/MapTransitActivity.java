/*
 * Transit map with line overlays. Each camera update cancels any running MapMarkerTask and starts
 * a new one. polylinesByLine maps a line name to its polylines, and serviceLines supplies each
 * line's colors. When a marker whose place has an order of zero or less is chosen, the lines named
 * in that place's search text are raised and colored as selected and the rest are dimmed; a tap on
 * the map sets every line back to the dimmed style. The header list button opens
 * ListTransitActivity with the visible bounds.
 */
package at.zenvebex.wienmobil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.ServiceLine;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MapTransitActivity extends BaseMapActivity {
	
	/**
	 * Set from the chosen place's search text and cleared on a map tap.
	 */
	String searchText = null;
	Place stopPlace;
	PolylineTask polylineTask;
	
	private MapMarkerTask markerTask;
	/**
	 * Created empty in onCreate; each value is treated as a List of Polyline for the line name in
	 * its key.
	 */
	HashMap polylinesByLine;
	
	List serviceLines;
	
	/**
	 * A linear search by exact name; the first match wins. The result is null when serviceLines is
	 * null or no name matches, and callers then use fixed colors.
	 */
	private ServiceLine findServiceLine(String shortenName){
		if(serviceLines != null){
			for(ServiceLine serviceLine : (List<ServiceLine>) serviceLines){
				if(serviceLine.getName().equals(shortenName)){
					return serviceLine;
				}
			}
		}
		return null;
	}

	@Override
	protected void onCameraPositionUpdated(CameraPosition cameraPosition) {
		super.onCameraPositionUpdated(cameraPosition);

		// Unlike the events map, a running task is cancelled and replaced, so markers follow the
		// latest camera position.
		if(markerTask != null && markerTask.getStatus() == AsyncTask.Status.RUNNING){
			markerTask.cancel(true);
			markerTask = null;
		}
		markerTask = new MapMarkerTask(this);
		markerTask.execute();
	}
	
	@Override
	protected void onMapTapped(LatLng point){
		super.onMapTapped(point);
		searchText = null;
		
		Set keys =
				polylinesByLine.keySet();
		// The keys are copied into an array before the loop.
		for(String key : (String[])keys.toArray(new String[0])){
			ServiceLine serviceLine =
					findServiceLine(key);
			for(int i = 0; i < ((List)
				polylinesByLine.get(key)).size(); i++){
				((Polyline)((List)
						polylinesByLine.get(key)).get(i)).setZIndex(10f);
				// Every line drops back to z-index 10 with its normal color (getLineColor with
				// true), or green_opacity when no ServiceLine matches the key.
				if(serviceLine != null){
					((Polyline)((List)
							polylinesByLine.get(key)).get(i)).setColor(
									getResources().getColor(
											AppUtils.getLineColor(
													serviceLine, 
													0, 
													true)));
				}else{
					((Polyline)((List)
							polylinesByLine.get(key)).get(i)).setColor(
							getResources().getColor(R.color.green_opacity));
				}
			}
		}
	}
	
	@Override
	protected void showMarkerRoute(Marker marker, PlaceInfo place) {
		if(place != null){
			// An order above zero moves the camera as on the events map; zero or less selects the
			// place's lines.
			if(place.getOrder() > 0){
				if(place.getBounds() != null){
					try{
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(place.getBounds(),
								48));
					}catch(Exception ex){ }
				}else{
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
							googleMap.getCameraPosition().zoom + 1.f));
				}
			}else{
				// The chosen place becomes the route target and the selected marker.
				routeResult = place;
				
				selectedMarker = marker;
				searchText = routeResult.getSearchText();
				// Commas become bars and the text is fenced with bars, e.g. " U1, U4 " gives
				// "|U1|U4|". Each key is then tested with contains: key "U4" matches and "U6" does
				// not.
				String searchName = "|" + routeResult.getSearchText().trim().replace(", ", "|") + "|"; 
				Set keys = 
						polylinesByLine.keySet();
				for(String key : (String[])keys.toArray(
						new String[0])){
					
					boolean selected =
							searchName.contains(key);
					ServiceLine serviceLine =
							findServiceLine(key);
					// Selected lines sit at z-index 10.1, above the others at 10, so they are
					// drawn on top. They take getLineColor with false, or red when no ServiceLine
					// matches.
					if(selected){
						for(int i = 0; i < ((List)
							polylinesByLine.get(key)).size(); i++){
							((Polyline)((List)
									polylinesByLine.get(key)).get(i)).setZIndex(10.1f);
							if(serviceLine != null){
								((Polyline)((List)
										polylinesByLine.get(key)).get(i)).setColor(
										getResources().getColor(
												AppUtils.getLineColor(
														serviceLine, 
														0, 
														false)));
							}else{
								((Polyline)((List)
										polylinesByLine.get(key)).get(i)).setColor(
										getResources().getColor(R.color.red));
							}
						}
					}else{
						for(int i = 0; i < ((List)
							polylinesByLine.get(key)).size(); i++){
							((Polyline)((List)
									polylinesByLine.get(key)).get(i)).setZIndex(10.f);
							if(serviceLine != null){
								((Polyline)((List)
										polylinesByLine.get(key)).get(i)).setColor(
												getResources().getColor(
														AppUtils.getLineColor(
																serviceLine, 
																0, 
																true)));
							}else{
								((Polyline)((List)
										polylinesByLine.get(key)).get(i)).setColor(
										getResources().getColor(R.color.green_opacity));
							}
						}
					}
				}			
				// The info window opens only after every line has been restyled.
				marker.showInfoWindow();
			}
		}else{
			marker.showInfoWindow();
		}
	}

	@Override
	@TargetApi(11)
	protected void setUpMap() {
		super.setUpMap();

		if(googleMap != null){
			if (currentLocation != null) {
				
				// locationAccuracy doubles as the zoom here; zero or a negative value becomes 16.
				if (locationAccuracy <= 0) {
					locationAccuracy = 16.f;
				}
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation,
						locationAccuracy));
			} 
			else {
				if (hasLocation()
						&& viennaBounds.contains(AppSettings.homeLatLng)) {
					googleMap
							.moveCamera(CameraUpdateFactory.newLatLngZoom(
									AppSettings.homeLatLng,
									16.f));
				} else {
					googleMap
							.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(
											48.20817565917969,
											16.37381935119629),
									16.f));
				}
			}
			// The click listener is installed only once the map exists.
			googleMap.setOnMapClickListener(new MapTransitClickListener(this));
		}
	}

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        CategoryDatabase categoryDatabase = new CategoryDatabase(this);
        // The title below reads stopPlace, so the lookup has to finish first.
        stopPlace = categoryDatabase.getCategory(CategoryType.STOPS);
        categoryDatabase.close();

		View toolbar = findViewById(R.id.headerbar_include);
		toolbar.setVisibility(View.VISIBLE);
		
		// Created here, so onMapTapped and showMarkerRoute find an empty map, not null, until
		// lines are stored.
		polylinesByLine = new HashMap();
		setTitle(stopPlace.getLocalizedName(AppSettings.language));
	}
	
	@Override
	public void onHeaderListButtonClick(View view){
		Intent intent = new Intent(this,
				ListTransitActivity.class);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Without a map the list opens without bounds extras.
		if(googleMap != null){
			LatLngBounds bounds =
					googleMap.getProjection().getVisibleRegion().latLngBounds;
			// min and max put each corner value into the named extra whatever the corner order.
			intent.putExtra("MIN_LAT", Math.min(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MIN_LNG", Math.min(bounds.northeast.longitude, bounds.southwest.longitude));
			intent.putExtra("MAX_LAT", Math.max(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MAX_LNG", Math.max(bounds.northeast.longitude, bounds.southwest.longitude));
		}
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A changed language restarts the screen; unlike the other maps, travelMode is not
		// refreshed here.
		if(!currentTitle.equals(AppSettings.language)){
			finish();
			startActivity(new Intent(this, MapTransitActivity.class));
		}
	}
}
