/*
 * Runs a trip search for one origin, destination and time, and lists the trips found. onCreate
 * reads each end either as a stop id or as a name with coordinates, plus ROUTE_DATETIME. It shows
 * the names in the header, then starts a TripSearchTask in one of four forms depending on which
 * ends are stops, reporting to a RouteListLoadedListener. updateListContent turns routes into row
 * maps for RouteListAdapter and switches between the list and an empty message. A row click passes
 * routesJson and the row index to RouteDetailActivity, and onResume prepares the favorite for the
 * same query.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.RouteListAdapter;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.SavedLocation;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.fetch.TripListener;
import at.zenvebex.wienmobil.fetch.TripSearchTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Activity that displays a list of possible routes according to the query parameters.
 */
public class RouteListActivity extends BaseDrawerActivity {
	/**
	 * From ROUTE_DATETIME; 0, which is the Bundle default when the key is missing, makes the query
	 * invalid.
	 */
	private long dateTime;
	private Vehicle originStop = null;
	private Vehicle destStop = null;
	private LatLng originLatLng;
	private LatLng destLatLng;
	private String originName;
	private String destName;
	private SavedLocation favorites;
	private ImageView favoriteImage;

	/**
	 * JourneyParser trips that updateListContent turns into rows.
	 */
	List routes = new ArrayList();

	/**
	 * Created at field init with this activity, before onCreate runs.
	 */
	private TripListener listener = new RouteListLoadedListener(this);

	/**
	 * Serialized into ROURE_JSON for the detail screen, whose index must match this array.
	 */
	protected JSONArray routesJson;

	private ListView listView;
	private RouteListAdapter adapter;
	/**
	 * Backing list shared with the adapter; updateListContent clears and refills it in place, so
	 * the adapter keeps the same list.
	 */
	private ArrayList<HashMap<String, Object>> adapterData;

	final void updateListContent() {
		adapterData.clear();

		for (JourneyParser currentRoute : (List<JourneyParser>)routes) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The first six keys match the from-array given to the adapter; transitStep and
			// transitTypeStep are not in that mapping.
			map.put("dauer", currentRoute.getDuration());
			map.put("waitTime", currentRoute.getRelativeTimeHtml());
			map.put("timeOrigin", currentRoute.getDepartureTime());
			map.put("timeDestination", currentRoute.getArrivalTime());
			map.put("firstStation", currentRoute.getStartName());
			map.put("lastStation", currentRoute.getEndName());
			map.put("transitStep", currentRoute.getLineNumbers());
			map.put("transitTypeStep", currentRoute.getTransportTypes());

			// add the map to the adapter
			adapterData.add(map);
		}
		
		adapter.notifyDataSetChanged();
		
