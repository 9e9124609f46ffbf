/*
 * Robolectric tests of the settings screen and of the help overlays. They check the preference
 * summaries; a language change that open screens pick up when resumed; tile and routing choices
 * that the map screens read; offline map and graph downloads unpacked into StoragePaths, with a
 * cut archive leaving nothing behind; and overlays driven by the "pref_show_infor_message_"
 * preferences. openSettings reaches the settings through a screen's header button, cutArchive
 * builds a truncated zip for the failure case, and assertOverlays checks every overlay flag at
 * once.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.database.MapTileProvider;
import at.zenvebex.wienmobil.database.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Settings screen and the help overlays. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

	/**
	 * Suffixes of the "pref_show_infor_message_" keys, one for each help overlay; assertOverlays
	 * checks all eight.
	 */
	private static final String[] OVERLAYS = { "main", "cat", "list", "events", "aroundme", "profile", "route", "friends" };

	/** Each preference shows its value; the language choice switches the screens, About included. */
	@Test
	public void settingsShowTheirValuesAndSwitchTheLanguage() {
		Activity menu = AppRun.startApp();
		SettingsActivity settings = openSettings(menu);
		// keys and shown are parallel arrays: shown[i] is the summary expected for keys[i] on a
		// fresh install.
		String[] keys = { "pref_language", "pref_start_screen", "pref_num_of_show", "pref_aroundme_distance",
				"pref_event_notification", "pref_monitor_departure_time", "pref_send_position_default_message",
				"pref_map_tile_provider", "pref_map_routing" };
		String[] shown = { "English", "List", "50", "100 m", "Daily", "2", "I am here:", "Google Maps", "Google" };
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], shown[i], settings.findPreference(keys[i]).getSummary());

		Activity about = AppRun.open(new Intent(menu, AboutActivity.class));
		// Switching the language from About's settings; once resumed, About is recreated, so
		// AppRun.next is expected to return the German About screen.
		ShellViews.choose(openSettings(about), "pref_language", "de");
		ShellViews.resume(about);
		assertTrue(AppRun.screen(AppRun.next(about)).contains("führt dich durch Wien"));
		// The menu is recreated on resume too, which is why its German text is read from the next
		// screen.
		ShellViews.resume(menu);
		Activity german = AppRun.next(menu);
		assertTrue(AppRun.screen(german).contains("Kategorien"));
		SettingsActivity einstellungen = openSettings(german);
		assertEquals("Deutsch", einstellungen.findPreference("pref_language").getSummary());
		assertTrue(AppRun.screen(einstellungen).contains("Sprache"));

		// Switching back to English works the same way from the German settings.
		ShellViews.choose(einstellungen, "pref_language", "en");
		ShellViews.resume(german);
		assertTrue(AppRun.screen(AppRun.next(german)).contains("Categories"));
	}

	/** The tile and routing choices are the ones the map screens then use. */
	@Test
	public void tileAndRoutingChoicesReachTheMapScreens() {
		Activity menu = AppRun.startApp();
		SettingsActivity settings = openSettings(menu);
		// The stored choices are read by the next map screen as mapSource and mapProvider.
		ShellViews.choose(settings, "pref_map_tile_provider", "MAPNIK");
		ShellViews.choose(settings, "pref_map_routing", "MAPQUEST");
		menu.findViewById(R.id.main_aroundme_button).performClick();
		BaseMapActivity map = (BaseMapActivity) AppRun.next(menu);
		assertEquals(MapTileProvider.MAPNIK, map.mapSource);
		assertEquals(MapRoutingProvider.MAPQUEST, map.mapProvider);
	}

	/** The offline map and routing graph are fetched from the server and unpacked into storage. */
	@Test
	public void offlineChoicesDownloadTheMapAndGraph() throws IOException {
		Activity menu = AppRun.startApp();
		SettingsActivity settings = openSettings(menu);
		File map = new File(StoragePaths.viennaMapPath);
		// The offline map is absent on a fresh install; choosing MAPSFORGE fetches it, with a
		// 60000 limit on the wait.
		assertFalse(map.exists());
		ShellViews.choose(settings, "pref_map_tile_provider", "MAPSFORGE");
		AppRun.idleUntil(() -> map.length() > 0, 60000);

		ShellViews.choose(settings, "pref_map_routing", "OFFLINE");
		// Choosing OFFLINE routing unpacks six graph files, each of which must be non-empty.
		AppRun.idleUntil(() -> new File(StoragePaths.viennaGraphHopperDir).list().length == 6, 60000);
		for (String name : StoragePaths.graphHopperFileNames)
			assertTrue(name, new File(StoragePaths.viennaGraphHopperDir + name).length() > 0);

		// an archive cut short leaves no part of the map or graph behind, and says so
		map.delete();
		// The callbacks are run directly with onSuccess on archives cut short, as if a download
		// had just finished.
		File zip = cutArchive(StoragePaths.viennaZipPath, "vienna.map");
		new MapUnzipCallback(settings, zip, map).onSuccess();
		// String.valueOf keeps the wait from failing while no toast has been shown yet and the
		// text is null.
		AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unzip error"), 10000);
		assertFalse(map.exists());
		// The toast is reset so the second wait cannot be satisfied by the map's earlier error.
		ShadowToast.reset();
		new ArchiveExtractCallback(settings, cutArchive(StoragePaths.viennaGraphHopperZipPath, StoragePaths.graphHopperFileNames)).onSuccess();
		AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unzip error"), 10000);
		assertEquals(0, new File(StoragePaths.viennaGraphHopperDir).list().length);
	}

	/** A zip of random entries, its end cut off inside the last one. */
	static File cutArchive(String path, String... names) throws IOException {
		// Each name gets 4096 random bytes from a generator seeded with 1, so every run writes the
		// same archive.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			Random random = new Random(1);
			for (String name : names) {
				byte[] data = new byte[4096];
				// Random bytes barely compress, so each entry takes about 4096 bytes in the
				// archive.
				random.nextBytes(data);
				zip.putNextEntry(new ZipEntry(name));
				zip.write(data);
			}
		}
		File file = new File(path);
		// Arrays.copyOf with a shorter length drops the last 3000 bytes; with the few small names
		// used, this removes the central directory and cuts into the data of the last entry.
		Files.write(file.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() - 3000));
		return file;
	}

	/**
	 * The first visit of the menu, and of the categories, shows its own help steps; going through
	 * them hides them for good. Skipping hides all help overlays, and 'refresh info messages' brings
	 * them back.
	 */
	@Test
	public void helpOverlaysShowUntilDoneOrSkippedAndCanBeRefreshed() {
		Activity menu = AppRun.startApp();
		View help = menu.findViewById(R.id.manual_layout);
		// The first visit of the menu shows the help overlay with four steps; each tap hides the
		// step on show.
		assertEquals(View.VISIBLE, help.getVisibility());
		int[] steps = { R.id.manual_step_1, R.id.manual_step_2, R.id.manual_step_3, R.id.manual_step_4 };
		for (int i = 0; i < steps.length; i++) {
			assertEquals(View.VISIBLE, menu.findViewById(steps[i]).getVisibility());
			help.performClick();
			assertEquals(View.GONE, menu.findViewById(steps[i]).getVisibility());
		}
		assertEquals(View.GONE, help.getVisibility());
		// Finishing the menu steps turns off only the menu's flag; the categories flag keeps its
		// default of true.
		assertFalse(AppSettings.preferences.getBoolean("pref_show_infor_message_main", true));
		assertTrue(AppSettings.preferences.getBoolean("pref_show_infor_message_cat", true));
		menu.findViewById(R.id.main_category_button).performClick();
		Activity categories = AppRun.next(menu);
		View catHelp = categories.findViewById(R.id.manual_layout);
		assertEquals(View.VISIBLE, catHelp.getVisibility());
		assertEquals(categories.getString(R.string.manual_cat_1), ((TextView) categories.findViewById(R.id.manual_step_1)).getText());
		// The categories help has three steps.
		for (int i = 0; i < 3; i++)
			catHelp.performClick();
		assertEquals(View.GONE, catHelp.getVisibility());
		assertFalse(AppSettings.preferences.getBoolean("pref_show_infor_message_cat", true));
		// A menu opened later shows no overlay, since its flag is now false.
		Activity later = AppRun.open(new Intent(menu, MainActivity.class));
		assertEquals(View.GONE, later.findViewById(R.id.manual_layout).getVisibility());

		SettingsActivity settings = openSettings(later);
		CheckBoxPreference refresh = (CheckBoxPreference) settings.findPreference("pref_refresh_infor_message");
		// The refresh checkbox starts checked; unchecking sets every overlay flag false, checking
		// again sets them all true.
		assertTrue(refresh.isChecked());
		ShellViews.tap(settings, "pref_refresh_infor_message");
		assertFalse(refresh.isChecked());
		assertOverlays(false);
		ShellViews.tap(settings, "pref_refresh_infor_message");
		assertTrue(refresh.isChecked());
		assertOverlays(true);
		// On resume the menu reads its flag again and shows the overlay.
		ShellViews.resume(later);
		assertEquals(View.VISIBLE, later.findViewById(R.id.manual_layout).getVisibility());

		// The skip view is the child right after the four step views.
		View skip = ((ViewGroup) later.findViewById(R.id.manual_layout)).getChildAt(steps.length);
		assertEquals(later.getString(R.string.manual_skip), ((TextView) skip).getText());
		skip.performClick();
		assertEquals(View.GONE, later.findViewById(R.id.manual_layout).getVisibility());
		// Skip turns off every overlay, so the categories screen opens without one and the refresh
		// box reads unchecked.
		assertOverlays(false);
		later.findViewById(R.id.main_category_button).performClick();
		assertEquals(View.GONE, AppRun.next(later).findViewById(R.id.manual_layout).getVisibility());
		assertFalse(((CheckBoxPreference) openSettings(later).findPreference("pref_refresh_infor_message")).isChecked());
	}

	private static void assertOverlays(boolean shown) {
		for (String overlay : OVERLAYS)
			assertEquals(overlay, shown, AppSettings.preferences.getBoolean("pref_show_infor_message_" + overlay, !shown));
	}

	private static SettingsActivity openSettings(Activity menu) {
		menu.findViewById(R.id.header_button_setting).performClick();
		return (SettingsActivity) AppRun.next(menu);
	}
}
