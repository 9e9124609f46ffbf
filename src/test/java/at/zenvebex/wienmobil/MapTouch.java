package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's taps on the Maps stand-in, which draws nothing: what the map shows and the listeners
 * the app registered, read from the stand-in's fields (the real API has no getters for them).
 */
final class MapTouch {

	private MapTouch() {
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static List<Marker> markers(GoogleMap map) {
		return new ArrayList<Marker>(MapTouch.<List<Marker>>field(map, "markers"));
	}

	static List<Polyline> polylines(GoogleMap map) {
		return new ArrayList<Polyline>(MapTouch.<List<Polyline>>field(map, "polylines"));
	}

	static List<Polygon> polygons(GoogleMap map) {
		return new ArrayList<Polygon>(MapTouch.<List<Polygon>>field(map, "polygons"));
	}

	static List<TileOverlay> tileOverlays(GoogleMap map) {
		return new ArrayList<TileOverlay>(MapTouch.<List<TileOverlay>>field(map, "tileOverlays"));
	}

	static TileProvider tileProvider(TileOverlay overlay) {
		return field(overlay, "tileProvider");
	}

	/** The first marker at that position. */
	static Marker markerAt(GoogleMap map, LatLng position) {
		for (Marker marker : markers(map))
			if (marker.getPosition().equals(position))
				return marker;
		throw new AssertionError("no marker at " + position.latitude + "," + position.longitude);
	}

	static boolean tapMarker(GoogleMap map, Marker marker) {
		return MapTouch.<GoogleMap.OnMarkerClickListener>field(map, "onMarkerClickListener").onMarkerClick(marker);
	}

	static void tapInfoWindow(GoogleMap map, Marker marker) {
		MapTouch.<GoogleMap.OnInfoWindowClickListener>field(map, "onInfoWindowClickListener").onInfoWindowClick(marker);
	}

	static void tapMap(GoogleMap map, LatLng point) {
		MapTouch.<GoogleMap.OnMapClickListener>field(map, "onMapClickListener").onMapClick(point);
	}

	/** The info window on screen, or null. */
	static View infoWindow(GoogleMap map) {
		Marker marker = field(map, "infoWindowMarker");
		return marker != null && marker.isInfoWindowShown() ? MapTouch.<View>field(map, "infoWindow") : null;
	}

	/** The text of a view in the info window on screen. */
	static String infoText(GoogleMap map, int id) {
		return ((TextView) infoWindow(map).findViewById(id)).getText().toString();
	}
}
