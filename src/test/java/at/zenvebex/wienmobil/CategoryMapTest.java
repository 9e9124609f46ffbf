package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.geo.GeoBounds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryMapTest {

	static final LatLng STEPHANSPLATZ = new LatLng(48.2085, 16.3731);
	static final LatLng OPERA = new LatLng(48.2028, 16.3691);

	/** Main menu, categories, the category ticked in the menu, its list, then the list's map button. */
	static MapActivity openCategoryMap(String type) {
		Activity list = PlaceListTest.openList(type);
		list.findViewById(R.id.header_button_map).performClick();
		MapActivity map = (MapActivity) AppRun.next(list);
		AppRun.idleUntil(() -> map.routeRenderer != null && !MapTouch.markers(map.googleMap).isEmpty(), 30000);
		return map;
	}

	/**
	 * Job: the category's pins; a pin tap shows the route's distance and time from the position in
	 * its info window, an info-window tap opens the detail, the list button lists the visible area.
	 */
	@Test
	public void pinShowsRouteInfoAndOpensDetail() {
		MapActivity map = openCategoryMap("SIGHTS");
		GoogleMap googleMap = map.googleMap;
		Marker opera = MapTouch.markerAt(googleMap, OPERA);
		assertTrue(MapTouch.tapMarker(googleMap, opera));
		AppRun.idleUntil(() -> map.selectedRoute != null, 30000);

		assertTrue(opera.isInfoWindowShown());
		assertEquals("Vienna State Opera", MapTouch.infoText(googleMap, R.id.map_infor_title));
		assertEquals(String.format("%.1f km", map.selectedRoute.getDistance()), MapTouch.infoText(googleMap, R.id.map_infor_distance));
		assertTrue(map.selectedRoute.getDistance() > 0.5 && map.selectedRoute.getDistance() < 2);
		assertTrue(MapTouch.polylines(googleMap).contains(map.selectedRoute.getPolyline()));

		MapTouch.tapInfoWindow(googleMap, opera);
		Activity detail = AppRun.next(map);
		assertEquals(DetailActivity.class, detail.getClass());
		assertTrue(AppRun.screen(detail).contains("Vienna State Opera"));

		map.findViewById(R.id.header_button_list).performClick();
		Activity list = AppRun.next(map);
		assertEquals(ListActivity.class, list.getClass());
		GeoBounds bounds = (GeoBounds) list.getIntent().getSerializableExtra("BOUND");
		assertTrue(bounds.south < 48.2085 && 48.2085 < bounds.north && bounds.west < 16.3731 && 16.3731 < bounds.east);
	}

	/** The map a category row opens (start screen "map"), for the rules below. */
	static MapActivity openMap(String type, LatLng position) {
		AppRun.setLocation(position.latitude, position.longitude);
		return openMap(AppRun.startApp(), type);
	}

	static MapActivity openMap(Activity main, String type) {
		MapActivity map = (MapActivity) AppRun.open(new Intent(main, MapActivity.class).putExtra("DATATYPE", type));
		waitForPins(map);
		return map;
	}

	static void waitForPins(MapActivity map) {
		AppRun.idleUntil(() -> map.routeSegments != null && loaded(map), 30000);
	}

	/** No load of the map is running: its loading view shows while pins, shapes or routes load. */
	static boolean loaded(Activity map) {
		return map.findViewById(R.id.map_loading_status).getVisibility() == View.GONE;
	}

	/** Moves the camera and waits for the loads that the move starts. */
	static void moveCamera(MapActivity map, LatLng target, float zoom) {
		map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
		waitForPins(map);
	}

	/** Close pins are one numbered pin; its tap zooms in until they stand apart. */
	@Test
	public void closePinsClusterAndAClusterTapZoomsToThem() {
		MapActivity map = openMap("SIGHTS", STEPHANSPLATZ);
		GoogleMap googleMap = map.googleMap;
		moveCamera(map, STEPHANSPLATZ, 11);
		List<Marker> markers = MapTouch.markers(googleMap);
		assertEquals(1, markers.size());
		assertEquals(3, map.routeRenderer.getClusterPoint(markers.get(0)).size());

		assertTrue(MapTouch.tapMarker(googleMap, markers.get(0)));
		AppRun.idleUntil(() -> MapTouch.markers(googleMap).size() == 3, 30000);
		assertTrue(googleMap.getCameraPosition().zoom > 13);
		assertNotNull(MapTouch.markerAt(googleMap, OPERA));
	}

	/** A city walk's pin turns its line red and to the top; a tap on the map sets it back. */
	@Test
	public void cityWalkPinHighlightsItsLine() {
		MapActivity map = openMap("CITY_WALK", STEPHANSPLATZ);
		GoogleMap googleMap = map.googleMap;
		AppRun.idleUntil(() -> !MapTouch.polylines(googleMap).isEmpty(), 30000);
		Polyline walk = (Polyline) ((List) map.polylinesById.get(1L)).get(0);
		int lineColor = map.getResources().getColor(R.color.map_line);
		assertEquals(lineColor, walk.getColor());

		MapTouch.tapMarker(googleMap, MapTouch.markerAt(googleMap, new LatLng(48.2086, 16.3729)));
		assertEquals(map.getResources().getColor(R.color.red), walk.getColor());
		assertEquals(999f, walk.getZIndex(), 0);

		MapTouch.tapMap(googleMap, STEPHANSPLATZ);
		assertEquals(lineColor, walk.getColor());
		assertEquals(1f, walk.getZIndex(), 0);
		assertEquals(null, map.selectedMarker);
	}

	/** Danube island areas and market halls are drawn as areas, and a pin tap outlines its own. */
	@Test
	public void danubeIslandAndMarketsDrawTheirAreas() {
		for (String[] area : new String[][] { { "DANUBE_ISLAND", "48.227", "16.414" }, { "MARKETS", "48.1986", "16.363" } }) {
			LatLng pin = new LatLng(Double.parseDouble(area[1]), Double.parseDouble(area[2]));
			MapActivity map = openMap(area[0], STEPHANSPLATZ);
			GoogleMap googleMap = map.googleMap;
			moveCamera(map, pin, 16);
			AppRun.idleUntil(() -> !MapTouch.polygons(googleMap).isEmpty(), 30000);
			assertEquals(area[0], 1, MapTouch.polygons(googleMap).size());
			Polygon polygon = MapTouch.polygons(googleMap).get(0);
			assertEquals(map.getResources().getColor(R.color.map_line), polygon.getStrokeColor());

			MapTouch.tapMarker(googleMap, MapTouch.markerAt(googleMap, pin));
			assertEquals(area[0], map.getResources().getColor(R.color.red), polygon.getStrokeColor());
		}
	}

	/** Moving the view out of Vienna warns and moves it back; restaurants may go to Lower Austria. */
	@Test
	public void leavingViennaWarnsAndMovesBack() {
		LatLng baden = new LatLng(48.005, 16.233);
		MapActivity map = openMap("SIGHTS", STEPHANSPLATZ);
		moveCamera(map, baden, 16);
		assertEquals(map.getString(R.string.you_outsize_vienna), ShadowToast.getTextOfLatestToast());
		assertEquals(STEPHANSPLATZ, map.googleMap.getCameraPosition().target);

		MapActivity restaurants = openMap("RESTAURANT", STEPHANSPLATZ);
		ShadowToast.reset();
		moveCamera(restaurants, baden, 16);
		assertEquals(baden, restaurants.googleMap.getCameraPosition().target);
		assertEquals(null, ShadowToast.getLatestToast());
	}

	/**
	 * A category with sub-categories gets a menu of them: a tick shows or hides a sub-category's
	 * pins and is stored, a colour chosen in the dialog is stored, a row opens its own map.
	 */
	@Test
	public void subCategoryMenuTicksColoursAndOpens() {
		MapActivity map = openMap("BICYCLING", STEPHANSPLATZ);
		GridView menu = PlaceViews.menuGrid(map);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("Cycling", ((TextView) map.findViewById(R.id.category_selection_title)).getText().toString());
		assertEquals(0, map.routeSegments.size());

		PlaceViews.row(menu, "BICYCLE_PARKING").findViewById(R.id.category_favorite_container).performClick();
		waitForPins(map);
		assertEquals(3, map.routeSegments.size());
		CategoryDatabase categories = new CategoryDatabase(map);
		assertTrue(categories.getCategory(CategoryType.BICYCLE_PARKING).isActive());

		PlaceViews.row(menu, "BICYCLE_PARKING").findViewById(R.id.category_item_logo_container).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.background_color_green).performClick();
		assertEquals("green", categories.getCategory(CategoryType.BICYCLE_PARKING).getColorName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PlaceViews.row(menu, "BICYCLE_PARKING").findViewById(R.id.category_favorite_container).performClick();
		waitForPins(map);
		assertEquals(0, map.routeSegments.size());
		assertFalse(categories.getCategory(CategoryType.BICYCLE_PARKING).isActive());

		PlaceViews.row(menu, "BICYCLING_TOPICS").performClick();
		Activity topics = AppRun.next(map);
		assertEquals("BICYCLING_TOPICS", topics.getIntent().getStringExtra("DATATYPE"));
		assertTrue(map.isFinishing());
	}
}
