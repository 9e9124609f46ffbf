/*
 * Shows the stops of one transit line on the map. onCreate and onNewIntent read the line name,
 * direction and station id from the intent extras, then setUpMap starts a LineStopsTask for this
 * activity once a map exists. Without a line name the activity closes at once. onResume relaunches
 * the activity when currentTitle no longer matches AppSettings.language, and otherwise keeps
 * travelMode in step with the user type.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapTransitLineActivity extends BaseMapActivity {
	/**
	 * Set only when the extras hold TRANSIT_NAME; if it is still null after reading them, onCreate
	 * finishes the activity.
	 */
	String transitName;
	String transitDirection;
	List lineStops;
	long stationId;

	/**
	 * STOPS category, loaded only together with a line name.
	 */
	at.zenvebex.wienmobil.model.Place stopRepository;

	/*
	 * Lifecycle methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CategoryDatabase categoryDatabase = new CategoryDatabase(this);
		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("TRANSIT_NAME")) {
				// Read while categoryDatabase is still open, before the closes below.
				stopRepository = categoryDatabase.getCategory(CategoryType.STOPS);
				transitName = extras.getString("TRANSIT_NAME");
			}
			if (extras.containsKey("TRANSIT_DIRECTION")) transitDirection = extras.getString("TRANSIT_DIRECTION");
			if (extras.containsKey("STATION_ID")) {
				stationId = extras.getLong("STATION_ID");
			}
		}

		dbLines.close();
		categoryDatabase.close();

		// A missing line name ends the activity before any view or map setup runs.
		if (transitName == null) {
			finish();
		} else {
			updateTransportIcon();

			View btnTransit = this.findViewById(R.id.map_transit_button);
			btnTransit.setVisibility(View.VISIBLE);

			setUpMap();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		CategoryDatabase categoryDatabase = new CategoryDatabase(this);
		WienerLinienDatabase dbLines = new WienerLinienDatabase(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("TRANSIT_NAME")) {
				stopRepository = categoryDatabase.getCategory(CategoryType.STOPS);
				transitName = extras.getString("TRANSIT_NAME");
			}
			if (extras.containsKey("TRANSIT_DIRECTION")) transitDirection = extras.getString("TRANSIT_DIRECTION");
			// Only keys present in the new intent overwrite fields; missing keys leave the earlier
			// values in place.
			if (extras.containsKey("STATION_ID")) stationId = extras.getLong("STATION_ID");
		}

		dbLines.close();
		categoryDatabase.close();

		// Redraws for the new values, which starts another LineStopsTask if the map is ready.
		setUpMap();
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean restart = false;

		// The title that was shown no longer matches the app language, so the screen is rebuilt.
		if (!currentTitle.equals(AppSettings.language)) restart = true;

		if (restart) {
			finish();
			Intent restartIntent = new Intent(this, MapTransitLineActivity.class);
			// Only TRANSIT_NAME is passed on, so the new instance starts without a direction or
			// station id.
			restartIntent.putExtra("TRANSIT_NAME", transitName);
			startActivity(restartIntent);
		} else
			if (travelMode == null || !travelMode.equals(AppSettings.getUserType())) {
				travelMode = AppSettings.getUserType();
			}
	}

	/*
	 * Specific methods
	 */

	List pendingItems = new ArrayList();

	@Override
	protected void setUpMap() {
		super.setUpMap();

		// The task starts only when the base setup produced a map.
		if (googleMap != null) {
			// Line Stops Markers
			LineStopsTask mTask = new LineStopsTask(this);
			// The task takes no parameters, so an empty Void array is passed.
			mTask.execute(new Void[0]);
		}
	}

	@Override
	protected void showMarkerRoute(Marker inputMarker, PlaceInfo place) {
		super.showMarkerRoute(inputMarker, place);
	}

	@Override
	protected void openDetail(Marker marker, PlaceInfo place) {
		super.openDetail(marker, place);
	}
}
