/*
 * Robolectric tests of the app shell: main menu buttons, the header search drop-down, the left
 * drawer, the header popup, the back key, share and report, and the About screen. Each test starts
 * the app with AppRun, taps views, and checks either the next screen or the intent a screen
 * started. The private helpers serve all tests: drawer finds a screen's left_drawer list,
 * shareText taps the share entry and checks the common ending, and children lists a popup's item
 * views. DeviceGeocoder stands in for the platform geocoder in the one test that names it in
 * @Config.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.EventDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Main menu, header search, drawer, header popup, back key, share and report, about screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellMenuTest {

	/**
	 * The six main menu buttons; the first test checks that only the last used one is selected.
	 */
	private static final int[] BUTTONS = { R.id.main_aroundme_button, R.id.main_category_button, R.id.main_events_button,
			R.id.main_favorite_button, R.id.main_profile_button, R.id.main_route_button };

	/** Back on the menu from a section, the section used last is the one shown selected. */
	@Test
	public void theLastSectionUsedIsShownSelected() {
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_category_button).performClick();
		// The category button opens its section; back from it is expected to start a new main
		// menu.
		Activity section = AppRun.next(menu);
		ShellViews.back(section);
		Activity again = AppRun.next(section);
		assertTrue(again instanceof MainActivity);
		for (int button : BUTTONS)
			assertEquals(button == R.id.main_category_button, again.findViewById(button).isSelected());
	}

	/** Part of a name lists the matching places; picking one opens its detail. */
	@Test
	public void searchListsMatchingPlacesAndOpensThePickedOne() {
		MainActivity menu = (MainActivity) AppRun.startApp();
		menu.findViewById(R.id.header_button_advance_search).performClick();
		// The advance search button reveals the autocomplete search field.
		assertEquals(View.VISIBLE, menu.autoCompleteSearch.getVisibility());
		ShellViews.search(menu, "Hotel Steph", "Hotel Stephansplatz");
		ShellViews.pick(menu, "Hotel Stephansplatz");
		Activity detail = AppRun.next(menu);
		assertTrue(detail instanceof DetailActivity);
		// The detail screen shows the name with the address on the next line.
		assertTrue(AppRun.screen(detail).contains("Hotel Stephansplatz\nStephansplatz 9"));
	}

	/**
	 * Events (once loaded) and stops open their own detail screens; an address, listed only when
	 * there are fewer than three other matches, opens the route planner with it as destination.
	 */
	@Test
	public void eventsStopsAndAddressesOpenTheirOwnScreens() {
		MainActivity menu = (MainActivity) AppRun.startApp();
		// The events section is opened once so that events get loaded into EventDatabase.
		menu.findViewById(R.id.main_events_button).performClick();
		AppRun.next(menu);
		EventDatabase events = new EventDatabase(menu);
		// Events become searchable only once stored, so the test waits until a database search
		// finds "Jedermann", then closes the database it opened.
		AppRun.idleUntil(() -> !events.searchEventsLimit(null, "Jedermann", 10).isEmpty(), 30000);
		events.close();
		menu.findViewById(R.id.header_button_advance_search).performClick();

		ShellViews.search(menu, "Jedermann", "Jedermann auf dem Stephansplatz");
		ShellViews.pick(menu, "Jedermann auf dem Stephansplatz");
		Activity event = AppRun.next(menu);
		assertTrue(event instanceof DetailEventActivity);
		assertTrue(AppRun.screen(event).contains("Jedermann auf dem Stephansplatz"));

		ShellViews.search(menu, "Karlsplatz", "Oper/Karlsplatz U");
		// "Karlsplatz" finds three or more places, events and stops, so the address row
		// "Karlsplatz 1" is left out.
		assertFalse(ShellViews.labels(menu).contains("Karlsplatz 1\n"));
		ShellViews.pick(menu, "Oper/Karlsplatz U");
		Activity stop = AppRun.next(menu);
		assertTrue(stop instanceof DetailTransitActivity);
		assertTrue(AppRun.screen(stop).contains("Oper/Karlsplatz U"));

		ShellViews.search(menu, "Graben 21", "Graben 21");
		// "Graben 21" finds fewer than three other matches, so the drop-down holds at most four
		// rows, the address included.
		assertTrue(menu.dropdownAdapter.getCount() < 4);
		ShellViews.pick(menu, "Graben 21");
		// Picking an address starts the route planner with the address as destination, passed as
		// name, latitude and longitude extras.
		Intent route = shadowOf(menu).getNextStartedActivity();
		assertEquals(RouteSearchActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Graben 21", route.getStringExtra("ROUTE_DEST_NAME"));
		assertEquals(48.2087, route.getDoubleExtra("ROUTE_DEST_LAT", 0), 1e-6);
		assertEquals(16.3698, route.getDoubleExtra("ROUTE_DEST_LON", 0), 1e-6);
	}

	/** Every drawer entry opens its screen, with that screen's entry checked; home leads back. */
	@Test
	public void drawerEntriesOpenTheirScreensWithTheirEntryChecked() {
		Activity menu = AppRun.startApp();
		// Position 0 is the home entry, checked on the main menu.
		assertEquals(0, drawer(menu).getCheckedItemPosition());
		Class<?>[] screens = { CategoryActivity.class, ListFavoriteActivity.class, MapARoundMeActivity.class,
				RouteSearchActivity.class, EventsActivity.class, ProfileActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Drawer position i + 1 opens screens[i]; each opened screen checks its own entry.
			shadowOf(drawer(menu)).performItemClick(i + 1);
			Activity screen = AppRun.next(menu);
			assertEquals(screens[i], screen.getClass());
			assertEquals(i + 1, drawer(screen).getCheckedItemPosition());
			// After the last screen, About, position 0 leads back to the main menu.
			if (i == screens.length - 1) {
				shadowOf(drawer(screen)).performItemClick(0);
				assertTrue(AppRun.next(screen) instanceof MainActivity);
			}
		}
	}

	/**
	 * The header popup opens search, settings and profile; back closes the popup, then the search
	 * field, and on the menu closes the app only when pressed again.
	 */
	@Test
	public void headerPopupAndBackKey() {
		Activity menu = AppRun.startApp();
		Activity screen = AppRun.open(new Intent(menu, CategoryActivity.class));
		View popup = screen.findViewById(R.id.headerbar_menu_popup);
		View search = screen.findViewById(R.id.header_search_edittext);
		screen.findViewById(R.id.header_button_setting).performClick();
		// The settings button shows the popup, and back hides the popup before anything else.
		assertEquals(View.VISIBLE, popup.getVisibility());
		ShellViews.back(screen);
		assertEquals(View.GONE, popup.getVisibility());

		screen.findViewById(R.id.header_button_setting).performClick();
		// The popup's search item shows the header search field; settle lets the queued work for
		// that run.
		screen.findViewById(R.id.menu_popup_search).performClick();
		ShellViews.settle();
		assertEquals(View.VISIBLE, search.getVisibility());
		ShellViews.back(screen);
		// Back with the search field open hides it and keeps the screen open.
		assertEquals(View.GONE, search.getVisibility());
		assertFalse(screen.isFinishing());

		// The popup container's children by index: 1 opens the profile, 2 the settings.
		View[] items = children(screen.findViewById(R.id.header_popup_menu_container));
		items[1].performClick();
		assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		items[2].performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		ShellViews.back(menu);
		// The first back on the menu only shows a hint and leaves the menu running; the second
		// finishes it.
		assertEquals(menu.getString(R.string.press_back_again_to_close), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		ShellViews.back(menu);
		assertTrue(menu.isFinishing());
	}

	/**
	 * From a place's detail the drawer shares its name, address, shortened map link and the
	 * message set in the settings, and reports it misplaced by mail.
	 */
	@Test
	public void shareAndReportTheShownPlace() {
		MainActivity menu = (MainActivity) AppRun.startApp();
		menu.findViewById(R.id.header_button_setting).performClick();
		SettingsActivity settings = (SettingsActivity) AppRun.next(menu);
		// The default share message is set through its preference dialog, then confirmed with the
		// positive button.
		ShellViews.tap(settings, "pref_send_position_default_message");
		((EditTextPreference) settings.findPreference("pref_send_position_default_message")).getEditText().setText("Treffpunkt:");
		ShellViews.press(AlertDialog.BUTTON_POSITIVE);

		menu.findViewById(R.id.header_button_advance_search).performClick();
		ShellViews.search(menu, "Hotel Steph", "Hotel Stephansplatz");
		ShellViews.pick(menu, "Hotel Stephansplatz");
		Activity detail = AppRun.next(menu);
		String share = shareText(detail);
		// The share text is the message, a space and a newline, name, address, a blank line, then
		// "Map link: " and a shortened link.
		assertTrue(share, share.startsWith("Treffpunkt: \nHotel Stephansplatz\nStephansplatz 9\n\nMap link: http://goo.gl/"));

		// Entry 9 reports the place: a mailto intent to the app's address whose text gives
		// category, name and address on separate lines.
		shadowOf(drawer(detail)).performItemClick(9);
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + detail.getString(R.string.us_email), mail.getDataString());
		assertEquals("Hotels\nHotel Stephansplatz\nStephansplatz 9", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Elsewhere the share names the current position's address; without a mail app the report
	 * shows a hint instead.
	 */
	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void sharePositionAndReportWithoutMailApp() {
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		String share = shareText(menu);
		// Off a place screen the share uses the geocoded address of the position; the text starts
		// with a space and a newline before it.
		assertTrue(share, share.startsWith(" \nStephansplatz 1, 1010 Wien\n\nMap link: http://goo.gl/"));

		// With checkActivities on, Robolectric refuses to start an intent no activity handles, so
		// the mail report finds no app and shows no_app_available.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(drawer(menu)).performItemClick(9);
		assertEquals(menu.getString(R.string.no_app_available), ShadowToast.getTextOfLatestToast());
	}

	/** About: a page with the drawer, its entry checked; the header button opens the settings. */
	@Test
	public void aboutScreenWithTheDrawer() {
		Activity menu = AppRun.startApp();
		// Position 7 is About, whose entry is then checked on the About screen itself.
		shadowOf(drawer(menu)).performItemClick(7);
		Activity about = AppRun.next(menu);
		assertTrue(AppRun.screen(about).contains(about.getString(R.string.about_text)));
		assertEquals(7, drawer(about).getCheckedItemPosition());
		about.findViewById(R.id.header_button_setting).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device's geocoder, which Robolectric leaves without answers: it knows one address. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Returns the one address when the absolute latitude and longitude differences add up
			// to less than 0.001 degrees; max is not used. Example: 48.2085, 16.3731 gives 0 and a
			// list of one; 48.2100, 16.3731 gives 0.0015 and an empty list.
			Address address = new Address(Locale.GERMAN);
			address.setAddressLine(0, "Stephansplatz 1, 1010 Wien");
			return Math.abs(latitude - 48.2085) + Math.abs(longitude - 16.3731) < 0.001 ? Arrays.asList(address)
					: new ArrayList<Address>();
		}
	}

	private static String shareText(Activity screen) {
		// Entry 8 is share. The wait peeks so that the intent is not taken from the queue until
		// getNextStartedActivity reads it.
		shadowOf(drawer(screen)).performItemClick(8);
		AppRun.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// Every share text ends with a blank line and the our_app string; the text is passed as
		// the failure message so a mismatch shows it.
		assertTrue(text, text.endsWith("\n\n" + screen.getString(R.string.our_app)));
		return text;
	}

	private static ListView drawer(Activity screen) {
		// Each screen with a drawer uses the same left_drawer id, so one lookup serves the menu,
		// detail and About screens.
		return (ListView) screen.findViewById(R.id.left_drawer);
	}

	private static View[] children(View group) {
		// The caller passes a container view, so the cast to ViewGroup holds; its children are
		// copied in layout order.
		android.view.ViewGroup parent = (android.view.ViewGroup) group;
		View[] children = new View[parent.getChildCount()];
		for (int i = 0; i < children.length; i++)
			children[i] = parent.getChildAt(i);
		return children;
	}
}