		// No trips: show the data_empty message and hide the list.
		if (adapterData.size() <= 0) {
			TextView tv = (TextView) findViewById(R.id.list_empty_message);
			tv.setText(getString(R.string.data_empty));
			findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.list_empty_container).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_list);
		initHeader();

		Bundle extras = getIntent().getExtras();

		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);

		if (extras != null) {
			// A stop id wins over a name; the name form is used only when name, latitude and
			// longitude are all present.
			if (extras.containsKey("ROUTE_ORIGIN_UID")) {
				originStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_ORIGIN_UID"));
			} else if (extras.containsKey("ROUTE_ORIGIN_NAME") && extras.containsKey("ROUTE_ORIGIN_LAT") && extras.containsKey("ROUTE_ORIGIN_LON")) {
				originName = extras.getString("ROUTE_ORIGIN_NAME");
				originLatLng = new LatLng(extras.getDouble("ROUTE_ORIGIN_LAT"), extras.getDouble("ROUTE_ORIGIN_LON"));
			}

			if (extras.containsKey("ROUTE_DEST_UID")) {
				destStop = dbLines.findStopById(stopList, extras.getLong("ROUTE_DEST_UID"));
			} else if (extras.containsKey("ROUTE_DEST_NAME") && extras.containsKey("ROUTE_DEST_LAT") && extras.containsKey("ROUTE_DEST_LON")) {
				destName = extras.getString("ROUTE_DEST_NAME");
				destLatLng = new LatLng(extras.getDouble("ROUTE_DEST_LAT"), extras.getDouble("ROUTE_DEST_LON"));
			}

			dateTime = extras.getLong("ROUTE_DATETIME");
		}

		dbLines.close();

		// Set up favorite images
		favoriteImage = (ImageView) findViewById(R.id.header_route_favorite_image);
		favoriteImage.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.list_listView);

		adapterData = new ArrayList<HashMap<String, Object>>();

		// Adapter that maps the route fields to the row views
		adapter = new RouteListAdapter(
				this, adapterData,							//context, data 
				R.layout.route_list_item,					// Resource for row layout file
				//ListView row data and mapping from
				new String[] {"waitTime", "dauer", "timeOrigin", "timeDestination", "firstStation", "lastStation"}, 
				//ListView ItemView mapping to
				new int[] {R.id.route_list_item_waittime, R.id.route_list_item_dauer,
						R.id.route_list_item_time_origin, R.id.route_list_item_time_destination,
						R.id.route_list_item_station_origin, R.id.route_list_item_station_destination}
				);
		listView.setAdapter(adapter);

		// Each end needs either a stop or both a name and coordinates, and the time must be
		// positive; otherwise the activity closes.
		if ((originStop == null && (originLatLng == null || originName == null)) || (destStop == null && (destLatLng == null || destName == null)) || dateTime <= 0) {
			finish();
		} else {
			if (originStop != null) {
				((TextView) findViewById(R.id.header_route_mix_from_value)).setText(originStop.getDisplayName());
			}
			else {
				((TextView) findViewById(R.id.header_route_mix_from_value)).setText(originName.replace("Wien, ", "").replace("Wien ", ""));
			}

			if (destStop != null) {
				((TextView) findViewById(R.id.header_route_mix_to_value)).setText(destStop.getDisplayName());
			}
			else {
				((TextView) findViewById(R.id.header_route_mix_to_value)).setText(destName.replace("Wien, ", "").replace("Wien ", ""));
			}

			// Without a network no search starts; routes is still empty here, so updateListContent
			// shows the empty message.
			if (MapHelper.isNetworkAvailable(this)) {
				if (originStop != null) {
					((TextView) findViewById(R.id.header_route_mix_from_value)).setText(originStop.getDisplayName());
					if (destStop != null) {
						(new TripSearchTask(listener, findViewById(R.id.loading_status), originStop, destStop, dateTime)).execute(new LatLng[0]);
					}
					else {
						(new TripSearchTask(listener, findViewById(R.id.loading_status), originStop, destLatLng, destName, dateTime)).execute(new LatLng[0]);
					}
				}
				else {
					if (destStop != null) {
						(new TripSearchTask(listener, findViewById(R.id.loading_status), originLatLng, originName, destStop, dateTime)).execute(new LatLng[0]);
					}
					else {
						(new TripSearchTask(listener, findViewById(R.id.loading_status), originLatLng, originName, destLatLng, destName, dateTime)).execute(new LatLng[0]);
					}
				}
			} else {
				updateListContent();
			}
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
	public void onHeaderSettingButtonClick(View v) {
		Intent settingsIntent = new Intent(this, SettingsActivity.class);
		startActivity(settingsIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up favorite images
		favorites = new SavedLocation();

		// Same validity test as in onCreate, so the favorite is set up only for a complete query;
		// otherwise the icon keeps its previous image.
		if ((originStop != null || (originLatLng != null && originName != null)) && (destStop != null || (destLatLng != null && destName != null)) && dateTime > 0) {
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
	} // onResume()

	/**
	 * Handles a click on a list item.
	 *
	 * @param v View of list item that was pressed.
	 */
	public void onRouteItemClick(View v) {
		// The row view's tag holds its position, used as ROURE_INDEX into the trips parsed from
		// routesJson.
		int positini = (Integer)v.getTag();
		Intent intent = new Intent(RouteListActivity.this, RouteDetailActivity.class);
		// These key names must match what RouteDetailActivity reads.
		intent.putExtra("ROURE_INDEX", positini);
		intent.putExtra("ROURE_JSON", routesJson.toString());

		// Only stop ids are forwarded; for an address end, the detail screen uses the trip's own
		// start or end name and position.
		if (originStop != null) intent.putExtra("ROUTE_ORIGIN_UID", originStop.getId());
		if (destStop != null) intent.putExtra("ROUTE_DEST_UID", destStop.getId());

		startActivity(intent);
	}

}
