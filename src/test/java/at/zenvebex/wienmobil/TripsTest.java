/*
 * Robolectric tests of the trip list and trip detail screens, reached through the route planner.
 * Each test gets its list from trips, which picks a destination in the planner, opens the list and
 * idles until trips arrive or the empty message shows. row renders one adapter row, and text and
 * visible read what it shows. visible flattens a view tree into its shown texts, and panelRows
 * uses it to compare the detail's steps panel row by row between trips, after paging, and across a
 * language switch. Most checks expect the Stephansplatz to Praterstern U1 trips, six minutes each.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.RouteFavoriteDatabase;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.SavedLocation;
import at.zenvebex.wienmobil.routedetail.RouteDetailFragment;

import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/** The trips from the position's stop to a destination picked from the planner's suggestions. */
	static RouteListActivity trips(String typed, String suggestion) {
		RouteSearchActivity route = RoutePlannerTest.planner(true);
		RoutePlannerTest.pick(route.toField, typed, suggestion);
		RoutePlannerTest.headerButton(route, 2);
		RouteListActivity list = (RouteListActivity) AppRun.next(route);
		// The wait ends on either outcome, so noTripsShowTheEmptyMessage can use the same helper;
		// the 30000 is the limit handed to idleUntil.
		AppRun.idleUntil(() -> list.routes.size() > 0
				|| list.findViewById(R.id.list_empty_container).getVisibility() == View.VISIBLE, 30000);
		return list;
	}

	static View row(RouteListActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.list_listView);
		// With no view to recycle, the adapter builds the row afresh, so a later call never
		// returns a view changed by an earlier click.
		return view.getAdapter().getView(position, null, view);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Hidden views count as empty. A TextView, Buttons included, gives its own text, a group gives
	 * its children's non-empty texts depth-first, and any other view gives "". For example, a
	 * visible group holding "U1", a gone TextView and "Leopoldau" gives "U1 | Leopoldau".
	 */
	static String visible(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = visible(((ViewGroup) view).getChildAt(i));
				// Empty children are skipped so separators never double, and the separator goes
				// only between texts, never before the first.
				if (!child.isEmpty())
					text.append(text.length() > 0 ? " | " : "").append(child);
			}
		return text.toString();
	}

	/**
	 * Job: each trip row shows its wait, duration, times, end stations and line chips; the star saves
	 * and removes the route; a row opens that trip's detail.
	 */
	@Test
	public void tripRowsShowTheTripsAndTheStarSavesTheRoute() {
		RouteListActivity list = trips("Prater", "Praterstern");
		// At least two trips are needed, since the detail steps below open row 1.
		assertTrue(list.routes.size() >= 2);
		for (int i = 0; i < list.routes.size(); i++) {
			View row = row(list, i);
			JourneyParser trip = (JourneyParser) list.routes.get(i);
			// Accepts forms such as "in 5 m", "in 1 h" and "in 1 h30".
			assertTrue(text(row, R.id.route_list_item_waittime).matches("in \\d+ (m|h\\d*)"));
			assertEquals("00:06", text(row, R.id.route_list_item_dauer));
			assertTrue(text(row, R.id.route_list_item_time_origin).matches("\\d\\d:\\d\\d"));
			// The arrival is checked against the parsed trip, while the departure time is only
			// checked for its format.
			assertEquals(trip.getArrivalTime(), text(row, R.id.route_list_item_time_destination));
			assertEquals("Stephansplatz", text(row, R.id.route_list_item_station_origin));
			assertEquals("Praterstern", text(row, R.id.route_list_item_station_destination));
			ViewGroup chips = (ViewGroup) row.findViewById(R.id.route_list_item_transitstep_container);
			assertEquals("U1", visible(chips));
			// getCreatedFromResId gives the drawable resource the chip background came from, so
			// the U1 chip style is checked without comparing pixels.
			assertEquals(R.drawable.transit_button_u1, shadowOf(chips.getChildAt(0).getBackground()).getCreatedFromResId());
		}

		// The first click stores the route and the second removes it. A new database object is
		// made for each check.
		list.findViewById(R.id.header_route_favorite_image).performClick();
		List<SavedLocation> saved = new RouteFavoriteDatabase(list).getRouteFavorites();
		assertEquals(1, saved.size());
		assertEquals(RoutePlannerTest.STEPHANSPLATZ, saved.get(0).getPlaceId());
		assertEquals(21461001L, saved.get(0).getStopId());
		list.findViewById(R.id.header_route_favorite_image).performClick();
		assertTrue(new RouteFavoriteDatabase(list).getRouteFavorites().isEmpty());

		row(list, 1).performClick();
		List<String> steps = panelRows((RouteDetailActivity) AppRun.next(list));
		// The last panel row must be the arrival from row 1 plus the end station, which ties the
		// clicked row to the trip the detail shows.
		assertEquals(text(row(list, 1), R.id.route_list_item_time_destination) + " Praterstern", steps.get(steps.size() - 1));
	}

	/**
	 * Holds one string per direct child of the container, so assertEquals on two such lists
	 * compares the whole panel.
	 */
	static List<String> panelRows(RouteDetailActivity detail) {
		List<String> rows = new ArrayList<String>();
		ViewGroup panel = (ViewGroup) detail.findViewById(R.id.route_detail_container);
		for (int i = 0; i < panel.getChildCount(); i++)
			rows.add(visible(panel.getChildAt(i)));
		return rows;
	}

	/**
	 * Job: the trip detail draws each leg in its line's colour with pins at the stops on the way and
	 * at both ends; the steps panel lists the start, the line with its first stop and the stops on
	 * the way that expand, and the end; the next and previous buttons page through the trips.
	 */
	@Test
	public void tripDetailDrawsTheLegsAndListsTheStepsOfEachTrip() {
		RouteListActivity list = trips("Prater", "Praterstern");
		row(list, 0).performClick();
		RouteDetailActivity detail = (RouteDetailActivity) AppRun.next(list);

		List<Polyline> lines = MapTouch.polylines(detail.googleMap);
		assertEquals(1, lines.size());
		assertEquals(detail.getResources().getColor(R.color.transit_line_u1), lines.get(0).getColor());
		assertEquals(4, lines.get(0).getPoints().size());
		RoutePlannerTest.pin(detail, "Schwedenplatz");
		RoutePlannerTest.pin(detail, "Nestroyplatz");
		assertEquals(detail.markerMap.size() + 2, MapTouch.markers(detail.googleMap).size());

		List<String> rows = panelRows(detail);
		JourneyParser trip = (JourneyParser) list.routes.get(0);
		assertEquals(trip.getDepartureTime() + " Stephansplatz", rows.get(0));
		// The leg row flattens to line, direction and the timed first stop; the trailing .* lets
		// any later shown text follow.
		assertTrue(rows.get(1).matches("U1 \\| Leopoldau \\| \\d\\d:\\d\\d Stephansplatz.*"));
		assertEquals(trip.getArrivalTime() + " Praterstern", rows.get(2));
		ViewGroup leg = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.route_detail_container)).getChildAt(1);
		View stops = leg.findViewById(R.id.route_detail_item_stationlist);
		assertEquals(View.GONE, stops.getVisibility());
		// The panel's show/hide button is pressed before the leg is tapped, and the stop list is
		// expected to show only after both.
		detail.findViewById(R.id.route_detail_showhide_bt).performClick();
		leg.findViewById(R.id.route_detail_item_container).performClick();
		assertEquals(View.VISIBLE, stops.getVisibility());
		// Each stop on the way is a timed line, in travel order, separated by a newline.
		assertTrue(((TextView) stops).getText().toString().matches("\\d\\d:\\d\\d Schwedenplatz\n\\d\\d:\\d\\d Nestroyplatz"));

		View previous = detail.findViewById(R.id.route_detail_prebt), next = detail.findViewById(R.id.route_detail_nextbt);
		// The first trip has no earlier one, so previous starts disabled. After next it is
		// enabled, and pressing it must restore the first trip's rows exactly.
		assertFalse(previous.isEnabled());
		next.performClick();
		JourneyParser second = (JourneyParser) list.routes.get(1);
		assertEquals(second.getArrivalTime() + " Praterstern", panelRows(detail).get(2));
		// Guards against paging that leaves the same trip on screen.
		assertNotEquals(trip.getArrivalTime(), second.getArrivalTime());
		assertTrue(previous.isEnabled());
		previous.performClick();
		assertEquals(rows, panelRows(detail));
	}

	/** A sideways drag on the steps panel moves the panel as far as the finger went. */
	@Test
	public void theStepsPanelFollowsADrag() {
		RouteListActivity list = trips("Prater", "Praterstern");
		row(list, 0).performClick();
		RouteDetailActivity detail = (RouteDetailActivity) AppRun.next(list);
		// If no RouteDetailFragment is attached, panel stays null and the test fails at
		// getTranslationX.
		View panel = null;
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments())
			if (fragment instanceof RouteDetailFragment)
				panel = ((ViewGroup) fragment.getView()).getChildAt(0); // inside the support library's wrapper
		View steps = detail.findViewById(R.id.route_detail_scrollview);
		// Idling lets work posted to the main looper run before the starting offset is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float collapsed = panel.getTranslationX();
		// No ACTION_DOWN is sent, only four moves. The first move at x 200 is taken as the start,
		// so the panel should shift by 200 - 140 = 60, not by 140 or 200.
		for (float x : new float[] { 200, 180, 160, 140 })
			steps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The 0.5 tolerance absorbs float rounding of the translation.
		assertEquals(collapsed - 60, panel.getTranslationX(), 0.5);
	}

	/** After a language switch the trip detail comes back with the same trip. */
	@Test
	public void aLanguageSwitchShowsTheSameTripAgain() {
		RouteListActivity list = trips("Prater", "Praterstern");
		row(list, 0).performClick();
		RouteDetailActivity detail = (RouteDetailActivity) AppRun.next(list);
		List<String> rows = panelRows(detail);
		// German is chosen in settings, then the old detail is resumed. The test expects a new
		// detail activity that is not finishing and lists the same rows.
		ShellViews.choose((SettingsActivity) AppRun.open(new Intent(detail, SettingsActivity.class)), "pref_language", "de");
		ShellViews.resume(detail);
		RouteDetailActivity again = (RouteDetailActivity) AppRun.next(detail);
		assertFalse(again.isFinishing());
		assertEquals(rows, panelRows(again));
	}

	/** An address end gets a coordinate trip whose walk to it is a step with its minutes. */
	@Test
	public void anAddressEndIsReachedOnFootForTheLastStep() {
		RouteListActivity list = trips("Friedrich", "Friedrich-Schmidt-Platz 1");
		assertEquals("Friedrich-Schmidt-Platz 1", StopsTest.text(list, R.id.header_route_mix_to_value));
		row(list, 0).performClick();
		RouteDetailActivity detail = (RouteDetailActivity) AppRun.next(list);
		List<String> rows = panelRows(detail);
		JourneyParser trip = (JourneyParser) list.routes.get(0);
		// The walk is taken to be the last leg. Its panel row is the walking string, a space, the
		// leg minutes and "min".
		int walk = trip.getLegCount() - 1;
		assertEquals("Fuß", trip.getLineNumber(walk));
		assertTrue(rows.contains(detail.getString(R.string.go_by_walking) + " " + trip.getLegDuration(walk) + "min"));
		// One polyline per leg is expected, with the walk drawn too.
		assertEquals(trip.getLegCount(), MapTouch.polylines(detail.googleMap).size());
	}

	/** With no trip between the ends the list says so. */
	@Test
	public void noTripsShowTheEmptyMessage() {
		// Start and end are the same stop, which is what yields no trips here.
		RouteListActivity list = trips("Stephansplatz", "Stephansplatz");
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty_container).getVisibility());
		assertEquals(list.getString(R.string.data_empty), StopsTest.text(list, R.id.list_empty_message));
	}
}
