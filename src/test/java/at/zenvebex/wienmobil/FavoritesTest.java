/*
 * Checks favourites end to end under Robolectric. Stars on list rows and on detail screens add
 * favourites to FavoriteDatabase and remove them. A reopened list shows the stored state, and the
 * favourites screen lists starred places, stops and events together. The helpers read rows through
 * the list adapter and read the database directly, so each step is checked against both what is
 * shown and what is stored.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.model.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Taps the star of a list row. */
	private static void star(ListView list, int position) {
		// Builds a fresh row view from the adapter and clicks its star container; the view is
		// never attached, yet the assertions that follow show the change reaches the row data and
		// the database.
		list.getAdapter().getView(position, null, list).findViewById(R.id.location_item_favorite_container).performClick();
	}

	private static Object starOf(ListView list, int position) {
		// Reads the drawable id stored under favorite in the row's data, e.g.
		// R.drawable.ic_favorite_on after a star tap.
		return PlaceViews.rows(list).get(position).get("favorite");
	}

	/**
	 * Lists each stored favourite as type and display name, e.g. SIGHTS Hofburg, in the order
	 * getFavorites returns them; each element is cast to PlaceInfo, so any other stored type fails
	 * with ClassCastException.
	 */
	private static List<String> stored(Activity activity) {
		List<String> names = new ArrayList<>();
		for (Object place : new FavoriteDatabase(activity).getFavorites())
			names.add(((PlaceInfo) place).getType() + " " + ((PlaceInfo) place).getDisplayName());
		return names;
	}

	/** A list row's star and the detail's star store and remove a favourite, and every screen shows it. */
	@Test
	public void starsOfRowsAndDetailsStoreFavouritesShownEverywhere() {
		Activity list = PlaceListTest.openList("SIGHTS");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "St. Stephen's Cathedral", "Hofburg", "Vienna State Opera");
		// Position 1 is Hofburg in the order just awaited.
		star(rows, 1);
		assertEquals(R.drawable.ic_favorite_on, starOf(rows, 1));
		assertEquals(List.of("SIGHTS Hofburg"), stored(list));

		// Opens the opera's detail from the list and stars it there; the stored list grows in star
		// order.
		PlaceViews.tap(rows, 2);
		Activity opera = AppRun.next(list);
		opera.findViewById(R.id.detail_favorite).performClick();
		assertEquals(List.of("SIGHTS Hofburg", "SIGHTS Vienna State Opera"), stored(list));
		PlaceViews.tap(rows, 1);
		Activity hofburg = AppRun.next(list);
		// The detail shows Hofburg as starred with its own icx_ drawable, not the row's ic_ one.
		assertEquals(R.drawable.icx_favorite_on, shadowOf(((ImageView) hofburg.findViewById(R.id.detail_favorite)).getDrawable()).getCreatedFromResId());
		hofburg.findViewById(R.id.detail_favorite).performClick();
		assertEquals(List.of("SIGHTS Vienna State Opera"), stored(list));

		// A new list screen must show Hofburg unstarred and the opera starred, as the database now
		// holds them.
		Activity again = AppRun.open(new Intent(list, ListActivity.class).putExtra("DATATYPE", "SIGHTS"));
		ListView shown = (ListView) again.findViewById(R.id.list_listView);
		PlaceViews.waitNames(shown, "St. Stephen's Cathedral", "Hofburg", "Vienna State Opera");
		assertEquals(R.drawable.ic_favorite_off, starOf(shown, 1));
		assertEquals(R.drawable.ic_favorite_on, starOf(shown, 2));
	}

	/** Stored places, stops and events, filtered by the field and nearest first; each row opens its own detail. */
	@Test
	public void favouritesListPlacesStopsAndEventsAndOpenTheirDetails() {
		// The fixed position makes the nearest-first order of the favourites list predictable.
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_events_button).performClick();
		EventsActivity events = (EventsActivity) AppRun.next(menu);
		AppRun.idleUntil(() -> PlaceViews.names(events.listView).contains("Wiener Eistraum"), 30000);
		// Starring by name rather than by index keeps this step independent of the events' order.
		star(events.listView, PlaceViews.names(events.listView).indexOf("Wiener Eistraum"));

		menu.findViewById(R.id.main_aroundme_button).performClick();
		Activity map = AppRun.next(menu);
		map.findViewById(R.id.header_button_list).performClick();
		Activity around = AppRun.next(map);
		// The plus button opens the category menu; STOPS and CAFE are ticked, and the menu is
		// closed again before the rows are read.
		around.findViewById(R.id.header_button_plus).performClick();
		PlaceViews.row(PlaceViews.menuGrid(around), "STOPS").performClick();
		PlaceViews.row(PlaceViews.menuGrid(around), "CAFE").performClick();
		around.findViewById(R.id.header_button_plus).performClick();
		ListView aroundRows = (ListView) around.findViewById(R.id.list_listView);
		PlaceViews.waitNames(aroundRows, "Stephansplatz", "Aida Stock-im-Eisen-Platz");
		// The café row is starred first, then the stop, which gives three favourites together with
		// the event.
		star(aroundRows, 1);
		star(aroundRows, 0);

		menu.findViewById(R.id.main_favorite_button).performClick();
		Activity favourites = AppRun.next(menu);
		ListView rows = (ListView) favourites.findViewById(R.id.list_listView);
		// Waits for exactly three rows; the assertion below fixes their order as stop, café,
		// event.
		AppRun.idleUntil(() -> rows.getAdapter().getCount() == 3, 30000);
		assertEquals(List.of("Stephansplatz", "Aida Stock-im-Eisen-Platz", "Wiener Eistraum"), PlaceViews.names(rows));

		// Each row kind opens its own detail screen, and getNextStartedActivity takes one started
		// intent per tap, so the three checks do not see each other's intents.
		Class<?>[] details = { DetailTransitActivity.class, DetailActivity.class, DetailEventActivity.class };
		for (int i = 0; i < 3; i++) {
			PlaceViews.tap(rows, i);
			assertEquals(details[i].getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
		}
		// Tapping the café again and following the started activity confirms that the detail
		// belongs to that row.
		PlaceViews.tap(rows, 1);
		assertEquals("Aida Stock-im-Eisen-Platz", PlaceViews.text(AppRun.next(favourites), R.id.detail_name));

		((EditText) favourites.findViewById(R.id.header_search_edittext)).setText("Aida");
		PlaceViews.waitNames(rows, "Aida Stock-im-Eisen-Platz");
		favourites.findViewById(R.id.header_button_map).performClick();
		assertEquals(MapFavoriteActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
	}
}
