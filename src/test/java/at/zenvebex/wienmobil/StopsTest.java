package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.FavoriteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StopsTest {

	/** The stop list: the stops category ticked in the categories' + menu (a new device shows none), then tapped. */
	static ListTransitActivity stopList(boolean gps) {
		if (gps)
			AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_category_button).performClick();
		Activity categories = AppRun.next(menu);
		categories.findViewById(R.id.header_button_plus).performClick();
		ViewGroup content = (ViewGroup) categories.findViewById(android.R.id.content);
		GridView all = (GridView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.category_listview);
		row(all, "STOPS", 0).findViewById(R.id.category_favorite_container).performClick();
		categories.findViewById(R.id.header_button_plus).performClick();
		GridView grid = (GridView) categories.findViewById(R.id.category_listview);
		grid.performItemClick(row(grid, "STOPS", 0), 0, 0);
		ListTransitActivity list = (ListTransitActivity) AppRun.next(categories);
		AppRun.idleUntil(() -> stops(list).getCount() > 0, 30000);
		return list;
	}

	/** A row of a list or grid: the view of the item whose tag is given (a category), or at a position. */
	static View row(AdapterView<?> view, Object tag, int position) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (tag == null ? i == position : tag.equals(row.getTag()))
				return row;
		}
		throw new AssertionError("no row " + tag);
	}

	/** Taps a row, as the list does on a touch. */
	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(row(view, null, position), position, position);
	}

	/** The values each row shows. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(AdapterView<?> view) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			rows.add((Map<String, Object>) view.getAdapter().getItem(i));
		return rows;
	}

	static List<Object> names(AdapterView<?> view) {
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> row : rows(view))
			names.add(row.get("name"));
		return names;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ListView stops(Activity list) {
		return (ListView) list.findViewById(R.id.list_listView);
	}

	/** Types into the header's search field and waits for the list to show these stops. */
	static void filter(ListTransitActivity list, String text, Object... names) {
		((EditText) list.findViewById(R.id.header_search_edittext)).setText(text);
		AppRun.idleUntil(() -> names(stops(list)).equals(Arrays.asList(names)), 30000);
	}

	/** The departures of the stop in the list's first row. */
	static DetailTransitActivity departures(ListTransitActivity list) {
		tap(stops(list), 0);
		DetailTransitActivity detail = (DetailTransitActivity) AppRun.next(list);
		AppRun.idleUntil(() -> rows(detail).size() > 0, 30000);
		return detail;
	}

	static List<Map<String, Object>> rows(DetailTransitActivity detail) {
		return rows((ListView) detail.findViewById(R.id.detail_listView));
	}

	/** Each row as "line towards", and both of its departures' marks. */
	static List<String> lines(DetailTransitActivity detail) {
		List<String> lines = new ArrayList<String>();
		for (Map<String, Object> row : rows(detail)) {
			lines.add(row.get("icon") + " " + row.get("title1"));
			assertEquals(row.get("title1"), row.get("title2"));
			assertEquals(row.get("disabledsing1"), row.get("disabledsing2"));
			assertEquals(row.get("timeplaned1"), row.get("timeplaned2"));
		}
		return lines;
	}

	/**
	 * Job: a stop's departures show per line and direction the next two, with the wheelchair mark
	 * for barrier-free lines and the planned-time mark for lines without realtime, the lift and the
	 * favourite star; a row opens the line's map, the map button the stop's map.
	 */
	@Test
	public void departuresShowTheNextTwoPerLineWithTheirMarks() {
		ListTransitActivity stops = stopList(true);
		DetailTransitActivity detail = departures(stops);
		assertEquals("Stephansplatz", text(detail, R.id.detail_name));
		assertEquals("U1, U3, 1A", text(detail, R.id.detail_address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_station_lift).getVisibility());

		List<String> lines = lines(detail);
		assertEquals(Arrays.asList("1A Schottentor", "U1 Leopoldau", "U1 Oberlaa", "U3 Ottakring", "U3 Simmering"),
				lines.stream().sorted().collect(java.util.stream.Collectors.toList()));
		assertTrue(lines.get(lines.size() - 1).startsWith("1A"));
		for (Map<String, Object> row : rows(detail)) {
			assertTrue(((String) row.get("time1")).matches("\\d\\d+ min\\."));
			boolean bus = row.get("icon").equals("1A");
			assertEquals(R.drawable.ic_handicapped, row.get("disabledsing1"));
			assertEquals(bus ? R.drawable.ic_action_alarms : android.R.color.transparent, row.get("timeplaned1"));
		}

		detail.findViewById(R.id.detail_favorite).performClick();
		assertTrue(new FavoriteDatabase(detail).isFavorite(detail.stop));
		detail.findViewById(R.id.detail_favorite).performClick();
		assertFalse(new FavoriteDatabase(detail).isFavorite(detail.stop));

		ListView list = (ListView) detail.findViewById(R.id.detail_listView);
		tap(list, 0);
		Intent line = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapTransitLineActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(rows(detail).get(0).get("icon"), line.getStringExtra("TRANSIT_NAME"));
		assertEquals(RoutePlannerTest.STEPHANSPLATZ, line.getLongExtra("STATION_ID", 0));
		detail.findViewById(R.id.header_button_map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapTransitDetailActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(RoutePlannerTest.STEPHANSPLATZ, map.getLongExtra("uid", 0));

		// Schottentor's platform 110 (1A to Stephansplatz) comes from the realtime monitor too, though
		// 1101 starts with its digits
		filter(stops, "Schotten", "Schottentor");
		DetailTransitActivity schottentor = departures(stops);
		assertTrue(lines(schottentor).contains("1A Stephansplatz"));
		for (Map<String, Object> row : rows(schottentor))
			if (row.get("title1").equals("Stephansplatz"))
				assertEquals(R.drawable.ic_handicapped, row.get("disabledsing1"));
	}

	/**
	 * Lines the realtime monitor lacks come from the departure monitor request, after the realtime
	 * ones; the time setting shows clock times instead of minutes.
	 */
	@Test
	public void linesTheRealtimeMonitorLacksComeFromTheDepartureMonitor() {
		ListTransitActivity list = stopList(true);
		PreferenceManager.getDefaultSharedPreferences(list).edit().putString("pref_monitor_departure_time", "1").commit();
		filter(list, "Prater", "Praterstern");
		DetailTransitActivity detail = departures(list);
		assertEquals(View.GONE, detail.findViewById(R.id.detail_station_lift).getVisibility());
		List<String> lines = lines(detail);
		assertEquals(Arrays.asList("U1", "U1", "S7", "S7"), Arrays.asList(lines.get(0).substring(0, 2), lines.get(1).substring(0, 2),
				lines.get(2).substring(0, 2), lines.get(3).substring(0, 2)));
		assertTrue(lines.containsAll(Arrays.asList("S7 Flughafen Wien", "S7 Floridsdorf")));
		for (Map<String, Object> row : rows(detail)) {
			assertTrue(((String) row.get("time1")).matches("\\d\\d:\\d\\d"));
			if (row.get("icon").equals("S7")) {
				assertEquals(android.R.color.transparent, row.get("disabledsing1"));
				assertEquals(R.drawable.ic_action_alarms, row.get("timeplaned1"));
			}
		}
	}

	/**
	 * Job: the stops around the position, nearest first, with their favourite stars; the header
	 * field filters them, falling back to all stops by name; the map button opens the transit map.
	 */
	@Test
	public void stopListShowsNearbyStopsNearestFirstAndFilters() {
		ListTransitActivity list = stopList(true);
		assertEquals(Arrays.asList("Stephansplatz", "Petersplatz", "Schwedenplatz"), names(stops(list)));
		List<Map<String, Object>> rows = rows(stops(list));
		for (int i = 1; i < rows.size(); i++)
			assertTrue(((String) rows.get(i - 1).get("distance")).compareTo((String) rows.get(i).get("distance")) <= 0);

		View petersplatz = stops(list).getAdapter().getView(1, null, stops(list));
		petersplatz.findViewById(R.id.location_item_favorite_container).performClick();
		filter(list, "platz", "Stephansplatz", "Petersplatz", "Schwedenplatz");
		assertEquals(R.drawable.ic_favorite_on, rows(stops(list)).get(1).get("favorite"));
		assertEquals(R.drawable.ic_favorite_off, rows(stops(list)).get(0).get("favorite"));
		filter(list, "Karlsplatz", "Oper/Karlsplatz U", "Karlsplatz");

		list.findViewById(R.id.header_button_map).performClick();
		assertEquals(MapTransitActivity.class, AppRun.next(list).getClass());
	}

	/** Without a position the list shows stops by name. */
	@Test
	public void withoutPositionTheListShowsStopsByName() {
		ListTransitActivity list = stopList(false);
		assertEquals(10, stops(list).getCount());
		assertEquals("", rows(stops(list)).get(0).get("distance"));
	}
}
