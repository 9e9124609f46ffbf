/*
 * Starts a route search for the map screen. Before running it shows the loading view and cancels a
 * running route search; in the background it resolves the home position to a first address line;
 * afterwards it hides the loading view and launches a TripSearchTask from home to the activity's
 * routeResult. The new search is stored in activity.routeStatusTask, the field the next run
 * cancels.
 */
package at.zenvebex.wienmobil;

import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.fetch.TripSearchTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

public class MapLoadTask extends AsyncTask<Void, Void, String> {
	final BaseMapActivity activity;
	private RouteLeg selectedItem = null;
	/**
	 * Stays "" unless geocoding yields an address, so the trip search gets "" as the start label
	 * when home or location is missing.
	 */
	private String address = "";
	
	public MapLoadTask(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Geocoding runs here because the geocoder can block; without a location or home position
		// nothing is looked up.
		if (activity.hasLocation() && AppSettings.homeLatLng!=null) {
			Address resolved = AppUtils.getAddressFromLocation(activity.geocoder, AppSettings.homeLatLng);
			if (resolved!=null)
				address = AppUtils.getFirstAddressLine(resolved);
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.map_loading_status).setVisibility(View.VISIBLE);
		// Only a running search is cancelled; the field is cleared so a later check can't see the
		// old task.
		if (activity.routeStatusTask!=null && activity.routeStatusTask.getStatus()==Status.RUNNING) {
			activity.routeStatusTask.cancel(true);
			activity.routeStatusTask = null;
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) {
		activity.findViewById(R.id.map_loading_status).setVisibility(View.GONE);
		if (!isCancelled()) {
			try {
				// The duration must lie in (0, 15.0] minutes; zero or anything larger falls through to a
				// fresh trip search.
				if (selectedItem!=null && selectedItem.getDuration()>0 && selectedItem.getDuration()<=15.0)
					((BaseMapActivity)activity).routeListener.onRouteLoaded(selectedItem);
				else {
					if (activity.hasLocation()) {
						if (activity.routeResult!=null) {
							long time = Calendar.getInstance().getTimeInMillis();
							// A stop result goes to the search as a Vehicle looked up in stopList;
							// any other result goes as its position and search text, with "" for
							// null text.
							if (activity.routeResult.getType()==CategoryType.STOPS) {
								WienerLinienDatabase stopDataSource = new WienerLinienDatabase(activity);
								Vehicle lastStop = stopDataSource.findStopById(activity.stopList, ((Departure)activity.routeResult).getEndTime());
								stopDataSource.close();
								activity.routeStatusTask = new TripSearchTask(((BaseMapActivity)activity).markerListener, activity.findViewById(R.id.map_loading_status), AppSettings.homeLatLng, address, lastStop, time);
								activity.routeStatusTask.execute(new LatLng[]{});
							} else {
								String searchAddress = (activity.routeResult.getSearchText()!=null) ? activity.routeResult.getSearchText() : "";
								activity.routeStatusTask = new TripSearchTask(((BaseMapActivity)activity).markerListener, activity.findViewById(R.id.map_loading_status), AppSettings.homeLatLng, address, activity.routeResult.getPosition(), searchAddress, time);
								activity.routeStatusTask.execute(new LatLng[]{});
							}
						}
					}
				}
			} catch (Exception ex) {
				// An exception while starting the search is logged and not rethrown.
				Log.e("MapLoadTask", "Route search could not be started", ex);
			}
		}
		super.onPostExecute(result);
	}
	
}
