/*
 * Shows one trip from a list of parsed journeys on the map, with a sliding detail panel. onCreate
 * parses ROURE_JSON with WienerLinienClient.parseTrips, picks the trip at ROURE_INDEX, and adds a
 * RouteDetailFragment. setUpMap and refreshRoute then draw stop markers, start and end pins, and
 * one polyline per leg. refreshRoute first moves the camera to a default spot and sets
 * cameraPending. The next onCameraPositionUpdated then fits origin and destination on screen. The
 * next and previous buttons change routeIndex2, redraw, and update the fragment, while onResume
 * builds the SavedLocation behind the favorite toggle.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.routedetail.RouteDetailFragment;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.SavedLocation;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.net.WienerLinienClient;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;

/**
 * Class that shows a route on the map, along with some more information.
 */
public class RouteDetailActivity extends BaseMapActivity {

	private final String logTag = "RouteDetailActivity";

	/**
	 * Index into routes of the shown trip; the next and previous handlers change it freely and
	 * copy a trip into currentRoute only when it lies in 0..routes.size()-1.
	 */
	private int routeIndex2;
	/**
	 * Raw trip JSON, kept so it can be handed to RouteDetailFragment.newInstance.
	 */
	private String routeJson2;

	private SavedLocation favorites;
	private ImageView favoriteImage;

	/**
	 * Filled only from ROUTE_ORIGIN_UID or ROUTE_DEST_UID; when null, the favorite falls back to
	 * the address form built from the trip's names and coordinates.
	 */
	private Vehicle originStop = null;
	private Vehicle destStop = null;

	private JourneyParser currentRoute; // parsed current route from json

	private LatLng originLatLng;
	private LatLng destLatLng;
	private String originName;
	private String destName;

	/**
	 * Parsed JourneyParser trips from routeJson2; may be replaced with null by parseTrips, which
	 * onCreate checks before indexing.
	 */
	private List routes = new ArrayList();

	private at.zenvebex.wienmobil.model.Place stopRepository;

	private RouteDetailFragment detailFragment;

	/**
	 * Set by refreshRoute and cleared by the first camera callback that follows, which then fits
	 * the camera to the route ends.
	 */
	private boolean cameraPending = false;

	/**
	 * Polylines of the trip on screen, removed and rebuilt on every refreshRoute.
	 */
	private List polylines = new ArrayList();

	private void refreshRoute() {
		// Clears the stop markers of the previously shown trip before new ones are added.
		if (markerMap.size() > 0) {
			for (Marker mMarker : (Set<Marker>) markerMap.keySet())
				mMarker.remove();
			markerMap.clear();
		}
		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);
		for (int i = 0; i < currentRoute.getLegCount(); i++) {
			for (int j = 0; j < currentRoute.getStopCount(i); j++) {
				// walking steps have no stops to mark
				if (!currentRoute.getLineNumber(i).equals("Fuß")) {
					// Resolves the database stop for leg i, stop j from its stop id, line number
					// and platform; a null result gets no marker.
					Departure station = dbLines.findPlatform(stopList, currentRoute.getStopId(i, j),
							currentRoute.getLineNumber(i), currentRoute.getPlatform(i, j));
					// Stops that sit exactly on the start or end position are skipped, because
					// those spots get their own pins below.
					if (station!=null && !originLatLng.equals(station.getPosition()) && !destLatLng.equals(station.getPosition())) {

						Bitmap bitMap = MapHelper.overlayIcon(this, stopRepository.getIconRes(),
								station.getCategoryIcon());

						markerMap.put(googleMap.addMarker(
								new MarkerOptions().position(station.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(bitMap))), station);

						bitMap.recycle();
					}
				}
			}
		}
		dbLines.close();

		// Start and end pins use the red pin with a route-start or route-end overlay.
		Bitmap bitMap = MapHelper.overlayIcon(this, R.drawable.pin_ic_red, R.drawable.pin_ic_routestart);
		googleMap.addMarker(new MarkerOptions().position(originLatLng).icon(BitmapDescriptorFactory.fromBitmap(bitMap)));
		bitMap.recycle();
		bitMap = MapHelper.overlayIcon(this, R.drawable.pin_ic_red, R.drawable.pin_ic_routeend);
		googleMap.addMarker(new MarkerOptions().position(destLatLng).icon(BitmapDescriptorFactory.fromBitmap(bitMap)));
		bitMap.recycle();

		// delete previous polylines
		try {
			for (Polyline polyline : (List<Polyline>) polylines)
				polyline.remove();
			polylines.clear();

			// draw on map
			for (int i = 0; i < currentRoute.getLegCount(); i++) {
				// getLineColor yields a color resource id, resolved through
				// getResources().getColor below.
				int color_map_line = currentRoute.getLineColor(i);

				// Each leg is drawn 4 px wide at zIndex 10, so it lies above overlays with a lower
				// zIndex.
				PolylineOptions options = new PolylineOptions().addAll(currentRoute.getLegPath(i))
						.width(4.0F).color(getResources().getColor(color_map_line)).zIndex(10.0F).geodesic(true);

				Polyline polyline = googleMap.addPolyline(options);
				polylines.add(polyline);
			}
		}
		catch (ConcurrentModificationException e){
			// polylines changed while redrawing; keep what was drawn
		}

