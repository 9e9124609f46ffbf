/*
 * Drives the app under Robolectric through two map screens. The first is the favourites map,
 * reached from the main menu's favourites list after two places are starred on their detail
 * screens. The second is a single place's map, reached from its detail screen. Each test sets the
 * device position before the app starts and waits on the map activity's own fields, such as
 * markers, selectedRoute or polylines, for up to 30000 ms. It then checks the camera, the pins,
 * the info window text and the drawn route.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.CategoryType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAndPlaceMapTest {

	static final LatLng CATHEDRAL = new LatLng(48.20857, 16.37312);

	/** A place's detail screen, as a pin's info window opens it. */
	static Activity detail(Activity from, CategoryType type, long uid) {
		// DATATYPE carries the CategoryType value itself here, while the list screen elsewhere is
		// opened with the type's name as a string.
		return AppRun.open(new Intent(from, DetailActivity.class).putExtra("DATATYPE", type).putExtra("uid", uid));
	}

	/** Job: a pin per favourite, the camera fitting them all; a pin tap shows the route to it. */
	@Test
	public void favouritesMapFitsAllFavouritesAndRoutesToThem() {
		// Set before startApp, so the route on a pin tap starts a few metres from CATHEDRAL.
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		// The same uid 3 is starred in two categories, and the wait for two markers below shows
		// that these count as two separate favourites.
		detail(main, CategoryType.SIGHTS, 3).findViewById(R.id.detail_favorite).performClick();
		detail(main, CategoryType.CAFE, 3).findViewById(R.id.detail_favorite).performClick();
		main.findViewById(R.id.main_favorite_button).performClick();
		Activity list = AppRun.next(main);
		list.findViewById(R.id.header_button_map).performClick();
		MapFavoriteActivity map = (MapFavoriteActivity) AppRun.next(list);
		GoogleMap googleMap = map.googleMap;
		// Polls until both pins exist and the map counts as loaded, and fails after 30000 ms.
		AppRun.idleUntil(() -> map.markerMap.size() == 2 && CategoryMapTest.loaded(map), 30000);

		// Every pin must lie inside the visible bounds, and a zoom below 16 shows the camera was
		// widened to fit them rather than set to the close zoom a single place gets.
		LatLngBounds visible = googleMap.getProjection().getVisibleRegion().latLngBounds;
		for (Marker marker : map.markerMap.keySet())
			assertTrue(visible.contains(marker.getPosition()));
		assertTrue(googleMap.getCameraPosition().zoom < 16);

		// The opera pin is found by its position; tapping it starts a route from the set location,
		// so selectedRoute is awaited before the info window is checked.
		Marker opera = MapTouch.markerAt(googleMap, CategoryMapTest.OPERA);
		MapTouch.tapMarker(googleMap, opera);
		AppRun.idleUntil(() -> map.selectedRoute != null, 30000);
		assertTrue(opera.isInfoWindowShown());
		assertEquals("Vienna State Opera", MapTouch.infoText(googleMap, R.id.map_infor_title));
		// The drawn line must be the very polyline held by selectedRoute, not just any line on the
		// map.
		assertTrue(MapTouch.polylines(googleMap).contains(map.selectedRoute.getPolyline()));
	}

	/**
	 * Job: a place's map shows its pin at close zoom and the shapes that belong to it, a pin tap
	 * routes there from the position, and a tap on the info window closes the map.
	 */
	@Test
	public void placeMapShowsPinShapesAndRoute() {
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		Activity detail = detail(main, CategoryType.CITY_WALK, 2);
		detail.findViewById(R.id.header_button_map).performClick();
		MapDetailActivity map = (MapDetailActivity) AppRun.next(detail);
		GoogleMap googleMap = map.googleMap;
		// Waiting for any polyline means the walk's shape has been drawn before the camera and
		// markers are read.
		AppRun.idleUntil(() -> !MapTouch.polylines(googleMap).isEmpty(), 30000);

		LatLng walk = new LatLng(48.2130, 16.3610);
		// The camera centres exactly on the walk's point at zoom 16, and every marker, not just
		// one, sits on that point.
		assertEquals(walk, googleMap.getCameraPosition().target);
		assertEquals(16f, googleMap.getCameraPosition().zoom, 0);
		for (Marker marker : MapTouch.markers(googleMap))
			assertEquals(walk, marker.getPosition());
		// The first polyline is taken to be the walk's shape, with five points.
		assertEquals(5, MapTouch.polylines(googleMap).get(0).getPoints().size());

		Marker pin = MapTouch.markerAt(googleMap, walk);
		MapTouch.tapMarker(googleMap, pin);
		AppRun.idleUntil(() -> map.selectedRoute != null, 30000);
		assertNotNull(map.selectedRoute.getPolyline());
		assertEquals("Ringstraße walk", MapTouch.infoText(googleMap, R.id.map_infor_title));

		// Tapping the info window ends the map screen, seen as isFinishing rather than as a new
		// activity.
		MapTouch.tapInfoWindow(googleMap, pin);
		assertTrue(map.isFinishing());
	}
}
