package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TransitMapTest {

	/** The transit map from the stop list's map button, with its pins and lines drawn. */
	static MapTransitActivity transitMap() {
		ListTransitActivity list = StopsTest.stopList(true);
		list.findViewById(R.id.header_button_map).performClick();
		MapTransitActivity map = (MapTransitActivity) AppRun.next(list);
		AppRun.idleUntil(() -> !map.polylinesByLine.isEmpty(), 30000);
		return map;
	}

	/** Moves the camera and waits for the pins and lines of the new view. */
	static void zoom(MapTransitActivity map, float zoom, int lines) {
		map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.2085, 16.3731), zoom));
		AppRun.idleUntil(() -> map.polylinesByLine.size() == lines && map.polylineTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 30000);
	}

	static int color(MapTransitActivity map, String line) {
		return ((List<Polyline>) map.polylinesByLine.get(line)).get(0).getColor();
	}

	/**
	 * Job: the transit map shows the platform pins and every line near the view; a tapped platform
	 * shows its lines in full colour and the others faded; the list button lists the stops in view.
	 */
	@Test
	public void platformPinsAndLinesWithTheTappedPlatformsLinesHighlighted() {
		MapTransitActivity map = transitMap();
		assertEquals(new TreeSet<Object>(java.util.Arrays.asList("|1A|", "|D|", "|S7|", "|U1|", "|U3|")), new TreeSet<Object>(map.polylinesByLine.keySet()));
		assertEquals(8, map.markerMap.size());
		Marker u3 = null;
		for (Map.Entry<Marker, PlaceInfo> pin : map.markerMap.entrySet()) {
			assertEquals(0, pin.getValue().getOrder());
			if (pin.getValue().getSearchText().equals("U3"))
				u3 = pin.getKey();
		}
		MapTouch.tapMarker(map.googleMap, u3);
		assertTrue(u3.isInfoWindowShown());
		assertEquals(map.getResources().getColor(R.color.transit_line_u3), color(map, "|U3|"));
		assertEquals(map.getResources().getColor(R.color.transit_line_u1_opacity), color(map, "|U1|"));
		assertEquals(map.getResources().getColor(R.color.transit_line_autobus_opacity), color(map, "|1A|"));

		map.findViewById(R.id.header_button_list).performClick();
		ListTransitActivity list = (ListTransitActivity) AppRun.next(map);
		LatLngBounds view = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
		AppRun.idleUntil(() -> StopsTest.stops(list).getCount() > 0, 30000);
		WienerLinienDatabase stops = new WienerLinienDatabase(map);
		for (Object name : StopsTest.names(StopsTest.stops(list)))
			assertTrue(view.contains(((PlaceInfo) stops.findStopsByName(map.stopPlace, (String) name).get(0)).getPosition()));
		assertEquals("Stephansplatz", StopsTest.names(StopsTest.stops(list)).get(0));
	}

	/** Zoomed out, the many platforms gather in cluster pins, which zoom in when tapped, and only U-Bahn and S-Bahn lines show. */
	@Test
	public void zoomedOutPinsClusterAndOnlyUAndSBahnLinesShow() {
		MapTransitActivity map = transitMap();
		zoom(map, 13, 3);
		assertEquals(new HashSet<Object>(java.util.Arrays.asList("|S7|", "|U1|", "|U3|")), map.polylinesByLine.keySet());
		int platforms = 0;
		Marker cluster = null;
		for (Map.Entry<Marker, PlaceInfo> pin : map.markerMap.entrySet()) {
			platforms += pin.getValue().getOrder() + 1;
			if (pin.getValue().getOrder() > 0)
				cluster = pin.getKey();
		}
		assertTrue(map.markerMap.size() < platforms);
		assertTrue(platforms > 20);
		MapTouch.tapMarker(map.googleMap, cluster);
		assertTrue(map.googleMap.getCameraPosition().zoom > 13);

		// a view with no lines takes the old lines off the map
		map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.30, 16.10), 15));
		AppRun.idleUntil(() -> map.polylinesByLine.isEmpty() && map.polylineTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 30000);
		assertTrue(MapTouch.polylines(map.googleMap).isEmpty());
	}

	/** The line map from a departure row: the line's shape, its platforms in that direction, all in view. */
	@Test
	public void lineMapShowsTheLinesShapeAndPlatforms() {
		DetailTransitActivity detail = StopsTest.departures(StopsTest.stopList(true));
		List<String> lines = StopsTest.lines(detail);
		StopsTest.tap((ListView) detail.findViewById(R.id.detail_listView), lines.indexOf("U1 Oberlaa"));
		MapTransitLineActivity map = (MapTransitLineActivity) AppRun.next(detail);
		AppRun.idleUntil(() -> map.markerMap.size() > 0 && !map.pendingItems.isEmpty() && CategoryMapTest.loaded(map), 30000);
		TreeSet<String> platforms = new TreeSet<String>();
		for (PlaceInfo platform : map.markerMap.values())
			platforms.add(platform.getDisplayName());
		assertEquals(6, map.markerMap.size());
		assertEquals("[Karlsplatz, Nestroyplatz, Praterstern, Schwedenplatz, Stephansplatz, Taubstummengasse]", platforms.toString());
		List<Polyline> shape = MapTouch.polylines(map.googleMap);
		assertEquals(1, shape.size());
		assertEquals(map.getResources().getColor(R.color.transit_line_u1), shape.get(0).getColor());
		LatLngBounds view = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
		for (LatLng point : shape.get(0).getPoints())
			assertTrue(view.contains(point));
	}

	/** The stop map from the departures' map button: the stop's pin, whose info window closes the map. */
	@Test
	public void stopMapShowsTheStopWhoseInfoWindowClosesIt() {
		DetailTransitActivity detail = StopsTest.departures(StopsTest.stopList(true));
		detail.findViewById(R.id.header_button_map).performClick();
		MapTransitDetailActivity map = (MapTransitDetailActivity) AppRun.next(detail);
		List<Marker> pins = MapTouch.markers(map.googleMap);
		assertEquals(1, pins.size());
		assertEquals(detail.stop.getPosition(), pins.get(0).getPosition());
		MapTouch.tapMarker(map.googleMap, pins.get(0));
		assertEquals("Stephansplatz", MapTouch.infoText(map.googleMap, R.id.map_infor_title));
		MapTouch.tapInfoWindow(map.googleMap, pins.get(0));
		assertTrue(map.isFinishing());
	}
}
