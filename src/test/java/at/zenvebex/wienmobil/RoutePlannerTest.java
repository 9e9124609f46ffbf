/*
 * Robolectric tests that drive the route planner screen through its From and To fields, its map
 * pins, its header buttons and its side menu, then check the fields, stop uids and markers the
 * screen holds and the intents it starts. The static helpers form the common path: planner opens
 * the screen from the main menu and waits for stop pins, pick types into a field and taps a named
 * suggestion, pin finds a marker by stop name, and headerButton taps a child of the header's time
 * row. Tests read the activity's fields directly, so each effect is checked right after the tap
 * that should cause it.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.RouteFavoriteDatabase;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.model.SavedLocation;
import at.zenvebex.wienmobil.model.TravelMode;

import com.google.android.gms.maps.model.Marker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

	/**
	 * Stop uids the planner is expected to assign to Stephansplatz (the nearest stop to the test
	 * fix) and to Karlsplatz; tests compare originStopUid and destinationUid against them.
	 */
	static final long STEPHANSPLATZ = 21461004L, KARLSPLATZ = 21461005L;

	/** The route planner from the menu, with or without a GPS fix at Stephansplatz, its stop pins loaded. */
	static RouteSearchActivity planner(boolean gps) {
		// The fix is set before the app starts, so the planner opens with a position; without it
		// the From field stays empty, which searchNamesTheMissingEnd relies on.
		if (gps)
			AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_route_button).performClick();
		// The menu's route button is expected to start the planner, so the next started screen is
		// cast to it.
		RouteSearchActivity route = (RouteSearchActivity) AppRun.next(menu);
		// Returning before markerMap has entries would make pin() throw, since it searches only
		// the pins already loaded.
		AppRun.idleUntil(() -> route.markerMap.size() > 0, 30000);
		return route;
	}

	/** Types into a field and taps the suggestion that reads so in its drop-down. */
	static void pick(AutoCompleteTextView field, String typed, String suggestion) {
		// Focus goes first because the planner decides which end a picked stop fills by the
		// focused field.
		field.requestFocus();
		field.setText(typed);
		StopAutoCompleteAdapter adapter = (StopAutoCompleteAdapter) field.getAdapter();
		// Suggestions appear only after idling, so the index is looked up once the wanted text is
		// there; looking it up earlier gives -1.
		AppRun.idleUntil(() -> indexOf(adapter, suggestion) >= 0, 30000);
		field.showDropDown();
		// AutoCompleteTextView keeps its drop-down in the private mPopup field; its ListView is
		// the list that item clicks go through.
		ListView list = ((ListPopupWindow) field(field, AutoCompleteTextView.class, "mPopup")).getListView();
		// The index is read again after showDropDown rather than reused from the wait, so the row
		// clicked matches the adapter's current contents.
		int i = indexOf(adapter, suggestion);
		// Clicking with the adapter's own row view, position i and id i runs the field's
		// item-click listener, the same path a finger tap takes.
		list.performItemClick(adapter.getView(i, null, list), i, i);
	}

	/** A private field of a platform class, such as the drop-down of a text field. */
	static Object field(Object owner, Class<?> type, String name) {
		try {
			// getDeclaredField looks only in the given class and not in its superclasses, so type
			// must be the class that declares the field, such as AutoCompleteTextView for mPopup.
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field or refused access fails the test at once instead of passing a
			// checked exception to every caller.
			throw new AssertionError(e);
		}
	}

	/** A pin on the map that carries a stop of that name. */
	static Marker pin(BaseMapActivity map, String name) {
		// Goes through the pins in markerMap and returns the first one whose stop's display name
		// matches exactly.
		for (Marker marker : map.markerMap.keySet())
			if (map.markerMap.get(marker).getDisplayName().equals(name))
				return marker;
		throw new AssertionError("no pin " + name);
	}

	/**
	 * Linear scan comparing each suggestion by equals; -1 when none matches, which the wait in
	 * pick relies on. Index 0 holds the current-position entry.
	 */
	static int indexOf(StopAutoCompleteAdapter adapter, String text) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).equals(text))
				return i;
		return -1;
	}

	/** Taps Cancel (1) or Search (2) in the header's time row. */
	static void headerButton(RouteSearchActivity route, int index) {
		((ViewGroup) route.findViewById(R.id.header_route_search_container)).getChildAt(index).performClick();
	}

	/**
	 * Job: the planner starts at the position's nearest stop; with the To field focused a tapped
	 * cluster zooms in and a tapped stop pin becomes the destination; search opens its trips.
	 */
	@Test
	public void tappedStopBecomesTheDestinationAndSearchOpensItsTrips() {
		RouteSearchActivity route = planner(true);
		// With a fix the From field shows the current-position text, while originStopUid still
		// holds the nearest stop.
		assertEquals(route.getString(R.string.current_possition), route.fromField.getText().toString());
		assertEquals(STEPHANSPLATZ, route.originStopUid);
		assertNotNull(route.originMarker);

		// To is focused first so that the tapped pin fills the destination and not the origin.
		route.toField.requestFocus();
		Marker petersplatz = pin(route, "Petersplatz");
		// The loop treats an order above 0 as the stop still sitting inside a cluster pin: it taps
		// that pin, checks the camera zoomed in, waits until that pin leaves markerMap, and then
		// looks Petersplatz up again.
		while (route.markerMap.get(petersplatz).getOrder() > 0) {
			float zoom = route.googleMap.getCameraPosition().zoom;
			// A separate final copy is needed for the lambda below, because petersplatz is
			// reassigned in the loop.
			Marker cluster = petersplatz;
			MapTouch.tapMarker(route.googleMap, cluster);
			assertTrue(route.googleMap.getCameraPosition().zoom > zoom);
			AppRun.idleUntil(() -> !route.markerMap.containsKey(cluster), 30000);
			// Zooming rebuilds the pins, so the old marker object no longer stands for the stop
			// and is looked up by name again.
			petersplatz = pin(route, "Petersplatz");
		}
		MapTouch.tapMarker(route.googleMap, petersplatz);
		assertEquals("Petersplatz", route.toField.getText().toString());
		// The uid the planner is expected to give Petersplatz.
		assertEquals(21461017L, route.destinationUid);
		// The tapped stop pin is hidden and the destination marker takes its place at the same
		// position.
		assertFalse(petersplatz.isVisible());
		assertEquals(petersplatz.getPosition(), route.destinationMarker.getPosition());

		// Index 2 in the header's time row is Search.
		headerButton(route, 2);
		RouteListActivity list = (RouteListActivity) AppRun.next(route);
		// The trip list names the origin stop, not the current-position text the From field
		// showed.
		assertEquals("Stephansplatz", StopsTest.text(list, R.id.header_route_mix_from_value));
		assertEquals("Petersplatz", StopsTest.text(list, R.id.header_route_mix_to_value));
		// Trips load after the list screen opens; the test ends once at least one has arrived.
		AppRun.idleUntil(() -> list.routes.size() > 0, 30000);
	}

	/** From and To suggest the position first, then stops, and addresses only while fewer than three stops match. */
	@Test
	public void suggestionsArePositionStopsAndAddressesFromTheAddressService() {
		RouteSearchActivity route = planner(true);
		// Picking the stop suggestion sets both the destination uid and the destination name.
		pick(route.toField, "Karlsplatz", "Karlsplatz");
		assertEquals(KARLSPLATZ, route.destinationUid);
		assertEquals("Karlsplatz", route.destinationName);

		StopAutoCompleteAdapter adapter = route.toAdapter;
		// Entry 0 is the current position and entry 1 a stop; "Karlsplatz" also lists the address
		// "Karlsplatz 13", so fewer than three stops match it.
		assertEquals(route.getString(R.string.current_possition), adapter.getItem(0));
		assertTrue(adapter.isStop(1));
		assertTrue(adapter.isPlace(indexOf(adapter, "Karlsplatz 13")));

		// "St" matches many stops, so under the three-stop rule every row after the position entry
		// must be a stop.
		route.toField.setText("St");
		// Waiting for an index above 0 also confirms that the stop is not in the position entry's
		// slot.
		AppRun.idleUntil(() -> indexOf(adapter, "Stubentor") > 0, 30000);
		for (int i = 1; i < adapter.getCount(); i++)
			assertTrue(adapter.isStop(i));

		// An address pick has no stop, so destinationUid is 0 and the marker sits at the address's
		// point, checked to 1e-4 degrees.
		pick(route.toField, "Kärntner", "Kärntner Straße 38");
		assertEquals(0, route.destinationUid);
		assertEquals(48.2043, route.destinationMarker.getPosition().latitude, 1e-4);
	}

	/** Swap exchanges the ends with their stops; a double tap clears the focused field and its pin. */
	@Test
	public void swapExchangesTheEndsAndDoubleTapClearsAField() {
		RouteSearchActivity route = planner(true);
		pick(route.toField, "Karlsplatz", "Karlsplatz");

		// The swap icon; the idle lets two seconds of queued main-thread work run before the ends
		// are checked.
		route.findViewById(R.id.header_route_switch_icon).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("Karlsplatz", route.fromField.getText().toString());
		assertEquals(route.getString(R.string.current_possition), route.toField.getText().toString());
		assertEquals(KARLSPLATZ, route.originStopUid);
		assertEquals(STEPHANSPLATZ, route.destinationUid);
		// The origin marker has moved to Karlsplatz, latitude 48.2007 within 1e-3.
		assertEquals(48.2007, route.originMarker.getPosition().latitude, 1e-3);

		route.fromField.requestFocus();
		// All four events share the down time t and follow 60 ms apart (t, t+60, t+120, t+180) at
		// point (10, 10), so they read as two quick taps in one place.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			route.fromField.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 10, 10, 0));
		// Only the focused From field, its marker and its uid are cleared; the destination keeps
		// the Stephansplatz uid.
		assertEquals("", route.fromField.getText().toString());
		assertNull(route.originMarker);
		assertEquals(0, route.originStopUid);
		assertEquals(STEPHANSPLATZ, route.destinationUid);
	}

	/** Home plans to the profile's home stop; without one a dialog offers the profile's home setting. */
	@Test
	public void homePlansToTheProfileHomeOrOffersToSetIt() {
		RouteSearchActivity route = planner(true);
		// No home has been saved yet, so the Home button shows the empty-home dialog instead of
		// planning.
		route.findViewById(R.id.header_route_home_bt).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(route.getString(R.string.homeaddress_empty_message), shadowOf(dialog).getMessage());
		// The positive button leads to the profile screen, where the home setting is shown.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AppRun.next(route) instanceof ProfileActivity);
		assertNotNull(ProfileTest.dialog().findViewById(R.id.home_location_value));

		// The saved profile carries the stop name in providerId and the stop uid in updatedAt; the
		// assertions below expect the planner to take these as the home stop.
		UserProfile home = new UserProfile();
		home.setProviderId("Karlsplatz");
		home.setLatitude(48.2007);
		home.setLongitude(16.3695);
		home.setUpdatedAt(KARLSPLATZ);
		AppSettings.saveUserProfile(home);
		// A new planner is opened so it reads the profile just saved.
		route.finish();
		Activity again = AppRun.open(new Intent(route, RouteSearchActivity.class));
		again.findViewById(R.id.header_route_home_bt).performClick();
		// With a home set, the button starts the search at once, from the nearest stop to the home
		// stop.
		Intent search = shadowOf(again).getNextStartedActivity();
		assertEquals(KARLSPLATZ, search.getLongExtra("ROUTE_DEST_UID", 0));
		assertEquals(STEPHANSPLATZ, search.getLongExtra("ROUTE_ORIGIN_UID", 0));
		assertEquals("Karlsplatz", StopsTest.text(again, R.id.header_route_to_value));
	}

	/** Search leaves two minutes from now, or at the date and time set in the picker. */
	@Test
	public void searchTimeIsSoonOrThePickedDateAndTime() {
		RouteSearchActivity route = planner(true);
		pick(route.toField, "Karlsplatz", "Karlsplatz");
		// now is taken before the tap, so soon is departure minus now; the window 110000 to 140000
		// ms accepts two minutes (120000) with 10 s early and 20 s late slack.
		long now = System.currentTimeMillis();
		headerButton(route, 2);
		long soon = shadowOf(route).getNextStartedActivity().getLongExtra("ROUTE_DATETIME", 0) - now;
		assertTrue(soon >= 110000 && soon < 140000);

		// The time value opens a dialog holding a date picker and a time picker.
		route.findViewById(R.id.header_route_search_time_value).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2030, Calendar.MARCH, 5);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(9);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The chosen time is shown as day.month.year and hour:minutes, with minutes padded to two
		// digits (9:05).
		assertEquals("5.3.2030 9:05", StopsTest.text(route, R.id.header_route_search_time_value));
		headerButton(route, 2);
		Calendar picked = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the expected value is the picked minute
		// exactly, in the default time zone.
		picked.clear();
		picked.set(2030, Calendar.MARCH, 5, 9, 5);
		assertEquals(picked.getTimeInMillis(), shadowOf(route).getNextStartedActivity().getLongExtra("ROUTE_DATETIME", 0));
	}

	/** A saved route from the side menu fills both ends, which Cancel clears; its remove button deletes it. */
	@Test
	public void savedRouteFillsBothEndsOrIsRemoved() {
		// The saved route is stored before the planner opens, so its side menu lists it; its
		// origin is a stop and its destination an address.
		Activity menu = AppRun.startApp();
		SavedLocation saved = new SavedLocation();
		saved.setPlace(KARLSPLATZ, "Karlsplatz", 48.2007, 16.3695);
		saved.setAddressStop("Graben 21", 48.2087, 16.3698);
		saved.savePlace(menu);
		menu.findViewById(R.id.main_route_button).performClick();
		RouteSearchActivity route = (RouteSearchActivity) AppRun.next(menu);

		route.slidingMenu.showMenu();
		ListView favorites = (ListView) route.slidingMenu.findViewById(R.id.route_fav_listview);
		// The row is built from the adapter directly and kept, so its remove button can be tapped
		// later.
		View row = favorites.getAdapter().getView(0, null, favorites);
		assertEquals("Graben 21", ((TextView) row.findViewById(R.id.route_fav_item_to)).getText().toString());
		// Tapping a saved route closes the side menu and fills both ends.
		favorites.performItemClick(row, 0, 0);
		assertFalse(route.slidingMenu.isMenuShowing());
		assertEquals("Karlsplatz", route.fromField.getText().toString());
		assertEquals(KARLSPLATZ, route.originStopUid);
		assertEquals("Graben 21", route.toField.getText().toString());
		// The address destination has no stop, so its uid is 0 and its marker stands at the saved
		// point.
		assertEquals(0, route.destinationUid);
		assertEquals(48.2087, route.destinationMarker.getPosition().latitude, 1e-6);
		assertEquals(View.VISIBLE, route.findViewById(R.id.header_route_search_container).getVisibility());
		// Index 1 is Cancel, which clears the fields and takes the markers away.
		headerButton(route, 1);
		assertEquals("", route.fromField.getText().toString());
		assertNull(route.destinationMarker);

		// The row's right container is its remove button; the route disappears from the list and
		// from RouteFavoriteDatabase.
		row.findViewById(R.id.route_fav_right_container).performClick();
		assertEquals(0, favorites.getAdapter().getCount());
		assertEquals(0, new RouteFavoriteDatabase(route).getRouteFavorites().size());
	}

	/** Search names the end that is missing: no origin, or an address origin without a destination. */
	@Test
	public void searchNamesTheMissingEnd() {
		// Without a fix the From field starts empty.
		RouteSearchActivity route = planner(false);
		assertEquals("", route.fromField.getText().toString());
		headerButton(route, 2);
		assertEquals(route.getString(R.string.route_origin_invalid), ShadowToast.getTextOfLatestToast());

		// An address origin gets a marker but no stop; Search then complains about the destination
		// instead.
		pick(route.fromField, "Kärntner", "Kärntner Straße 1");
		assertNotNull(route.originMarker);
		headerButton(route, 2);
		assertEquals(route.getString(R.string.route_destination_invalid), ShadowToast.getTextOfLatestToast());
		// Neither failed Search started a screen.
		assertNull(shadowOf(route).getNextStartedActivity());
	}

	/**
	 * The travel-mode button steps bike, walk, car and transit: each but transit draws its route
	 * between the ends, transit and Cancel take the line away.
	 */
	@Test
	public void travelModeDrawsAWalkBikeOrCarRouteUntilTransitOrCancel() {
		RouteSearchActivity route = planner(true);
		// An address destination; no line is drawn until a travel mode other than transit is
		// chosen.
		pick(route.toField, "Kärntner", "Kärntner Straße 38");
		assertTrue(MapTouch.polylines(route.googleMap).isEmpty());

		// The order in which the button steps away from transit: bike, walking, car.
		TravelMode[] modes = { TravelMode.BIKE, TravelMode.WALKING, TravelMode.CAR };
		for (TravelMode mode : modes) {
			route.findViewById(R.id.map_transit_button).performClick();
			// Each tap starts a new routing task; the wait lasts until the current task reports
			// the mode just chosen.
			AppRun.idleUntil(() -> route.routeTask3 != null && route.routeTask3.getTravelMode() == mode, 30000);
			// Exactly one line, the current task's own, so the line of the previous mode has been
			// taken away.
			assertEquals(1, MapTouch.polylines(route.googleMap).size());
			assertTrue(MapTouch.polylines(route.googleMap).contains(route.routeTask3.getPolyline()));
		}
		// A fourth tap returns to transit, stores "transit" as the user type and removes the line.
		route.findViewById(R.id.map_transit_button).performClick();
		assertEquals("transit", AppSettings.getUserType());
		assertTrue(MapTouch.polylines(route.googleMap).isEmpty());

		// Tapping once more draws a line again, so Cancel is checked against a drawn line as well
		// as both markers and the To field.
		route.findViewById(R.id.map_transit_button).performClick();
		AppRun.idleUntil(() -> route.routeTask3 != null, 30000);
		route.fromField.requestFocus();
		headerButton(route, 1);
		assertTrue(MapTouch.polylines(route.googleMap).isEmpty());
		assertNull(route.originMarker);
		assertNull(route.destinationMarker);
		assertEquals("", route.toField.getText().toString());
	}
}
