/*
 * Drives the category screen reached from the main menu: the plus menu picks categories into the
 * grid and colours them, the search field filters the grid, and a tap starts the screen that the
 * category and the pref_start_screen setting call for. openGrid opens a fresh screen each time,
 * which is how the tests check that choices outlive the screen; opened reads the intent that a tap
 * started without running it. In both tests the grid lists names in alphabetical order.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryGridTest {

	private static Activity openGrid() {
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_category_button).performClick();
		return AppRun.next(menu);
	}

	private static void toggle(GridView menu, String category) {
		PlaceViews.row(menu, category).findViewById(R.id.category_favorite_container).performClick();
	}

	/** The '+' menu chooses and colours the categories, kept after a restart; the field filters; a tap opens the list. */
	@Test
	public void chosenCategoriesAreShownColouredAndFilteredAndOpenTheirList() {
		Activity grid = openGrid();
		GridView shown = (GridView) grid.findViewById(R.id.category_listview);
		// With nothing chosen the grid is empty and the empty message is visible.
		assertEquals(0, shown.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.list_empty_container).getVisibility());

		grid.findViewById(R.id.header_button_plus).performClick();
		GridView menu = PlaceViews.menuGrid(grid);
		toggle(menu, "SIGHTS");
		// A tap on the row itself also toggles: PARK is tapped once and ends chosen,
		// MUSEUMS_AND_COLLECTIONS twice and ends unchosen.
		PlaceViews.row(menu, "PARK").performClick();
		PlaceViews.row(menu, "MUSEUMS_AND_COLLECTIONS").performClick();
		PlaceViews.row(menu, "MUSEUMS_AND_COLLECTIONS").performClick();
		PlaceViews.row(menu, "SIGHTS").findViewById(R.id.category_item_logo_container).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_color_red).performClick();
		assertEquals(Arrays.asList("Parks", "Sights"), PlaceViews.names(shown));

		// A new grid screen still shows the choice, so it was stored rather than held by the old
		// screen.
		grid = openGrid();
		shown = (GridView) grid.findViewById(R.id.category_listview);
		assertEquals(Arrays.asList("Parks", "Sights"), PlaceViews.names(shown));
		assertEquals(R.color.pin_red, PlaceViews.rows(shown).get(1).get("color"));
		// Parks, which was given no colour, shows pin_gray; Sights shows the red chosen for it.
		assertEquals(R.color.pin_gray, PlaceViews.rows(shown).get(0).get("color"));

		EditText field = (EditText) grid.findViewById(R.id.header_search_edittext);
		// Filtering matches part of a name regardless of case: "par" keeps Parks, and " Sig " with
		// its spaces still keeps Sights.
		field.setText("par");
		assertEquals(Arrays.asList("Parks"), PlaceViews.names(shown));
		field.setText(" Sig ");
		assertEquals(Arrays.asList("Sights"), PlaceViews.names(shown));

		PlaceViews.tap(shown, 0);
		Activity list = AppRun.next(grid);
		assertEquals(ListActivity.class, list.getClass());
		// The list's title is the category's display name.
		assertEquals("Sights", PlaceViews.text(list, R.id.header_bar_title));
	}

	/** The start-screen setting picks list or map; stops have their own screens and friends always the friends map. */
	@Test
	public void aTapOpensTheScreenThatTheSettingAndTheCategoryCallFor() {
		Activity grid = openGrid();
		grid.findViewById(R.id.header_button_plus).performClick();
		for (String category : new String[] { "SIGHTS", "STOPS", "FRIEND" })
			toggle(PlaceViews.menuGrid(grid), category);
		GridView shown = (GridView) grid.findViewById(R.id.category_listview);
		assertEquals(Arrays.asList("Friends", "Public transport stops", "Sights"), PlaceViews.names(shown));
		// With the default setting, stops open ListTransitActivity and friends open
		// MapFriendsActivity.
		assertEquals(ListTransitActivity.class.getName(), opened(grid, shown, 1).getComponent().getClassName());
		assertEquals(MapFriendsActivity.class.getName(), opened(grid, shown, 0).getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_start_screen", "MAP").commit();
		grid = openGrid();
		shown = (GridView) grid.findViewById(R.id.category_listview);
		Intent map = opened(grid, shown, 2);
		// Under "MAP", Sights opens MapActivity with DATATYPE SIGHTS, stops switch to
		// MapTransitActivity and friends stay on MapFriendsActivity.
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("SIGHTS", map.getStringExtra("DATATYPE"));
		assertEquals(MapTransitActivity.class.getName(), opened(grid, shown, 1).getComponent().getClassName());
		assertEquals(MapFriendsActivity.class.getName(), opened(grid, shown, 0).getComponent().getClassName());
	}

	private static Intent opened(Activity grid, GridView shown, int position) {
		PlaceViews.tap(shown, position);
		// getNextStartedActivity removes the intent from Robolectric's record of started
		// activities, so each call sees only the intent from its own tap.
		return shadowOf(grid).getNextStartedActivity();
	}
}
