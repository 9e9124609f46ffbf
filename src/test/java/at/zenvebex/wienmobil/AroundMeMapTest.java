/*
 * Drives the around-me map through the app's own screens under Robolectric. openAroundMe gives the
 * device a fix and walks from the main menu to the map, tick chooses categories in the plus menu,
 * and waitForPins idles until the map's load task is done, so markerMap is read only once loading
 * has ended. The tests check which pins each radius step shows, that the camera follows new fixes
 * only until the map is moved by hand, and that the menu's store, reset and colour choices reach
 * CategoryDatabase and the static selectedCategories list.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AroundMeMapTest {

	/** Main menu, then "around me". */
	static MapARoundMeActivity openAroundMe() {
		// The fix is set before the app starts so that the map has a position to search around;
		// the expected pins below are the places near this point at Stephansplatz.
		AppRun.setLocation(48.2085, 16.3731);
		Activity main = AppRun.startApp();
		main.findViewById(R.id.main_aroundme_button).performClick();
		return (MapARoundMeActivity) AppRun.next(main);
	}

	static void waitForPins(MapARoundMeActivity map) {
		// Done when no load task was ever started (null) or when the latest one has reached
		// FINISHED.
		AppRun.idleUntil(() -> map.loadTask == null || map.loadTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
	}

	/** The names on the pins, sorted. */
	static List<String> pins(MapARoundMeActivity map) {
		List<String> names = new ArrayList<String>();
		// Each value in markerMap is the PlaceInfo behind one pin; sorting the names makes the
		// result independent of the map's iteration order, so the List.of comparisons hold.
		for (PlaceInfo place : map.markerMap.values())
			names.add(place.getDisplayName());
		Collections.sort(names);
		return names;
	}

	/** Ticks categories in the menu the plus button opens, and closes it. */
	static void tick(MapARoundMeActivity map, String... types) {
		map.findViewById(R.id.header_button_plus).performClick();
		GridView menu = PlaceViews.menuGrid(map);
		for (String type : types)
			PlaceViews.row(menu, type).findViewById(R.id.category_favorite_container).performClick();
		map.findViewById(R.id.header_button_plus).performClick();
		// The wait comes after the closing click, so pins are read only once any load that the new
		// choice started has finished.
		waitForPins(map);
	}

	/**
	 * Job: the menu's categories around the position as pins; the radius button steps through 100,
	 * 300 and 500 m and back, taking in more places; the list button opens the around-me list.
	 */
	@Test
	public void pinsOfTickedCategoriesWithinTheRadius() {
		MapARoundMeActivity map = openAroundMe();
		waitForPins(map);
		// No category is ticked yet, so the map opens without pins.
		assertEquals(0, map.markerMap.size());
		tick(map, "SIGHTS", "CAFE");
		TextView radius = (TextView) map.findViewById(R.id.map_distance_button_value);
		assertEquals("100", radius.getText().toString());
		// At 100 m only two places of the ticked categories are in range; the radius label shows
		// the value in metres.
		assertEquals(List.of("Aida Stock-im-Eisen-Platz", "St. Stephen's Cathedral"), pins(map));

		((View) radius.getParent()).performClick();
		waitForPins(map);
		assertEquals("300", radius.getText().toString());
		assertEquals(List.of("Aida Stock-im-Eisen-Platz", "Café Central", "Hofburg", "St. Stephen's Cathedral",
				"Vienna State Opera"), pins(map));
		((View) radius.getParent()).performClick();
		waitForPins(map);
		assertEquals("500", radius.getText().toString());
		assertTrue(pins(map).contains("Café Sperl"));
		((View) radius.getParent()).performClick();
		waitForPins(map);
		assertEquals("100", radius.getText().toString());
		// Back at 100 m, the two pins from the first step are the only ones left.
		assertEquals(2, map.markerMap.size());

		map.findViewById(R.id.header_button_list).performClick();
		Activity list = AppRun.next(map);
		assertEquals(ListARoundMeActivity.class, list.getClass());
		// The list is handed the current radius as the AROUND_DISTANCE extra, here 0.001, compared
		// with a tolerance of 1e-9.
		assertEquals(0.001, list.getIntent().getDoubleExtra("AROUND_DISTANCE", 0), 1e-9);
	}

	/** The camera follows new fixes until the map is moved by hand; the position button resumes. */
	@Test
	public void cameraFollowsThePositionUntilMovedByHand() {
		MapARoundMeActivity map = openAroundMe();
		tick(map, "SIGHTS");
		LatLng graben = new LatLng(48.2087, 16.3700);
		nextFix(graben.latitude, graben.longitude);
		waitForPins(map);
		// While following is on, the camera centres on each new fix.
		assertEquals(graben, map.googleMap.getCameraPosition().target);

		MotionEvent move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5, 5, 0);
		// An ACTION_MOVE on the fragment's touch layout counts as moving the map by hand: it
		// clears followPosition and deselects the position button.
		map.mapFragment.touchLayout.dispatchTouchEvent(move);
		assertFalse(map.followPosition);
		assertFalse(map.findViewById(R.id.map_current_posstion).isSelected());
		nextFix(48.2100, 16.3750);
		waitForPins(map);
		// The camera stays at Graben even though the new fix is at 48.2100, 16.3750.
		assertEquals(graben, map.googleMap.getCameraPosition().target);

		// The position button turns following back on and moves the camera to the latest fix.
		map.findViewById(R.id.map_current_posstion).performClick();
		waitForPins(map);
		assertEquals(new LatLng(48.2100, 16.3750), map.googleMap.getCameraPosition().target);
		assertTrue(map.findViewById(R.id.map_current_posstion).isSelected());
	}

	/**
	 * The menu's store button keeps the ticked categories as favourites (after a confirmation that
	 * can be turned off), reset brings them back, and a colour chosen for a category is stored.
	 */
	@Test
	public void menuStoresResetsAndColoursCategories() {
		MapARoundMeActivity map = openAroundMe();
		tick(map, "SIGHTS", "CAFE");
		map.findViewById(R.id.header_button_plus).performClick();
		GridView menu = PlaceViews.menuGrid(map);
		PlaceViews.row(menu, "SIGHTS").findViewById(R.id.category_item_logo_container).performClick();
		// Green is stored as soon as it is chosen, which a fresh CategoryDatabase shows.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_color_green).performClick();
		CategoryDatabase categories = new CategoryDatabase(map);
		assertEquals("green", categories.getCategory(CategoryType.SIGHTS).getColorName());

		button(map, R.string.category_store).performClick();
		ok();
		// The stored favourites are compared in the order that getFavorites returns them, CAFE
		// before SIGHTS.
		assertEquals(List.of(CategoryType.CAFE, CategoryType.SIGHTS), types(categories.getFavorites()));

		// Unticking CAFE changes only selectedCategories; the stored favourites stay as they are.
		PlaceViews.row(menu, "CAFE").findViewById(R.id.category_favorite_container).performClick();
		assertEquals(List.of(CategoryType.SIGHTS), types(MapARoundMeActivity.selectedCategories));
		button(map, R.string.category_reset).performClick();
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_donot_show_again_checkbox)).setChecked(true);
		ok();
		assertEquals(List.of(CategoryType.CAFE, CategoryType.SIGHTS), types(MapARoundMeActivity.selectedCategories));

		// Clears the record of the latest dialog, so the null check below sees only a dialog
		// opened by the next click.
		ShadowAlertDialog.reset();
		PlaceViews.row(menu, "CAFE").findViewById(R.id.category_favorite_container).performClick();
		button(map, R.string.category_reset).performClick();
		// No confirmation appears, and the reset brings CAFE back straight away.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(List.of(CategoryType.CAFE, CategoryType.SIGHTS), types(MapARoundMeActivity.selectedCategories));
	}

	static List<CategoryType> types(List<Place> places) {
		List<CategoryType> types = new ArrayList<CategoryType>();
		for (Place place : places)
			types.add(place.getType());
		return types;
	}

	/** A button of the menu by its text. */
	static View button(Activity map, int text) {
		// The buttons are looked up from the menu grid's root view, inside
		// category_adding_bt_container, and matched by their label text.
		ViewGroup buttons = (ViewGroup) PlaceViews.menuGrid(map).getRootView().findViewById(R.id.category_adding_bt_container);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(map.getString(text)))
				return buttons.getChildAt(i);
		// Finding no child with that text fails the test.
		throw new AssertionError("no button");
	}

	/** The confirmation's OK, as the dialog hands it on. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true; the call is made only to idle, so the work that the OK
		// click queued can run.
		AppRun.idleUntil(() -> true, 0);
	}

	/** The next GPS fix, a minute after the last one (the app asks for one a minute). */
	static void nextFix(double latitude, double longitude) {
		// 61 seconds is one second more than the minute the app waits between fixes, so a new fix
		// is due when this one is set.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		AppRun.setLocation(latitude, longitude);
	}
}
