/*
 * Robolectric tests for the two map screens. The events map, opened from the list, pins the events
 * in view and merges them into clusters when zoomed out. The single-event map, opened from the
 * detail, pins one event. Pins are read through MapTouch from the GoogleMap, and each marker's
 * entry in markerMap tells, through getOrder, how many further events it stands for. Marker and
 * info-window taps also go through MapTouch, and the screens they start are read with AppRun.next.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.model.PlaceInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventMapTest {

	private static MapEventsActivity openMap(EventsActivity list) {
		list.findViewById(R.id.header_button_map).performClick();
		MapEventsActivity map = (MapEventsActivity) AppRun.next(list);
		// The map is returned only once at least one marker exists.
		AppRun.idleUntil(() -> !MapTouch.markers(map.googleMap).isEmpty(), 30000);
		return map;
	}

	private static Marker pin(MapEventsActivity map, String title) {
		for (Marker marker : MapTouch.markers(map.googleMap))
			if (title.equals(marker.getTitle()))
				return marker;
		// Fails the test instead of returning null when no pin has that title.
		throw new AssertionError("no pin " + title);
	}

	/** The number of events behind the map's pins. */
	private static int events(MapEventsActivity map) {
		int count = 0;
		for (Marker marker : MapTouch.markers(map.googleMap))
			count += map.markerMap.get(marker).getOrder() + 1;
		return count;
	}

	@Test
	public void mapPinsTheEventsInViewClustersAboveTwentyAndOpensOrListsThem() {
		MapEventsActivity map = openMap(EventListTest.openEvents());
		List<String> titles = new ArrayList<String>();
		for (Marker marker : MapTouch.markers(map.googleMap))
			titles.add(marker.getTitle());
		Collections.sort(titles);
		// Near the starting location, six single events are pinned.
		assertEquals(Arrays.asList("Filmabend im Kinokulturhaus", "Führung durch die Katakomben", "Jazz im Porgy & Bess",
				"Jedermann auf dem Stephansplatz", "Orgelkonzert im Stephansdom", "Wiener Kulturtage"), titles);

		Marker film = pin(map, "Filmabend im Kinokulturhaus");
		MapTouch.tapMarker(map.googleMap, film);
		assertEquals("Filmabend im Kinokulturhaus", MapTouch.infoText(map.googleMap, R.id.map_infor_title));
		// On this map, tapping the info window opens that event's detail.
		MapTouch.tapInfoWindow(map.googleMap, film);
		DetailEventActivity detail = (DetailEventActivity) AppRun.next(map);
		assertEquals(1019, detail.event.getId());

		// zoomed out, all 29 events lie in view, so they are clustered
		map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(map.googleMap.getCameraPosition().target, 13));
		// The film pin disappears once clustering has redrawn the markers, and the wait lasts
		// until then.
		AppRun.idleUntil(() -> !MapTouch.markers(map.googleMap).contains(film), 30000);
		assertEquals(29, events(map));
		assertEquals(5, MapTouch.markers(map.googleMap).size());
		Marker cluster = pin(map, "Klimt und die Wiener Moderne");
		assertEquals(10, map.markerMap.get(cluster).getOrder());
		MapTouch.tapMarker(map.googleMap, cluster);
		// Tapping a cluster zooms in. The wait lasts until that cluster's marker is gone, and then
		// the zoom is above 13.
		AppRun.idleUntil(() -> !MapTouch.markers(map.googleMap).contains(cluster), 30000);
		assertTrue(map.googleMap.getCameraPosition().zoom > 13);

		// The visible bounds are kept to check that the list opened from the map holds exactly as
		// many events as the pins stand for, all inside those bounds.
		LatLngBounds view = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
		int shown = events(map);
		map.findViewById(R.id.header_button_list).performClick();
		EventsActivity list = (EventsActivity) AppRun.next(map);
		assertEquals(shown, list.events.size());
		for (Object event : list.events)
			assertTrue(view.contains(((PlaceInfo) event).getPosition()));
	}

	@Test
	public void singleEventMapPinsTheEventAndItsInfoWindowCloses() {
		EventsActivity list = EventListTest.openEvents();
		DetailEventActivity detail = (DetailEventActivity) AppRun.open(EventDetailTest.tapRow(list, 2));
		detail.findViewById(R.id.header_button_map).performClick();
		MapEventDetailActivity map = (MapEventDetailActivity) AppRun.next(detail);
		List<Marker> pins = MapTouch.markers(map.googleMap);
		assertEquals(1, pins.size());
		assertEquals("Konzert im Arkadenhof", pins.get(0).getTitle());
		// The single-event map is centred on the event's position at zoom 16.
		assertEquals(detail.event.getPosition(), map.googleMap.getCameraPosition().target);
		assertEquals(16f, map.googleMap.getCameraPosition().zoom, 0);

		MapTouch.tapMarker(map.googleMap, pins.get(0));
		assertEquals("Konzert im Arkadenhof", MapTouch.infoText(map.googleMap, R.id.map_infor_title));
		MapTouch.tapInfoWindow(map.googleMap, pins.get(0));
		// On this map the info window finishes the screen instead of opening a detail.
		assertTrue(map.isFinishing());
	}

	@Test
	public void advancedSearchFromTheMapListsTheFeedAnswer() {
		MapEventsActivity map = openMap(EventListTest.openEvents());
		// The advanced search button is not shown on the map, so the menu is opened by a swipe.
		assertFalse(map.findViewById(R.id.header_button_advance_search).isShown());
		// a finger drawn from the screen's right edge, the menu's side, opens the search
		View screen = map.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		int y = screen.getHeight() / 2;
		// All three events share one down time. x runs from width−2 to width−60 to width−120 while
		// the event times run 2, 60 and 120 ms after down, giving a leftward drag at mid-height.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 2 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_UP, 120 } })
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + step[1], step[0], screen.getWidth() - step[1], y, 0));
		assertTrue(map.searchMenu.isMenuShowing());
		((RadioButton) map.searchMenu.findViewById(R.id.advance_search_tomorow)).setChecked(true);
		EventListTest.checkCategories(map.searchMenu, "Musik und Tanz", "Theater und Schauspiel");
		EventListTest.button(map.searchMenu, map.getString(R.string.event_search_start)).performClick();
		// Starting the search finishes the map and starts an events list that runs it.
		assertTrue(map.isFinishing());
		EventsActivity list = (EventsActivity) AppRun.next(map);
		EventListTest.awaitSearch();
		assertEquals(Arrays.asList("Orgelkonzert im Stephansdom", "Jedermann auf dem Stephansplatz"), EventListTest.titles(list));
	}
}
