package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.model.TravelMode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MapRoutingTest {

	/** Taps a pin and waits for its route. */
	static RouteLeg route(BaseMapActivity map, Marker marker) {
		MapTouch.tapMarker(map.googleMap, marker);
		AppRun.idleUntil(() -> map.selectedRoute != null, 30000);
		return map.selectedRoute;
	}

	/** The routing setting, as the settings screen stores it, seen by the map when it resumes. */
	static MapActivity mapWithRouting(String provider) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_map_routing", provider).commit();
		return CategoryMapTest.openMap("SIGHTS", CategoryMapTest.STEPHANSPLATZ);
	}

	/**
	 * Job: the transport-mode button steps walking, car, public transport, bike and back, the mode
	 * is kept for the next map, and a tapped place's route follows it.
	 */
	@Test
	public void transportButtonCyclesTheModeAndTheRouteFollows() {
		MapActivity map = CategoryMapTest.openMap("SIGHTS", CategoryMapTest.STEPHANSPLATZ);
		Marker opera = MapTouch.markerAt(map.googleMap, CategoryMapTest.OPERA);
		RouteLeg walking = route(map, opera);
		assertEquals(TravelMode.WALKING, walking.getTravelMode());

		map.findViewById(R.id.map_transit_button).performClick();
		assertEquals("driving", AppSettings.getUserType());
		AppRun.idleUntil(() -> map.selectedRoute != walking, 30000);
		RouteLeg car = map.selectedRoute;
		assertEquals(TravelMode.CAR, car.getTravelMode());
		assertEquals(walking.getDistance(), car.getDistance(), 0.001);
		assertTrue(car.getDuration() < walking.getDuration());
		assertFalse(MapTouch.polylines(map.googleMap).contains(walking.getPolyline()));

		map.findViewById(R.id.map_transit_button).performClick();
		assertEquals("transit", AppSettings.getUserType());
		map.findViewById(R.id.map_transit_button).performClick();
		assertEquals("bicycling", AppSettings.getUserType());
		assertEquals(TravelMode.BIKE, route(map, opera).getTravelMode());

		MapActivity next = CategoryMapTest.openMap("CAFE", CategoryMapTest.STEPHANSPLATZ);
		assertEquals("bicycling", next.travelMode);
		next.findViewById(R.id.map_transit_button).performClick();
		assertEquals("walking", AppSettings.getUserType());
	}

	/**
	 * The settings choose the route: Google's steps join at the turn (four points), MapQuest's
	 * shape holds it once (three); with routes on tap turned off the info window has no figures.
	 */
	@Test
	public void routingSettingsChooseTheService() {
		MapActivity google = mapWithRouting("GOOGLE");
		assertEquals(4, route(google, MapTouch.markerAt(google.googleMap, CategoryMapTest.OPERA)).getPoints().size());
		MapActivity mapQuest = mapWithRouting("MAPQUEST");
		RouteLeg leg = route(mapQuest, MapTouch.markerAt(mapQuest.googleMap, CategoryMapTest.OPERA));
		assertEquals(3, leg.getPoints().size());
		assertTrue(leg.getDistance() > 0.5);

		AppSettings.preferences.edit().putBoolean("pref_show_route_on_click", false).commit();
		MapActivity none = CategoryMapTest.openMap("SIGHTS", CategoryMapTest.STEPHANSPLATZ);
		MapTouch.tapMarker(none.googleMap, MapTouch.markerAt(none.googleMap, CategoryMapTest.OPERA));
		AppRun.idleUntil(() -> none.routeTask == null || none.routeTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		assertEquals(null, none.selectedRoute);
		assertEquals(none.getString(R.string.route_km_unknow), MapTouch.infoText(none.googleMap, R.id.map_infor_distance));
	}

	/**
	 * Offline routing downloads and unpacks the routing graph first ("loading" until then), then
	 * routes along the graph's streets.
	 */
	@Test
	public void offlineRoutingLoadsTheGraphThenRoutes() {
		MapActivity map = mapWithRouting("OFFLINE");
		GoogleMap googleMap = map.googleMap;
		Marker opera = MapTouch.markerAt(googleMap, CategoryMapTest.OPERA);
		MapTouch.tapMarker(googleMap, opera);
		assertEquals("Graphhopper loading", ShadowToast.getTextOfLatestToast());

		AppRun.idleUntil(() -> map.offlineDataHolder != null && !map.geocodingStarted, 60000);
		for (String name : StoragePaths.graphHopperFileNames)
			assertTrue(name, new File(StoragePaths.viennaGraphHopperDir + name).exists());
		RouteLeg leg = route(map, opera);
		assertEquals(TravelMode.WALKING, leg.getTravelMode());
		assertTrue(leg.getPoints().size() > 4);
		assertTrue(leg.getDistance() > 0.5 && leg.getDistance() < 2);
		assertNotNull(leg.getPolyline());
		assertFalse(map.routingInProgress);
	}

	/** A failed download of the graph is reported, and the next tap tries again. */
	@Test
	public void failedGraphDownloadIsRetriedOnTheNextTap() throws IOException {
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		AppSettings.preferences.edit().putString("pref_map_routing", "OFFLINE").commit();
		File zip = new File(StoragePaths.viennaGraphHopperZipPath);
		zip.delete();
		zip.mkdirs();
		assertTrue(zip.isDirectory());
		MapActivity map = CategoryMapTest.openMap(main, "SIGHTS");
		AppRun.idleUntil(() -> !map.geocodingStarted, 30000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));

		assertTrue(zip.delete());
		Marker opera = MapTouch.markerAt(map.googleMap, CategoryMapTest.OPERA);
		MapTouch.tapMarker(map.googleMap, opera);
		AppRun.idleUntil(() -> map.offlineDataHolder != null && !map.geocodingStarted, 60000);
		assertTrue(route(map, opera).getPoints().size() > 4);

		// an archive cut short leaves no part of the graph behind
		map.geocodingStarted = true;
		new DownloadReadyListener(map, ShellSettingsTest.cutArchive(StoragePaths.viennaGraphHopperZipPath, StoragePaths.graphHopperFileNames)).onSuccess();
		AppRun.idleUntil(() -> !map.geocodingStarted, 30000);
		assertEquals(0, new File(StoragePaths.viennaGraphHopperDir).list().length);
	}
}
