/*
 * Shows one transit stop on the map. onCreate looks up the stop by the "uid" extra within the
 * STOPS category and finishes when none is found. setUpMap moves the camera, installs the detail
 * listener and info adapter, and adds a pin that combines the category icon with the transport
 * icon for the stop's type. Route and detail requests go to the loaded stop. onNewIntent swaps the
 * stop only for a known uid, and onResume restarts with the same uid on a language change.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapTransitDetailActivity extends BaseMapActivity {
	
	Vehicle vehicle;
	/**
	 * Set only when an intent carries a uid; its icon is the base of the pin.
	 */
	private Place stopPlace;
	
	@Override
	protected void showMarkerRoute(Marker marker, PlaceInfo place) {
		// Passes the loaded stop, not the place argument, so every marker routes to it.
		super.showMarkerRoute(marker, vehicle);
	}

	@Override
	protected void openDetail(Marker marker, PlaceInfo place) {
		super.openDetail(marker, vehicle);
	}
	
	@Override
	protected void setUpMap(){
		super.setUpMap();
		
		if(googleMap != null){
			// With a stop the camera animates to it; without one it jumps to the home position or
			// the fixed coordinate.
			if(vehicle != null){
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicle.getPosition(),
						16.f));
			}else{
				if(hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)){
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng,
							16.f));
				}else{
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969,16.37381935119629),
							16.f));
				}
			}
			googleMap.setOnInfoWindowClickListener(new DetailCloseListener(this));
			googleMap.setInfoWindowAdapter(new DetailInfoWindowAdapter(this));
			/* Place the stop marker */
			Bitmap b = MapHelper.overlayIcon(this, stopPlace.getIconRes(),
					CategoryIcons.getTransportPinIcon(vehicle.getType2()));
			// Kept so onNewIntent can remove this pin before another stop is shown.
			selectedMarker = googleMap.addMarker(new MarkerOptions()
			.position(vehicle.getPosition())
			.title(vehicle.getDisplayName())
			.icon(BitmapDescriptorFactory.fromBitmap(b)));
			
			// Recycled only after the marker has been built from the bitmap.
			b.recycle();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CategoryDatabase categoryDatabase =  new CategoryDatabase(this);
		WienerLinienDatabase linienDatabase = new WienerLinienDatabase(this);
		
		Bundle bundle = getIntent().getExtras();
		// Missing extras or a missing "uid" leave vehicle null, and the activity finishes below.
		if(bundle != null && bundle.containsKey("uid")){
			stopPlace = categoryDatabase.getCategory(CategoryType.STOPS);
			vehicle = linienDatabase.findStopById(stopPlace, bundle.getLong("uid"));
		}
		
		// Both databases are closed whether or not a lookup ran.
		linienDatabase.close();
		categoryDatabase.close();
		
		if(vehicle == null){
			finish();
		}else{
			// routeResult is what the base class routes to, so it points at the stop.
			routeResult = vehicle;
			updateTransportIcon();

			View transivImage = findViewById(R.id.map_transit_button);
			transivImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		// setIntent makes getIntent() return the new intent; without it the old uid would be read
		// again.
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		
		CategoryDatabase categoryDatabase =  new CategoryDatabase(this);
		WienerLinienDatabase linienDatabase = new WienerLinienDatabase(this);
		
		// The vehicle is replaced only when the new intent carries the uid of a known stop;
		// otherwise the previous stop stays.
		if(bundle != null && bundle.containsKey("uid")){
			stopPlace = categoryDatabase.getCategory(CategoryType.STOPS);
			Vehicle found = linienDatabase.findStopById(stopPlace, bundle.getLong("uid"));
			if(found != null){
				vehicle = found;
				routeResult = vehicle;
				updateTransportIcon();
				// onResume's setUpMap places the new stop's marker and moves the camera to it.
				if(selectedMarker != null){
					selectedMarker.remove();
				}
			}
		}
		// Closed on every path, including a failed lookup.
		linienDatabase.close();
		categoryDatabase.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!currentTitle.equals(AppSettings.language)){
			finish();
			Intent intent = new Intent(this, MapTransitDetailActivity.class);
			// The stop's id is passed as "uid", so the new instance reloads the same stop.
			intent.putExtra("uid", vehicle.getId());
			startActivity(intent);
		}else{
			// A null travelMode is set from the settings, not compared.
			if(travelMode == null ||
					!travelMode.equals(AppSettings.getUserType())){
				travelMode = AppSettings.getUserType();
			}
		}		
	}

	/**
	 * Gives the stop typed as PlaceInfo to callers outside this class.
	 */
	public PlaceInfo getPlace() {
		return vehicle;
	}
}
