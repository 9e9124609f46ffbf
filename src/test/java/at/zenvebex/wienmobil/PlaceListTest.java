package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.geo.GeoBounds;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaceListTest {

	/** Starts the app at Stephansplatz and opens the list of a category from the category grid. */
	static Activity openList(String category) {
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_category_button).performClick();
		Activity grid = AppRun.next(menu);
		grid.findViewById(R.id.header_button_plus).performClick();
		PlaceViews.row(PlaceViews.menuGrid(grid), category).findViewById(R.id.category_favorite_container).performClick();
		PlaceViews.tap((GridView) grid.findViewById(R.id.category_listview), 0);
		return AppRun.next(grid);
	}

	/** Nearest first with distances; the field narrows; a row opens its detail; the map button opens the same area. */
	@Test
	public void placesNearThePositionAreListedNarrowedAndOpened() {
		Activity list = openList("SIGHTS");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "St. Stephen's Cathedral", "Hofburg", "Vienna State Opera");
		assertEquals("0.01 km", PlaceViews.rows(rows).get(0).get("distance"));
		assertEquals("0.70 km", PlaceViews.rows(rows).get(2).get("distance"));

		((EditText) list.findViewById(R.id.header_search_edittext)).setText("Opern");
		PlaceViews.waitNames(rows, "Vienna State Opera");
		list.findViewById(R.id.header_button_map).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("SIGHTS", map.getStringExtra("DATATYPE"));
		GeoBounds area = (GeoBounds) map.getSerializableExtra("BOUND");
		assertTrue(area.south <= 48.2028 && 48.2028 <= area.north && area.west <= 16.3691 && 16.3691 <= area.east);

		PlaceViews.tap(rows, 0);
		Activity detail = AppRun.next(list);
		assertEquals(DetailActivity.class, detail.getClass());
		assertEquals("Vienna State Opera", PlaceViews.text(detail, R.id.detail_name));
	}

	/** The field finds lost-property offices by their address too. */
	@Test
	public void lostPropertyOfficesAreFoundByAddress() {
		Activity list = openList("LOST_AND_FOUND");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		((EditText) list.findViewById(R.id.header_search_edittext)).setText("U-Bahn");
		PlaceViews.waitNames(rows, "Lost property Stephansplatz");
	}

	/** A parent category lists its chosen children; the drawer's boxes filter them and a tap opens a child's list. */
	@Test
	public void theDrawerFiltersAndOpensTheSubCategories() {
		Activity list = openList("RECYCLING");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "Collection point Fleischmarkt", "Collection point Judenplatz", "Problem waste point Innere Stadt");
		GridView drawer = PlaceViews.menuGrid(list);
		assertEquals(3, drawer.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(true, PlaceViews.rows(drawer).get(i).get("favorite"));

		PlaceViews.row(drawer, "HAZARDOUS_WASTE_COLLECTION").findViewById(R.id.category_favorite_container).performClick();
		PlaceViews.waitNames(rows, "Collection point Fleischmarkt", "Collection point Judenplatz");
		assertEquals(false, PlaceViews.rows(drawer).get(1).get("favorite"));

		PlaceViews.row(drawer, "MISTPLATZ").performClick();
		Intent child = shadowOf(list).getNextStartedActivity();
		assertEquals("MISTPLATZ", child.getStringExtra("DATATYPE"));
		assertTrue(list.isFinishing());
	}

	/**
	 * The list holds the places around the position, at most as many as the setting allows; a text
	 * that matches none there is looked for in the whole city, one matching none at all gives the
	 * empty message; when the position moves the list follows it.
	 */
	@Test
	public void theSearchAreaCapFallbackAndMovesFollowTheRules() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_num_of_show", "2").commit();
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		Activity list = AppRun.open(new Intent(menu, ListActivity.class).putExtra("DATATYPE", CategoryType.SUPPERMARKET.name()));
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "BILLA Rotenturmstraße", "MERKUR Hoher Markt");

		EditText field = (EditText) list.findViewById(R.id.header_search_edittext);
		field.setText("hofer");
		PlaceViews.waitNames(rows, "HOFER Praterstraße");
		field.setText("lidl");
		PlaceViews.waitNames(rows);
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty_container).getVisibility());
		assertEquals("Nothing found.", PlaceViews.text(list, R.id.list_empty_message));
		field.setText("");
		PlaceViews.waitNames(rows, "BILLA Rotenturmstraße", "MERKUR Hoher Markt");

		AppRun.cover(menu);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppRun.setLocation(48.2153, 16.3866);
		PlaceViews.waitNames(rows, "HOFER Praterstraße");
		assertEquals("0.00 km", PlaceViews.rows(rows).get(0).get("distance"));
	}
}
