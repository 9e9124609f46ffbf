/*
 * Checks how the tile setting changes the map's overlays. Each map is held in an
 * ActivityController, so the test can write the setting to AppSettings.preferences and then pause
 * and resume the same activity. hosts asks each overlay's provider for the URL of one fixed tile
 * and reduces it to a host and a z-index. This lets sources be compared as short strings.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.mapext.DatabaseTileProvider;
import at.zenvebex.wienmobil.mapext.TileUrlProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTileSourceTest {

	/** The overlays' tile hosts, base layer first. */
	static String hosts(GoogleMap map) {
		// Builds entries such as tile.openstreetmap.org@0, space-separated, in the order
		// MapTouch.tileOverlays returns them; each provider must be a TileUrlProvider, or the cast
		// fails.
		StringBuilder hosts = new StringBuilder();
		// The regex drops the numbered server part so rotating hosts compare equal:
		// otile3.mqcdn.com becomes otile.mqcdn.com, and a.tile.openstreetmap.org becomes
		// tile.openstreetmap.org, because an unmatched $1 is replaced by nothing.
		for (TileOverlay overlay : MapTouch.tileOverlays(map))
			hosts.append(((TileUrlProvider) MapTouch.tileProvider(overlay)).getTileUrl(4468, 2839, 13).getHost()
					.replaceAll("^(maps|otile)\\d|^[a-d]\\.", "$1") + "@" + (int) overlay.getZIndex() + " ");
		// trim removes the space after the last entry; with no overlays the result is empty.
		return hosts.toString().trim();
	}

	/** The tile setting chosen in the settings screen, seen when the map comes back. */
	static void choose(ActivityController<? extends BaseMapActivity> controller, String source) {
		// The settings button is pressed, but the value is then written straight into the
		// preferences.
		controller.get().findViewById(R.id.header_button_setting).performClick();
		AppSettings.preferences.edit().putString("pref_map_tile_provider", source).commit();
		// Pausing and resuming the same controller makes the running map read the setting again;
		// the wait then polls until the map counts as loaded.
		controller.pause().resume();
		AppRun.idleUntil(() -> CategoryMapTest.loaded(controller.get()), 30000);
	}

	/**
	 * Job: the setting switches the map's tiles: Google's own map, OpenStreetMap, MapQuest, Vienna
	 * GIS with its labels above, and the offline map after vienna.zip is downloaded and unpacked.
	 */
	@Test
	public void tileSettingSwitchesTheOverlay() throws IOException {
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
				new Intent(main, MapActivity.class).putExtra("DATATYPE", "SIGHTS")).setup();
		MapActivity map = controller.get();
		GoogleMap googleMap = map.googleMap;
		// Google's own map needs no tile overlay and uses the normal map type.
		assertTrue(MapTouch.tileOverlays(googleMap).isEmpty());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());

		choose(controller, "MAPNIK");
		assertEquals("tile.openstreetmap.org@0", hosts(googleMap));
		// With drawn tiles the map type becomes MAP_TYPE_NONE, so only the overlay shows.
		assertEquals(GoogleMap.MAP_TYPE_NONE, googleMap.getMapType());
		choose(controller, "MAPQUEST");
		assertEquals("otile.mqcdn.com@0", hosts(googleMap));
		choose(controller, "VIENNAGIS");
		// Vienna GIS gives two overlays from one host, with the labels at z-index 20 above the
		// base at 0.
		assertEquals("maps.wien.gv.at@0 maps.wien.gv.at@20", hosts(googleMap));

		choose(controller, "MAPSFORGE");
		// The offline map must be downloaded first, so the base overlay becomes a
		// DatabaseTileProvider only after that finishes.
		AppRun.idleUntil(() -> MapTouch.tileProvider(map.baseTileOverlay) instanceof DatabaseTileProvider, 30000);
		assertTrue(new File(StoragePaths.viennaMapPath).length() > 20);
		assertNotNull(MapTouch.tileProvider(map.baseTileOverlay).getTile(4468, 2839, 13));

		choose(controller, "GOOGLE");
		// Switching back leaves no overlay, and choosing MAPSFORGE again gives exactly one, so
		// overlays are replaced, not stacked.
		assertTrue(MapTouch.tileOverlays(googleMap).isEmpty());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
		choose(controller, "MAPSFORGE");
		List<TileOverlay> overlays = MapTouch.tileOverlays(googleMap);
		assertEquals(1, overlays.size());
		assertTrue(MapTouch.tileProvider(overlays.get(0)) instanceof DatabaseTileProvider);

		// an archive cut short leaves no part of the map behind, and says so
		File mapFile = new File(StoragePaths.viennaMapPath);
		// Deleting the file first means its absence afterwards cannot be an old copy surviving.
		mapFile.delete();
		// onSuccess runs directly on a truncated archive, as if its download had just finished.
		new MapFileDownloader(map, ShellSettingsTest.cutArchive(StoragePaths.viennaZipPath, "vienna.map"), mapFile).onSuccess();
		// If there is no toast text yet, String.valueOf gives "null" instead of throwing, so the
		// wait keeps polling until the unzip error appears.
		AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unzip error"), 10000);
		assertFalse(mapFile.exists());
	}

	/** Drawn tile sources stop zooming at 19.99; Google's own map goes further. */
	@Test
	public void zoomStopsShortOfTwentyOnDrawnTiles() {
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		ActivityController<MapFavoriteActivity> controller = Robolectric.buildActivity(MapFavoriteActivity.class,
				new Intent(main, MapFavoriteActivity.class)).setup();
		GoogleMap googleMap = controller.get().googleMap;
		// Zoom 21 is set while Google's own map is shown, and the camera keeps it.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CategoryMapTest.STEPHANSPLATZ, 21));
		AppRun.idleUntil(() -> CategoryMapTest.loaded(controller.get()), 30000);
		assertEquals(21, googleMap.getCameraPosition().zoom, 0);
		choose(controller, "VIENNAGIS");
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CategoryMapTest.STEPHANSPLATZ, 21));
		AppRun.idleUntil(() -> CategoryMapTest.loaded(controller.get()), 30000);
		// After Vienna GIS is chosen, the same move ends at 19.99, within 0.001.
		assertEquals(19.99, googleMap.getCameraPosition().zoom, 0.001);
	}
}
