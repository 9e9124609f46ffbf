/*
 * Fetches a route between two LatLng points on a background thread and passes it to a listener.
 * execute must get the start and end point. For GOOGLE, mapProvider picks MapHelper.getDirections;
 * otherwise it picks MapHelper.getMapQuestRoute with lat,lon strings and the user type. A loading
 * view is shown before the request and hidden after it. If the task was not cancelled, the
 * listener gets the route and the given marker reopens its info window.
 */
package at.zenvebex.wienmobil.fetch;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;

public class RouteTask extends AsyncTask<LatLng, Void, String> {
    private MapRoutingProvider mapProvider;
    private RouteLeg route;
    private WeakReference<RouteListener> listenerRef;
    private WeakReference<View> viewRef;
    private WeakReference<com.google.android.gms.maps.model.Marker> markerRef;

    public RouteTask(Context context, MapRoutingProvider mapProvider, RouteListener listener, View loadingIndicator, com.google.android.gms.maps.model.Marker marker) {
        this.listenerRef = new WeakReference<RouteListener>(listener);
        this.viewRef = new WeakReference<View>(loadingIndicator);
        this.markerRef = new WeakReference<com.google.android.gms.maps.model.Marker>(marker);

        this.mapProvider = mapProvider;
    }

    /**
     * Only the first two coordinates are used, and fewer than two throws. The route is stored in
     * the field and null is returned.
     */
    protected String fetchRoute(LatLng... coords) {
        if (mapProvider == MapRoutingProvider.GOOGLE) {
            route = MapHelper.getDirections(coords[0], coords[1]);
        }
        else {
            // A point at latitude 1.5 and longitude 2.5 is sent as "1.5,2.5".
            route = MapHelper.getMapQuestRoute(coords[0].latitude + "," + coords[0].longitude, coords[1].latitude + "," + coords[1].longitude, AppSettings.getUserType());
        }

        return null;
    }

    /**
     * onPostExecute and onCancelled both call this, so the indicator is hidden either way. The
     * listener and the marker are touched only when the task was not cancelled.
     */
    protected void finishRoute(final String result) {
        // hide progress indicator
        if (viewRef != null) {
            View loadingIndicator = viewRef.get();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        if (!isCancelled()) {
            // notify event listener
            if (listenerRef != null) {
                RouteListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onRouteLoaded(route);
                }
                // Cleared so the listener is notified only once.
                listenerRef = null;
            }

            if (markerRef != null) {
                com.google.android.gms.maps.model.Marker marker = markerRef.get();
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(LatLng... latLngs) {
        return fetchRoute(latLngs);
    }

    @Override
    protected void onPostExecute(final String result) {
        finishRoute(result);
    }

    @Override
    protected void onCancelled(final String result) {
        finishRoute(result);
    }

    @Override
    protected void onPreExecute() {
        // show progress indicator
        if (viewRef != null) {
            View loadingIndicator = viewRef.get();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }

        super.onPreExecute();
    }
}
