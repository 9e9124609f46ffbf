/*
 * Runs a map screen for planning a route between an origin and a destination. The user picks each
 * end by typing into one of two autocomplete fields backed by a stop database, or by tapping a
 * stop marker while that field has focus. Each choice sets a location, a display name, an optional
 * stop uid and a start or end pin. Once both ends exist, the camera fits both and, outside transit
 * mode, refreshRoute asks either the offline router or a network RouteTask for a route, with
 * routeListener2 as the callback. The search button packs the time and both ends into extras for
 * RouteListActivity, while a sliding side menu shows saved route favourites that are reloaded on
 * every resume.
 */
package at.zenvebex.wienmobil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.RouteFavoriteAdapter;
import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;
import at.zenvebex.wienmobil.comparators.SortKeyComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.database.RouteFavoriteDatabase;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.SavedLocation;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.fetch.RouteTask;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.ui.AutoCompleteTextViewPlus;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RouteSearchActivity extends BaseMapActivity {

	/**
	 * Preference flag that is true until the double-tap hint toast has been shown once; onCreate
	 * reads it and then stores false.
	 */
	private final String FIRST_USE_KEY = "KEY_ROUTE_FIRST_USE";
	/**
	 * Parses the text of the time field in onRouteSearchClick: day, month, four-digit year, then
	 * 24-hour hours and minutes. Text in any other shape makes parse throw and the search falls
	 * back to the current time.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm", Locale.getDefault());

	/**
	 * Opened in onCreate and closed in onDestroy; both autocomplete adapters and findNearestStop
	 * read from it, so it must stay open while the fields are in use.
	 */
	WienerLinienDatabase stopDatabase;
	/**
	 * Stops category loaded once in onCreate and passed as the layer to findPlatformsInArea.
	 */
	Place stopsLayer;

	View headerContainer;
	AutoCompleteTextViewPlus fromField, toField, headerFromField;
	StopAutoCompleteAdapter fromAdapter, toAdapter;

	private ImageView switchIcon;
	private Animation rotateAnimation, growDownAnimation;
	SlidingMenu slidingMenu;
	/**
	 * Row maps with keys "id", "from" and "to"; favoriteAdapter holds this same list object, so it
	 * is cleared and refilled in place rather than replaced.
	 */
	private List routeFavoriteItems;
	/**
	 * Favourite records from RouteFavoriteDatabase; replaced on every resume and after each
	 * removal, then turned into rows by clearOverlays.
	 */
	List routeFavorites;
	private RouteFavoriteAdapter favoriteAdapter;

	/**
	 * Endpoint state. Each end has a location and a name, and a stop uid when a stop was chosen; 0
	 * means no uid, and onRouteSearchClick sends a uid > 0 in place of name and coordinates.
	 */
	LatLng originLocation = null;
	LatLng destinationLocation = null;
	String originName = null;
	String destinationName = null;
	long originUid = 0, originStopUid = 0, destinationUid = 0;

	/**
	 * Taken from the saved user profile; both are null when the profile lacks a provider id or has
	 * a latitude or longitude that is not positive.
	 */
	LatLng currentLocation2;
	String currentLocationName;

	/**
	 * Start and end pins. While a pin exists, the stop marker at the same position stays hidden,
	 * so every removal of a pin first makes that stop marker visible again.
	 */
	Marker originMarker, destinationMarker;

	private UserProfile savedLocation;

	RouteLeg routeOverlay;
	/**
	 * Holds the drawn route; applyMapSource and onRouteCancelClick remove its polyline from the
	 * map.
	 */
	RouteLeg routeTask3;
	/**
	 * Only the latest marker-loading task is kept; a running one is cancelled before a new one
	 * starts and also on pause.
	 */
	private MarkerLoadTask cameraTask;

	/**
	 * One callback instance shared by offline routing and every RouteTask.
	 */
	private RouteListener routeListener2 = new RoutePolylineCallback(this);

	/**
	 * Shows a dialog whose date and time pickers start at the current moment, with the time in
	 * 24-hour form. Both change listeners get the target text view and the same Calendar, so date
	 * and time edits add up to a single value. A null view shows nothing.
	 */
	private void showDateTimePicker(final TextView DateTimeTextView) {
		if (DateTimeTextView != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.route_datetimepicker));

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedLayout = inflater.inflate(
					R.layout.dateptimeicker_dialog, null);
			builder.setView(inflatedLayout);

			if (inflatedLayout != null) {

				final DatePicker datePicker = (DatePicker) inflatedLayout
						.findViewById(R.id.datePicker);
				final TimePicker timePicker = (TimePicker) inflatedLayout
						.findViewById(R.id.timePicker);

				// A single Calendar shared by both listeners; changing the time keeps the chosen
				// date and changing the date keeps the chosen time.
				Calendar calendar = Calendar.getInstance();
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						new RouteDateChangeListener(this, DateTimeTextView,
								calendar));

				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar
						.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
				timePicker
						.setOnTimeChangedListener(new RouteTimeChangeListener(
								this, DateTimeTextView, calendar));

				builder.setCancelable(true);
				builder.setPositiveButton(
						R.string.profile_datepicker_ok,
						new DismissDialogListener3(this));
				builder.setNegativeButton(R.string.cancel,
						new CancelDialogListener5(this));

				builder.show();
			}
		}
	}

	/**
	 * Clears the shown route and closes any open info window on either pin. It runs before each
	 * new endpoint choice or route request so an old route is never left next to new pins.
	 */
	final void applyMapSource() {
		if (routeTask3 != null) {
			routeTask3.getPolyline().remove();
			routeTask3 = null;
		}
		if(originMarker!=null && originMarker.isInfoWindowShown())
				originMarker.hideInfoWindow();
		if(destinationMarker!=null && destinationMarker.isInfoWindowShown())
			destinationMarker.hideInfoWindow();

	}

	/**
	 * Rebuilds the favourite rows from routeFavorites. For each end the name is used when its
	 * place or stop id is above 0, and the address otherwise; a favourite with place id 0
	 * therefore shows its address under "from". The list is cleared first so rows never repeat,
	 * and the adapter is notified last so the menu redraws.
	 */
	private void clearOverlays() {
		routeFavoriteItems.clear();
		if(routeFavorites!=null){
			for (Iterator<SavedLocation> iterator = routeFavorites
					.iterator(); iterator.hasNext();) {
				SavedLocation favorite = iterator.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", favorite.getItemId());
				map.put("from", favorite.getPlaceId() > 0 ? favorite.getName() : favorite.getAddress());
				map.put("to", favorite.getStopId() > 0 ? favorite.getStopName() : favorite.getStopAddress());
				routeFavoriteItems.add(map);
			}
		}
		favoriteAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds the start pin at originLocation, built from two drawables and anchored at the bottom
	 * centre so the pin tip sits on the coordinate. It returns null when there is no origin, and
	 * the bitmap is recycled once the marker has been added.
	 */
	final Marker showMapnikOverlay() {

		Marker mapMarker = null;

		if (originLocation != null) {

			Bitmap bmp = MapHelper.overlayIcon(this, R.drawable.pin_ic_red,
					R.drawable.pin_ic_routestart);

			MarkerOptions markerOptions = new MarkerOptions().position(originLocation)
					.title((originName != null) ? originName : "")
					.anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory
							.fromBitmap(bmp));

			mapMarker = googleMap.addMarker(markerOptions);
			bmp.recycle();
		}

		return mapMarker;
	}

	/**
	 * Same as the start pin but for destinationLocation with the end icon; it returns null when no
	 * destination is set.
	 */
	final Marker showMapQuestOverlay() {

		Marker mapMarker = null;

		if (destinationLocation != null) {

			Bitmap bmp = MapHelper.overlayIcon(this, R.drawable.pin_ic_red,
					R.drawable.pin_ic_routeend);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(destinationLocation)
					.title((destinationName != null) ? destinationName : "")
					.anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory
							.fromBitmap(bmp));

			mapMarker = googleMap.addMarker(markerOptions);
			bmp.recycle();
		}

		return mapMarker;

	}

	/**
	 * Moves the camera to the chosen ends. With both set, it fits a bounds box with 128 dp
	 * padding, clears the old route and requests a new one unless the mode is transit, where
	 * routes come from RouteListActivity. With one end set, it centres on that end at the current
	 * zoom. Without a map it does nothing.
	 */
	final void showViennaOverlays() {

		if (googleMap != null) {

			if (originLocation != null && destinationLocation != null) {
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

				boundsBuilder.include(originLocation);
				boundsBuilder.include(destinationLocation);

				// A bounds update can be refused before the map has been laid out; the failure is
				// ignored, so the old route is still cleared and a new one requested.
				try {
					int padding = (int) AppUtils.dipToPixels(this, 128);
					googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
							boundsBuilder.build(), padding));
				} catch (Exception e) {
				}

				applyMapSource();

				if (!travelMode.equals("transit"))
					refreshRoute();

			} else if (originLocation != null) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						originLocation, googleMap.getCameraPosition().zoom));
			} else if (destinationLocation != null) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						destinationLocation, googleMap.getCameraPosition().zoom));
			}

		}
	}
	
	/**
	 * Requests a route between originLocation and destinationLocation, so both must be non-null;
	 * the callers check this first. A running RouteTask is cancelled so only one online request is
	 * ever active.
	 */
	private void refreshRoute(){
		
		if (routeTask != null && routeTask.getStatus() == AsyncTask.Status.RUNNING) {
			routeTask.cancel(true);
			routeTask = null;
		}
		
		// Offline mode needs the offline data loaded. It sets routingInProgress before the call,
		// so a second tap during a calculation only shows a message.
		if(mapProvider==MapRoutingProvider.OFFLINE) {
			
			if (ensureOfflineData()) {
				
				if(routingInProgress) {
					
					showMessage("Calculation still in progress");
				
				} else {
					routingInProgress = true;
					requestRoute(originLocation.latitude, originLocation.longitude,
							destinationLocation.latitude, destinationLocation.longitude, routeListener2);
				}
				
			} else {
				showMessage("Graphhopper loading");
			}
			
		} else {			
			// Online mode needs a network; RouteTask gets the loading-status view and runs with
			// origin and destination as its two parameters.
			if (MapHelper.isNetworkAvailable(this)) {
				routeTask = new RouteTask(this,mapProvider, routeListener2, findViewById(R.id.map_loading_status), null);
				routeTask.execute(originLocation, destinationLocation);
			} else {
				showToast(R.string.you_need_internet_connection);
			}
			
		}
	}

	/**
	 * Makes a pin follow the device while its field still shows the current-position text. The
	 * origin is checked first and only one end moves per fix; the route is not requested again.
	 */
	@Override
	public void updateLocation(Location location) {
		super.updateLocation(location);
		if (originMarker != null
				&& fromField.getText() != null
				&& fromField.getText().toString()
						.equals(getString(R.string.current_possition))
				&& originName != null && originLocation != null) {
			originLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			originMarker.setPosition(originLocation);

		} else if (destinationMarker != null
				&& toField.getText() != null
				&& toField.getText().toString()
						.equals(getString(R.string.current_possition))
				&& destinationName != null && destinationLocation != null) {
			destinationLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			destinationMarker.setPosition(destinationLocation);
		}
	}

	/**
	 * True until the first camera callback. On that first callback, if both ends are already set
	 * (for example when the screen opens with destination extras), the camera is fitted to them
	 * instead of loading markers.
	 */
	private boolean firstCamera = true;

	@Override
	protected void onCameraPositionUpdated(CameraPosition cameraPosition) {
		super.onCameraPositionUpdated(cameraPosition);
		if ((firstCamera && originLocation != null && destinationLocation != null)) {
			showViennaOverlays();
		} else {
			if (cameraTask != null && cameraTask.getStatus() == AsyncTask.Status.RUNNING) {
				cameraTask.cancel(true);
				cameraTask = null;
			}
			cameraTask = new MarkerLoadTask(this);
			cameraTask.execute();
		}
		firstCamera = false;
	}

	/**
	 * Handles a tap on a stop marker. Any open keyboard is hidden first. placeInfo must be a
	 * Departure, or the cast throws; null placeInfo only opens the marker's info window.
	 */
	@Override
	protected void showMarkerRoute(Marker marker, PlaceInfo placeInfo) {

		if (fromField.hasFocus()) {
			hideKeyboard(fromField.getApplicationWindowToken());
		}else if (toField.hasFocus()) {
			hideKeyboard(toField.getApplicationWindowToken());
		}

		Departure departure = (Departure) placeInfo;
		if (departure != null) {
			// A positive order value zooms in: to the marker's bounds with 48 px padding when
			// there are bounds, otherwise one zoom level closer on the marker.
			if (departure.getOrder() > 0) {
				if (placeInfo.getBounds() != null) {
					try {
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
								placeInfo.getBounds(), 48));
					} catch (Exception e) {
					}
				} else
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							marker.getPosition(),
							googleMap.getCameraPosition().zoom + 1.0f));
			} else {
				// Otherwise the stop becomes the end of the focused field. The adapter is taken
				// off during setText so the new text does not open the suggestion dropdown, and is
				// put back afterwards.
				applyMapSource();
				if (fromField.isFocused()) {

					marker.setVisible(false);
					fromField.setAdapter((StopAutoCompleteAdapter) null);
					fromField.setText(departure.getDisplayName());
					// getEndTime is read as the stop uid here, as in findNearestStop and
					// openDetail.
					originStopUid = departure.getEndTime();
					originName = fromField.getText() != null ? fromField
							.getText().toString() : "";
					originLocation = marker.getPosition();
					fromField.setAdapter(fromAdapter);

					// Before the old pin goes away, the stop marker it hid is shown again; the
					// newly tapped marker was hidden above, so the new pin covers it alone.
					if (originMarker != null) {

						for (Iterator<Marker> iterator = markerMap.keySet()
								.iterator(); iterator.hasNext();) {
							Marker mapMarker = iterator.next();
							if (mapMarker.getPosition().equals(originMarker.getPosition())) {
								mapMarker.setVisible(true);
								break;
							}
						}
						originMarker.remove();
					}

					if (originLocation != null) {
						originMarker = showMapnikOverlay();
						originMarker.showInfoWindow();
						showViennaOverlays();
					}

				}
				else if (toField.isFocused()) {
					// Same steps as for the origin, filling the destination fields and the end
					// pin.
					marker.setVisible(false);
					toField.setAdapter((StopAutoCompleteAdapter) null);
					toField.setText(departure.getDisplayName());
					destinationUid = departure.getEndTime();
					destinationName = toField.getText() != null ? toField
							.getText().toString() : "";
					destinationLocation = marker.getPosition();
					toField.setAdapter(toAdapter);
					if (destinationMarker != null) {
						for (Iterator<Marker> iterator = markerMap.keySet()
								.iterator(); iterator.hasNext();) {
							Marker mapMarker = iterator.next();
							if (mapMarker.getPosition().equals(
									destinationMarker.getPosition())) {
								mapMarker.setVisible(true);
								break;
							}
						}
						destinationMarker.remove();
					}
					if (destinationLocation != null) {
						destinationMarker = showMapQuestOverlay();
						destinationMarker.showInfoWindow();
						showViennaOverlays();
					}

				} else {
					marker.showInfoWindow();
				}

			}
		} else
			marker.showInfoWindow();

	}

	@Override
	protected void openDetail(Marker marker, PlaceInfo placeInfo) {

		Departure departure = (Departure) placeInfo;
		// without place info, use the stop behind the first origin or destination marker found
		if (departure == null)
			for (Iterator<Marker> iterator = markerMap.keySet().iterator(); iterator
					.hasNext();) {
				Marker mapMarker = iterator.next();
				if (originMarker == null || !mapMarker.getPosition().equals(originMarker.getPosition())) {
					if (destinationMarker == null || !mapMarker.getPosition().equals(destinationMarker.getPosition())) {
						continue;
					} else {
						if (markerMap.containsKey(mapMarker))
							departure = (Departure) markerMap.get(mapMarker);
						break;
					}

				} else {
					if (markerMap.containsKey(mapMarker))
						departure = (Departure) markerMap.get(mapMarker);
					break;
				}
			}

		// Opens DetailTransitActivity with the stop's getEndTime as "uid"; when no stop can be
		// found, nothing happens.
		if (departure != null) {
			
			final Intent detailTransitActivityInt = new Intent(
					RouteSearchActivity.this,
					DetailTransitActivity.class);
			detailTransitActivityInt.putExtra("uid",
					departure.getEndTime());
			startActivity(detailTransitActivityInt);
			
		}
	}

	/**
	 * Sets up the map and adds pins for the current ends, removing earlier pins first so none are
	 * duplicated. The end pin also needs destinationName. The camera starts on the origin at zoom
	 * 16, or on a fixed default coordinate when there is no origin.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void setUpMap() {

		super.setUpMap();

		if (googleMap != null) {

			if (originLocation != null) {

				if (originMarker != null) {
					originMarker.remove();
					originMarker = null;
				}
				originMarker = showMapnikOverlay();
			}

			if (destinationLocation != null && destinationName != null) {
				if (destinationMarker != null) {
					destinationMarker.remove();
					destinationMarker = null;
				}
				destinationMarker = showMapQuestOverlay();
			}

			if (originLocation != null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						originLocation, 16.0f));
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(48.20817565917969, 16.37381935119629),
						16.0f));
			}
		}
	}

	/**
	 * Cycles the travel mode transit → bicycling → walking → driving → transit; driving and any
	 * unknown value go to transit. The mode is saved in settings and the old route is cleared.
	 */
	@Override
	public void onChangeTransitMethodClick(View v) {

		if (travelMode.equals("walking"))
			travelMode = "driving";
		else if (travelMode.equals("transit"))
			travelMode = "bicycling";
		else if (travelMode.equals("bicycling"))
			travelMode = "walking";
		else
			travelMode = "transit";

		AppSettings.setUserType(travelMode);
		updateTransportIcon();
		applyMapSource();

		// The search header stays visible in transit mode only while both ends are set or one of
		// the fields has focus.
		if (travelMode.equals("transit")
				&& (originLocation != null && destinationLocation != null || fromField
						.hasFocus() || toField.hasFocus()))
			headerContainer.setVisibility(View.VISIBLE);
		else
			headerContainer.setVisibility(View.GONE);

		// Every other mode draws a route right away when both ends exist.
		if (!travelMode.equals("transit") && originLocation != null
				&& destinationLocation != null) {
			refreshRoute();
		}

	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A destination is taken from the intent only when name, latitude and longitude extras
			// are all present.
			if (bundle.containsKey("ROUTE_DEST_NAME")
					&& bundle.containsKey("ROUTE_DEST_LAT")
					&& bundle.containsKey("ROUTE_DEST_LON")) {
				destinationName = bundle.getString("ROUTE_DEST_NAME");
				destinationLocation = new LatLng(
						bundle.getDouble("ROUTE_DEST_LAT"),
						bundle.getDouble("ROUTE_DEST_LON"));
			}
		}

		firstCamera = true;
		stopDatabase = new WienerLinienDatabase(this);
		headerContainer = findViewById(R.id.header_route_search_container);

		findViewById(R.id.headerbar_route_include).setVisibility(
				View.VISIBLE);
		travelMode = "transit";
		updateTransportIcon();
		findViewById(R.id.map_transit_button)
				.setVisibility(View.VISIBLE);

		CategoryDatabase db = new CategoryDatabase(this);
		stopsLayer = db.getCategory(CategoryType.STOPS);
		db.close();

		fromField = (AutoCompleteTextViewPlus) findViewById(R.id.header_route_from_value);
		// With a known position, the origin is the home location and the field shows the
		// current-position text. A nearby stop then replaces the name and uid, but the field text
		// stays, so updateLocation still keeps moving the origin pin.
		if (hasLocation()) {
			originName = getString(R.string.current_possition);
			originLocation = AppSettings.homeLatLng;
			fromField.setText(originName);
			originStopUid = 0;
			Departure nearestStop = findNearestStop(originLocation);
			if (nearestStop != null) {
				originStopUid = nearestStop.getEndTime();
				originName = nearestStop.getDisplayName();
			}
		}

		fromAdapter = new StopAutoCompleteAdapter(this, stopDatabase,
				R.layout.dropdown_item);
		fromField.setAdapter(fromAdapter);
		toField = (AutoCompleteTextViewPlus) findViewById(R.id.header_route_to_value);
		if (destinationName != null)
			toField.setText(destinationName);
		toAdapter = new StopAutoCompleteAdapter(this, stopDatabase,
				R.layout.dropdown_item);
		toField.setAdapter(toAdapter);

		fromField.setOnFocusChangeListener(new TransitFocusChangeListener(this));

		GestureDetector fromDoubleTap = new GestureDetector(this,
				new EmptyGestureListener(RouteSearchActivity.this));
		fromDoubleTap.setOnDoubleTapListener(new DoubleTapClearListener2(this));

		// Both fields share one gesture detector and one double-tap listener.
		fromField.setOnTouchListener(new SearchTouchListener(this, fromDoubleTap));
		
		toField.setOnTouchListener(new MapTouchListener(this, fromDoubleTap));

		fromField.setOnItemClickListener(new FromSuggestionClickListener(this));

		toField.setOnFocusChangeListener(new FocusVisibilityListener(this));

		toField.setOnItemClickListener(new ToSuggestionClickListener(this));

		// The profile location is used only with a provider id and positive latitude and
		// longitude; coordinates of 0 or less count as unset, and a null profile leaves the fields
		// as they were.
		savedLocation = AppSettings.getUserProfile();
		if (savedLocation != null) {
			if (savedLocation.getProviderId() != null && savedLocation.getLatitude() > 0
					&& savedLocation.getLongitude() > 0) {
				originUid = savedLocation
						.getUpdatedAt();
				currentLocationName = savedLocation.getProviderId();
				currentLocation2 = new LatLng(
						savedLocation.getLatitude(),
						savedLocation.getLongitude());
			} else {
				originUid = 0;
				currentLocationName = null;
				currentLocation2 = null;
			}
		}

		switchIcon = (ImageView) findViewById(R.id.header_route_switch_icon);
		rotateAnimation = AnimationUtils.loadAnimation(
				RouteSearchActivity.this, R.anim.rotate_0_180);

		rotateAnimation.setAnimationListener(new SwapAnimationListener(this));

		findViewById(R.id.header_route_home_bt).setOnClickListener(
				new HomeAddressClickListener(this));

		growDownAnimation = AnimationUtils.loadAnimation(
				RouteSearchActivity.this, R.anim.growdown);

		// The hint appears once: the flag defaults to true and is stored as false right after the
		// toast.
		if (AppSettings.preferences.getBoolean(
				FIRST_USE_KEY, true)) {
			Toast.makeText(this, R.string.ms_double_click_delete_entry,
					Toast.LENGTH_LONG).show();

			SharedPreferences.Editor editor = AppSettings.preferences.edit();

			// show the hint only on first use
			editor.putBoolean(FIRST_USE_KEY, false);
			editor.commit();
		}

		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadowright);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled(true);

		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.routefavorite_list);

		// The favourites menu starts with no rows; onResume loads the records and fills it.
		routeFavoriteItems = new ArrayList();
		ListView routeFavoritesList = (ListView) slidingMenu
				.findViewById(R.id.route_fav_listview);
		favoriteAdapter = new RouteFavoriteAdapter(this,
				routeFavoriteItems, R.layout.routefavorite_item, new String[] {
						"from", "to" }, new int[] {
						R.id.route_fav_item_from,
						R.id.route_fav_item_to});
		routeFavoritesList.setAdapter(favoriteAdapter);

		routeFavoritesList.setOnItemClickListener(new RouteSearchItemClickListener(this));

		routeFavorites = new ArrayList();

	}

	@Override
	protected void onDestroy() {
		// Closed here because the adapters and the nearest-stop lookup no longer need it once the
		// activity is destroyed.
		if (stopDatabase != null)
			stopDatabase.close();

		super.onDestroy();
	}

	/**
	 * Looks for stops in a box 0.004 degrees to each side of the position, 0.008 degrees wide
	 * overall. For latitude 48.2 it searches about 48.196 to 48.204. The hits are sorted by
	 * SortKeyComparator and the first is returned, or null when none is found.
	 */
	private Departure findNearestStop(LatLng position) {

		Departure departure = null;

		List<Departure> deps = stopDatabase.findPlatformsInArea(
				stopsLayer, position.latitude - 0.004f,
				position.longitude - 0.004f, position.latitude
						+ 0.004f, position.longitude
						+ 0.004f);

		if (deps != null && deps.size() > 0) {
			// sort the stops found around the position
			Collections.sort(deps, new SortKeyComparator());
			departure = (Departure) deps.get(0);
		}

		return departure;
	}

	/**
	 * Only starts the animations; rotateAnimation carries the SwapAnimationListener set in
	 * onCreate, which receives its events. A null view starts nothing.
	 */
	public void onHeaderRouteSwitchClick(View v) {

		if (v != null) {
			switchIcon.startAnimation(rotateAnimation);
			fromField.startAnimation(growDownAnimation);
			toField.startAnimation(growDownAnimation);
		}

	}

	/**
	 * Cancels the running marker-loading task so it does not keep working while the screen is
	 * paused.
	 */
	@Override
	protected void onPause() {
		if (cameraTask != null && cameraTask.getStatus() == AsyncTask.Status.RUNNING) {
			cameraTask.cancel(true);
			cameraTask = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the app language differs from the one this screen was built with, the activity is
		// restarted so every text is shown in the new language.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			startActivity(new Intent(this, RouteSearchActivity.class));
		} else {
			// Unlike onCreate, only the profile name and location are refreshed here; originUid
			// stays as it is.
			savedLocation = AppSettings.getUserProfile();
			if (savedLocation != null) {
				if (savedLocation.getProviderId() != null && savedLocation.getLatitude() > 0
						&& savedLocation.getLongitude() > 0) {
					currentLocationName = savedLocation.getProviderId();
					currentLocation2 = new LatLng(
							savedLocation.getLatitude(), savedLocation.getLongitude());
				} else {
					currentLocationName = null;
					currentLocation2 = null;
				}
			}

			RouteFavoriteDatabase db = new RouteFavoriteDatabase(this);
			routeFavorites = db
					.getRouteFavorites();
			db.close();

			clearOverlays();

		}

	}

	/**
	 * Resets the search: empties both fields, removes the route, shows again the stop markers
	 * hidden under the pins, removes both pins, clears every endpoint value back to null or 0 and
	 * hides the header and keyboard.
	 */
	public void onRouteCancelClick(View v) {

		fromField.clearFocus();
		fromField.setEnabled(false);
		fromField.setText("");
		fromField.setEnabled(true);

		toField.clearFocus();
		toField.setEnabled(false);
		toField.setText("");
		toField.setEnabled(true);

		if (routeTask3 != null) {
			if (routeTask3.getPolyline() != null) {
				routeTask3.getPolyline().remove();
				routeTask3 = null;
			}
		}

		if (originMarker != null) {

			for (Iterator<Marker> iterator = markerMap.keySet().iterator(); iterator
					.hasNext();) {
				Marker mapMarker = iterator.next();
				if (mapMarker.getPosition().equals(originMarker.getPosition())) {
					mapMarker.setVisible(true);
					break;
				}
			}

			originMarker.remove();
			originMarker = null;
		}
		if (destinationMarker != null) {

			for (Iterator<Marker> iterator = markerMap.keySet().iterator(); iterator
					.hasNext();) {
				Marker mapMarker = iterator.next();
				if (mapMarker.getPosition().equals(destinationMarker.getPosition())) {
					mapMarker.setVisible(true);
					break;
				}
			}
			destinationMarker.remove();
			destinationMarker = null;
		}

		originLocation = null;
		destinationLocation = null;
		originName = null;
		destinationName = null;
		originStopUid = 0;
		destinationUid = 0;

		headerContainer.setVisibility(View.GONE);
		hideKeyboard(fromField.getApplicationWindowToken());

	}

	/**
	 * The view's tag must hold the favourite id as a Long; a null tag makes the unboxing throw.
	 * After the delete, the list is reloaded and the rows are rebuilt.
	 */
	public void onRouteFavoriteRemoveClick(View v) {
		long locationId = (Long) v.getTag();
		RouteFavoriteDatabase db = new RouteFavoriteDatabase(this);
		db.removeRouteFavoriteById(locationId);
		routeFavorites.clear();
		routeFavorites = db
				.getRouteFavorites();
		db.close();
		clearOverlays();
	}

	/**
	 * Starts the search only when both pins exist and each end has either a stop uid or both a
	 * name and a location.
	 */
	public void onRouteSearchClick(View v) {

		if ((originMarker != null && destinationMarker != null)
				&& (originStopUid > 0 || originLocation != null
						&& originName != null)
				&& (destinationUid > 0 || destinationName != null
						&& destinationLocation != null)) {

			long routeDate;
			final TextView DateTimeTextView = (TextView) findViewById(R.id.header_route_search_time_value);
			String dateTimeString = DateTimeTextView.getText().toString();

			Intent i = new Intent(RouteSearchActivity.this,
					RouteListActivity.class);

			// The "current" time text means now plus 120000 ms (two minutes); at 10:00:00 the
			// route starts at 10:02:00. Text that will not parse falls back to the same value.
			if (dateTimeString
					.equals(getString(R.string.route_current))) {
				routeDate = (Calendar.getInstance().getTimeInMillis() + 120000L);
			} else {
				try {
					Date parsedDate = dateFormat.parse(dateTimeString);

					routeDate = parsedDate.getTime();

				} catch (ParseException e) {
					routeDate = (Calendar.getInstance().getTimeInMillis() + 120000L);
				}

			}

			i.putExtra("ROUTE_DATETIME", routeDate);

			// Each end goes out either as a uid alone or as a name with latitude and longitude.
			if (originStopUid > 0)
				i.putExtra("ROUTE_ORIGIN_UID", originStopUid);
			else {
				i.putExtra("ROUTE_ORIGIN_NAME", originName);
				i.putExtra("ROUTE_ORIGIN_LAT", originLocation.latitude);
				i.putExtra("ROUTE_ORIGIN_LON", originLocation.longitude);
			}

			if (destinationUid > 0)
				i.putExtra("ROUTE_DEST_UID", destinationUid);
			else {
				i.putExtra("ROUTE_DEST_NAME", destinationName);
				i.putExtra("ROUTE_DEST_LAT", destinationLocation.latitude);
				i.putExtra("ROUTE_DEST_LON", destinationLocation.longitude);
			}

			startActivity(i);

		} else if (originMarker != null
				&& (originStopUid != 0 || originLocation != null
						&& originName != null)) {
			if (destinationMarker == null
					|| (destinationUid == 0 && (destinationName == null || destinationLocation == null))) {
				Toast toast = Toast.makeText(this,
						R.string.route_destination_invalid,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this,
					R.string.route_origin_invalid,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Opens the date and time picker on the header time field, which onRouteSearchClick later
	 * reads.
	 */
	public void onRouteSelectTimeClick(View v) {

		final TextView DateTimeTextView = (TextView) findViewById(R.id.header_route_search_time_value);
		showDateTimePicker(DateTimeTextView);

	}

}