		// Set before the move below, so the camera update it causes triggers the fit to origin and
		// destination in onCameraPositionUpdated.
		cameraPending = true;

		// Jumps to the home position at zoom 16 when a location is known and home lies inside
		// viennaBounds, else to a fixed fallback coordinate; the animated fit follows.
		if (hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, 16));
		} else {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969, 16.37381935119629), 16));
		}
	}

	@Override
	protected void onCameraPositionUpdated(CameraPosition currentPosition) {
		super.onCameraPositionUpdated(currentPosition);

		if (cameraPending) {
			// 96 dp of padding around the bounds, converted to pixels for the current density.
			int markerBorder = (int) AppUtils.dipToPixels(this, 96);

			LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
			latLngBounds.include(originLatLng);
			latLngBounds.include(destLatLng);

			// Cleared before animating, so camera callbacks from the animation itself do not start
			// another fit.
			cameraPending = false;

			try {
				// Uses the stored screen size explicitly; any exception is swallowed, leaving the
				// camera where the move above put it.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), screenWidth, screenHeight, markerBorder));
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void setUpMap() {
		super.setUpMap();

		if (googleMap != null) {
			uiSettings = googleMap.getUiSettings();
			uiSettings.setCompassEnabled(false);
			uiSettings.setZoomControlsEnabled(false);

			// Reset so this initial camera move does not trigger a fit unless refreshRoute sets
			// the flag again.
			cameraPending = false;

			if (hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, 16));
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969, 16.37381935119629), 16));
			}

			googleMap.setOnMarkerClickListener(new RouteMarkerClickListener(this));

			// The route is drawn only when a trip is already selected.
			if (currentRoute != null) refreshRoute();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (detailFragment != null) {
			int pixeloffset = (int) AppUtils.dipToPixels(this, 96);

			// The collapsed panel leaves 96 dp visible at the edge; for example, 1080 px width at
			// density 3 gives 1080 - 288 = 792. Calling expand or collapse again reapplies the
			// current state at the new size.
			detailFragment.setCollapsedOffset(screenWidth - pixeloffset);
			if (detailFragment.isExpanded())
				detailFragment.expand();
			else
				detailFragment.collapse();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		CategoryDatabase categoryDatabase = new CategoryDatabase(this);
		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);

		if (extras != null) {
			// Both keys are needed; without them routes stays empty, currentRoute stays null and
			// the activity finishes below.
			if (extras.containsKey("ROURE_INDEX") && extras.containsKey("ROURE_JSON")) {
				routeIndex2 = extras.getInt("ROURE_INDEX");
				routeJson2 = extras.getString("ROURE_JSON");
				routes = WienerLinienClient.parseTrips(routeJson2);
				if (extras.containsKey("ROUTE_ORIGIN_UID")) originStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_ORIGIN_UID"));
				if (extras.containsKey("ROUTE_DEST_UID")) destStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_DEST_UID"));
			}
		}

		// Needed by refreshRoute for the stop marker icons.
		stopRepository = categoryDatabase.getCategory(CategoryType.STOPS);

		dbLines.close();
		categoryDatabase.close();
		// Example: 3 parsed trips with index 3 select nothing, so currentRoute is null and the
		// activity finishes.
		if (routes != null) if (routes.size() > routeIndex2) currentRoute = (JourneyParser) routes.get(routeIndex2);
		if (currentRoute == null) {
			finish();
			return;
		}

		// Line drawing
		originLatLng = currentRoute.getStartLocation();
		destLatLng = currentRoute.getEndLocation();

		// Strips a "Wien, " or "Wien " prefix for the header, e.g. "Wien, Stephansplatz" becomes
		// "Stephansplatz".
		originName = currentRoute.getStartName().replace("Wien, ", "").replace("Wien ", "");
		destName = currentRoute.getEndName().replace("Wien, ", "").replace("Wien ", "");

		findViewById(R.id.headerbar_route_mix_include).setVisibility(View.VISIBLE);
		if (originName != null && destName != null) {
			((TextView) findViewById(R.id.header_route_mix_from_value)).setText(originName);
			((TextView) findViewById(R.id.header_route_mix_to_value)).setText(destName);
		}

		findViewById(R.id.route_detail_include).setVisibility(View.VISIBLE);

		// Add RouteDetailFragment to view
		if (getSupportFragmentManager().findFragmentByTag("RouteDetailActivity") == null) {
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			detailFragment = RouteDetailFragment.newInstance(routeJson2, routeIndex2);

			int pixeloffset = (int) AppUtils.dipToPixels(this, 96);

			detailFragment.setCollapsedOffset(screenWidth - pixeloffset);
			ft.add(R.id.route_detail_include, detailFragment, "RouteDetailActivity");
			ft.commit();
		}

		favoriteImage = (ImageView) findViewById(R.id.header_route_favorite_image);
		favoriteImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Collapses the route detail panel if it is expanded.
	 */
	@Override
	public void onHeaderLogoClick(View v) {
		if (detailFragment != null) {
			// An expanded panel takes the click to collapse; otherwise the base header behaviour
			// runs.
			if (detailFragment.isExpanded())
				detailFragment.collapse();
			else
				super.onHeaderLogoClick(v);
		} else {
			super.onHeaderLogoClick(v);
		}
	}

	public void onHeaderRouteFavoriteButtonClick(View v) {
		// toggle the favorite route in the local db
		if (!favorites.isStored(this)) {
			favorites.savePlace(this);
			favoriteImage.setImageResource(R.drawable.ic_favorite_w_on);
		} else {
			favorites.remove(this);
			favoriteImage.setImageResource(R.drawable.ic_favorite_w_off);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back first collapses an expanded panel and reports the key as unhandled; otherwise the
		// base class decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && detailFragment != null && detailFragment.isExpanded()) {
			detailFragment.collapse();
			result = false;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Line drawing
		Bundle extras = getIntent().getExtras();

		// Init database
		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);

		if (extras != null) {
			if (extras.containsKey("ROURE_INDEX") && extras.containsKey("ROURE_JSON")) {
				routeIndex2 = extras.getInt("ROURE_INDEX");
				routeJson2 = extras.getString("ROURE_JSON");

				routes = WienerLinienClient.parseTrips(routeJson2);
				if (extras.containsKey("ROUTE_ORIGIN_UID")) originStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_ORIGIN_UID"));
				if (extras.containsKey("ROUTE_DEST_UID")) destStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_DEST_UID"));
			}
		}

		//Clear resources
		dbLines.close();

		// Keeps the previous trip when the new index is out of range or parsing gives null.
		if (routes != null)
			if (routes.size() > routeIndex2)
				currentRoute = (JourneyParser) routes.get(routeIndex2);

		originLatLng = currentRoute.getStartLocation();
		destLatLng = currentRoute.getEndLocation();
		// Names keep any "Wien" prefix here; onResume strips it when building the favorite.
		originName = currentRoute.getStartName();
		destName = currentRoute.getEndName();
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean restart = false;

		if (!currentTitle.equals(AppSettings.language)) restart = true;

		// The restart intent carries the current route extras. The code below still runs on this
		// instance after finish.
		if (restart) {
			finish();
			Intent restartIntent = new Intent(RouteDetailActivity.this, RouteDetailActivity.class);
			restartIntent.putExtras(getIntent());
			startActivity(restartIntent);
		}

		// Set up favorite images
		favorites = new SavedLocation();

		// A stop id from the extras gives the stop form; otherwise the cleaned trip name and
		// coordinates give the address form.
		if (originStop != null) favorites.setPlace(originStop.getId(), originStop.getDisplayName(), originStop.getLatitude(), originStop.getLongitude());

		else favorites.setAddressPlace(originName.replace("Wien, ", "").replace("Wien ", ""), originLatLng.latitude, originLatLng.longitude);

		if (destStop != null) favorites.setStop(destStop.getId(), destStop.getDisplayName(), destStop.getLatitude(), destStop.getLongitude());

		else favorites.setAddressStop(destName.replace("Wien, ", "").replace("Wien ", ""), destLatLng.latitude, destLatLng.longitude);

		if (favorites.isStored(this)) {
			favoriteImage.setImageResource(R.drawable.ic_favorite_w_on);
		} else {
			favoriteImage.setImageResource(R.drawable.ic_favorite_w_off);
		}
	}

	/**
	 * Example with departures in minutes [-5, -2, 3, 7] and routeIndex2 0: it becomes 1, the scan
	 * skips index 1 and stops at 2, and trip 2 is shown. With [-5, -2, -1], the scan ends at 2,
	 * which has also left, so routeIndex2 stays 1.
	 */
	public void onSwitchNextRouteClick(View v) {
		if (detailFragment != null) {
			routeIndex2++;

			int index = routeIndex2;

			// skip routes that have already departed
			while(index < routes.size() - 1 && ((JourneyParser)routes.get(index)).getMinutesUntilDeparture() < 0)
				index++;
			// The scan result is used only when it points at a trip that has not yet departed.
			if(index < routes.size() && ((JourneyParser)routes.get(index)).getMinutesUntilDeparture() >= 0)
				routeIndex2 = index;

			if (routeIndex2 >= 0 && routeIndex2 < routes.size())
				currentRoute = (JourneyParser) routes.get(routeIndex2);

			refreshRoute();
			detailFragment.showRoute(currentRoute);
			detailFragment.updateNavButtons(routes, routeIndex2);
		}
	}

	public void onSwitchPreRouteClick(View v) {
		if (detailFragment != null) {
			// Going back does not skip departed trips, and below 0 the current trip stays shown.
			routeIndex2--;

			if (routeIndex2 >= 0 && routeIndex2 < routes.size())
				currentRoute = (JourneyParser) routes.get(routeIndex2);

			refreshRoute();
			detailFragment.showRoute(currentRoute);
			detailFragment.updateNavButtons(routes, routeIndex2);
		}
	}
}
