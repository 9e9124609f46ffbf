/*
 * Shows the user's favorites on the map. setUpMap places the camera at home or at a fixed point,
 * then starts a MapFavoriteLoadTask. While fitPending is set, each camera update calls fitMarkers,
 * which zooms once to cover every marker in markerMap; onNewIntent sets the flag again. The
 * around-me distance is read from the "pref_aroundme_distance" setting in onCreate and compared
 * again on each resume.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.StopPlace;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Set;

public class MapFavoriteActivity extends BaseMapActivity {
	
	List<StopPlace> favorites;
	private boolean fitPending = true;
	/**
	 * The default matches the preference's fallback string, so an unset setting gives the same
	 * value.
	 */
	private double aroundMeDistance = 0.003;
	
	final void fitMarkers(){
		// fitPending is cleared once markers exist. So the fit is tried on the first camera update
		// or marker load after it is set, and a failed condition then is not retried until
		// onNewIntent sets it again.
		if(fitPending && googleMap.getCameraPosition().zoom > 10 &&
				markerMap.size() > 0){
			// 96 dp converted to pixels, so the padding looks the same on every screen density.
			int padding = (int)AppUtils.dipToPixels(this, 96);
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			// markerMap's keys are treated as the map's markers; each position widens the bounds.
			for(Marker marker :
				(Set<Marker>) markerMap.keySet()){
				bounds.include(marker.getPosition());
			}
			// Cleared before the camera call, so a fit that throws is not tried again.
			fitPending = false;
			try{
				// This form takes screenWidth and screenHeight explicitly, so it does not depend
				// on the map view's measured size.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
						screenWidth, 
						screenHeight, 
						padding));
			}catch(Exception ex){ }
		}else if(markerMap.size() > 0){
			fitPending = false;
		}
	}
	
	@Override
	protected void onCameraPositionUpdated(CameraPosition cameraPosition) {
		super.onCameraPositionUpdated(cameraPosition);
		
		if(fitPending){
			fitMarkers();
		}
	}

	@Override
	protected void setUpMap() {
		super.setUpMap();
		
		if(googleMap != null){
			if(hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)){
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng,
						16.f));
			}else{
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969,16.37381935119629),
						16.f));
			}
			
			// A new load task starts on each setUpMap call; its markers let the pending fit run.
			MapFavoriteLoadTask favoriteLoad = new MapFavoriteLoadTask(this);
			favoriteLoad.execute();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// A stored value that is not a number makes Double.valueOf throw NumberFormatException
		// here.
		aroundMeDistance = Double.valueOf(
				AppSettings.preferences.getString("pref_aroundme_distance", "0.003"));
		
		setTitle(R.string.tab_favorites);
		updateTransportIcon();
		
		View transivImage = findViewById(R.id.map_transit_button);
		transivImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Set before super.onNewIntent runs, so the flag is already armed for the next camera
		// update.
		fitPending = true;
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume so that a setting changed elsewhere is noticed.
		double distance = Double.valueOf(
				AppSettings.preferences.getString("pref_aroundme_distance", "0.003"));
		
		if(!currentTitle.equals(AppSettings.language)){
			finish();
			startActivity(new Intent(this, MapFavoriteActivity.class));
		}else{
			// A change in either the travel mode or the distance updates both stored values.
			if(!travelMode.equals(AppSettings.getUserType()) ||
					aroundMeDistance != distance){
				travelMode = AppSettings.getUserType();
				aroundMeDistance = distance;
			}			
		}
	}
}
