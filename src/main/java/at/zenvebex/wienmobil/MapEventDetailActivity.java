/*
 * Shows one stored event on the map. onCreate loads the event named by the "uid" extra from
 * EventDatabase and finishes when no row is found. setUpMap first places the camera at the home or
 * fixed position, then adds the event's pin and animates to it. Route and detail requests go to
 * the loaded event, whichever marker raised them. onNewIntent swaps in another event and removes
 * the old pin, and onResume restarts the screen with the same uid when the language setting has
 * changed.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapEventDetailActivity extends EventAdvanceSearchActivity {

	/**
	 * Stays null until onCreate or onNewIntent finds a row; route, detail and marker code all read
	 * it.
	 */
	Event event;
	
	@Override
	protected void showMarkerRoute(Marker marker, PlaceInfo place) {
		// Passes the loaded event, not the place argument, so every marker's route request targets
		// this event.
		super.showMarkerRoute(marker, event);
		
	}

	@Override
	protected void openDetail(Marker marker, PlaceInfo place) {
		super.openDetail(marker, event);
	}

	@Override
	protected void setUpMap() {
		super.setUpMap();
		if(googleMap != null){
			// The home position is used only when hasLocation() is true and viennaBounds contains
			// it; otherwise the camera starts at the fixed coordinate, both at zoom 16.
			if(hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)){
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng,
						16.f));
			}else{
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969,16.37381935119629),
						16.f));
			}

			// The close listener and info adapter are given this activity, so they can reach the
			// event through getEvent().
			googleMap.setOnInfoWindowClickListener(new MapEventDetailCloseListener(this));
			googleMap.setInfoWindowAdapter(new MapEventInfoAdapter(this));
			/* Place the event marker and center the map on it */
			if(MapHelper.isNetworkAvailable(this) && event.getPosition() != null){
				// overlayIcon combines the two drawables into one bitmap for the pin.
				Bitmap b = MapHelper.overlayIcon(this, R.drawable.pin_ic_black, R.drawable.pin_ic_event);
				// Kept in selectedMarker so onNewIntent can remove this pin before another event's
				// pin is added.
				selectedMarker = googleMap.addMarker(new MarkerOptions()
				.position(event.getPosition())
				.title(event.getDisplayName())
				.icon(BitmapDescriptorFactory.fromBitmap(b)));
				// Recycled only after the marker has been built from it.
				b.recycle();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(event.getPosition(),
						16.f));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// Missing extras or a missing "uid" leave event null, which ends the activity below.
		if(bundle != null && bundle.containsKey("uid")){
			EventDatabase eventDatabase = new EventDatabase(this);
			event = eventDatabase.findById(bundle.getLong("uid"));
			eventDatabase.close();
		}
		
		if(event == null){
			// Nothing else in onCreate runs for an unknown event, so the title and the transit
			// button are left unset.
			finish();
		}else{
			// routeResult is the field the base class routes to, so it must point at the event.
			routeResult = event;
			setTitle(getString(R.string.events));
			updateTransportIcon();

			View transivImage = findViewById(R.id.map_transit_button);
			transivImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		// setIntent makes getIntent() return the new intent; without it the old extras and the old
		// uid would be read again.
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();		
		if(bundle != null && bundle.containsKey("uid")){
			EventDatabase eventDatabase = new EventDatabase(this);
			event = eventDatabase.findById(bundle.getLong("uid"));
			eventDatabase.close();
			// An unknown uid here closes the screen, even though an event was already shown.
			if(event == null){
				finish();
			}else{
				routeResult = event;
				// onResume's setUpMap places the new event's marker.
				if(selectedMarker != null){
					selectedMarker.remove();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// currentTitle is compared with AppSettings.language; a mismatch means the language
		// changed, so the screen is rebuilt.
		if(event != null && !currentTitle.equals(AppSettings.language)){
			finish();
			Intent intent = new Intent(this, MapEventDetailActivity.class);
			// The same id goes into the "uid" extra, so the new instance reloads the same event.
			intent.putExtra("uid", event.getId());
			startActivity(intent);
		}
	}

	public Event getEvent() {
		return event;
	}
}
