/*
 * Robolectric tests for the events list. They cover the feed import and first load, rows built
 * twenty at a time, distances from a fixed location, sorting, favourite stars, the header filter
 * and the advanced search in the sliding menu. The static helpers open the list and wait until the
 * feed fetch and the list load are done. They also read titles from the adapter's HashMap rows,
 * find buttons by their text and fill in the search menu. EventDetailTest, EventMapTest and
 * EventNotificationTest reuse these helpers. A row counts as an event only when it holds a name
 * key, so ad rows drop out of titles.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.fetch.EventFeedTask;
import at.zenvebex.wienmobil.fetch.RssFetchTask;
import at.zenvebex.wienmobil.model.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {

	/** The app started near Stephansplatz: its events list, once the feed import and the list load are done. */
	static EventsActivity openEvents() {
		Activity menu = AppRun.startApp();
		// The fix is set after the app has started and before the list opens, so the list's first
		// distances are measured from it.
		AppRun.setLocation(48.2085, 16.3731);
		return openEvents(menu);
	}

	/** The main menu's events button. */
	static EventsActivity openEvents(Activity menu) {
		menu.findViewById(R.id.main_events_button).performClick();
		EventsActivity list = (EventsActivity) AppRun.next(menu);
		// The list is ready once RssFetchTask has stopped and events is set. Its load task must
		// also be finished or never started, so a list with no load task is ready as soon as
		// events is set.
		AppRun.idleUntil(() -> !RssFetchTask.running && list.events != null
				&& (list.loadTask == null || list.loadTask.getStatus() == AsyncTask.Status.FINISHED), 30000);
		return list;
	}

	/** The titles of the list's event rows, in order. */
	static List<String> titles(EventSearchActivity list) {
		List<String> titles = new ArrayList<String>();
		// Rows without a name key, such as the ad row, are left out. Past such a row, indexes into
		// this list differ from indexes into items.
		for (Object row : list.items)
			if (((HashMap) row).containsKey("name"))
				titles.add((String) ((HashMap) row).get("name"));
		return titles;
	}

	/** The first button in the view tree with that text. */
	static View button(View root, String text) {
		// Searches depth-first in child order, so the first match in layout order wins. Returns
		// null when nothing matches, and callers that click the result then fail with a
		// NullPointerException.
		if (root instanceof Button && text.equals(((Button) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Checks the advanced search's category boxes with these names. */
	static void checkCategories(View menu, String... names) {
		ViewGroup rows = (ViewGroup) menu.findViewById(R.id.advance_search_categories_checkboxes_container);
		// The container holds rows of checkboxes, and every box is set. A box ends up checked only
		// if its text is among the names, so earlier checks are cleared. Names must equal the box
		// text exactly.
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
				CheckBox box = (CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
				box.setChecked(Arrays.asList(names).contains(box.getText().toString()));
			}
	}

	/** The list's header field (menu, search) set to that text. */
	static void filter(EventSearchActivity list, String text) {
		// Opens the header menu and switches it to the search field before setting the text.
		// Callers then wait for the list's load or search task to finish.
		list.findViewById(R.id.header_button_setting).performClick();
		list.findViewById(R.id.menu_popup_search).performClick();
		((EditText) list.findViewById(R.id.header_search_edittext)).setText(text);
	}

	/** Waits for the feed search that the advanced search started. */
	static void awaitSearch() {
		// Relies on the static EventFeedTask.loading flag, which stays set while the advanced
		// search's feed request runs.
		AppRun.idleUntil(() -> !EventFeedTask.loading, 30000);
	}

	/** The date, days from today, as the event rows show it. */
	static String day(int days) {
		// Uses the default time zone and locale, like the rows. For example, day(-20) is the date
		// twenty days before today as dd.MM.yyyy.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date.getTime());
	}

	@Test
	public void listShowsTheImportedEventsTwentyAtATimeTodayFirst() {
		EventsActivity list = openEvents();
		// 29 of the feed's 30 events fall into the coming week
		assertEquals(29, list.events.size());
		List<String> titles = titles(list);
		// Only the first page of twenty event rows is built at first.
		assertEquals(20, titles.size());
		assertEquals(Arrays.asList("Frühsport im Burggarten", "Kindertheater im Dschungel", "Konzert im Arkadenhof",
				"Sisi Museum in der Hofburg"), titles.subList(0, 4));
		HashMap first = (HashMap) list.items.get(0);
		// An event that starts and ends today shows today's date on both sides of the dash.
		assertEquals(day(0) + "-" + day(0), first.get("time"));
		assertEquals("Burgring 1", first.get("address"));
		// the feed's Gauss-Krüger point, converted back by the app, lies some metres from the place
		assertEquals("0.7 km", first.get("distance"));
		assertEquals(R.drawable.ic_favorite_off, first.get("favorite"));
		// Item 11 is an ad row, so from there on items holds one more entry than titles.
		assertTrue(((HashMap) list.items.get(11)).containsKey("adView"));

		ImageView thumbnail = (ImageView) list.listView.getChildAt(1).findViewById(R.id.location_item_image);
		// Thumbnails fade in, so a TransitionDrawable on row 1's image shows that its picture has
		// been loaded.
		AppRun.idleUntil(() -> thumbnail.getDrawable() instanceof TransitionDrawable, 30000);

		// Selecting the last item builds the remaining nine rows.
		list.listView.setSelection(list.items.size() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(29, titles(list).size());

		// a move to Schönbrunn, after the GPS tracker's minute, keeps the rows and updates their distances
		EventDetailTest.onlyFrontGetsFixes(list);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
		AppRun.setLocation(48.1845, 16.3122);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(29, titles(list).size());
		// first is the row map taken before the move. Its new distance proves the update rewrites
		// the existing rows rather than replacing them.
		assertEquals("4.61 km", first.get("distance"));
	}

	@Test
	public void sortPopupOrdersByPictureOrStartAndTheChoiceStays() {
		Activity menu = AppRun.startApp();
		// Opening from a menu held by the test lets the list be opened a second time after it is
		// finished.
		EventsActivity list = openEvents(menu);
		list.findViewById(R.id.header_button_sort).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.headerbar_sort_option_popup).getVisibility());
		list.findViewById(R.id.button_order_by_picture).performClick();
		List<Event> events = new ArrayList<Event>(list.events);
		// No event without a picture may come directly before one with a picture.
		for (int i = 1; i < events.size(); i++)
			assertFalse(!events.get(i - 1).hasImage() && events.get(i).hasImage());
		assertTrue(((HashMap) list.items.get(0)).containsKey("image"));

		list.findViewById(R.id.header_button_sort).performClick();
		list.findViewById(R.id.button_order_by_startdate).performClick();
		// Start-date order puts the earliest start first, and that is not the first title of the
		// default order.
		assertEquals("Sisi Museum in der Hofburg", titles(list).get(0));

		list.finish();
		// The reopened list keeps start-date order, so the choice outlives the activity.
		assertEquals("Sisi Museum in der Hofburg", titles(openEvents(menu)).get(0));
	}

	@Test
	public void feedIsImportedOncePerRunAndRowStarsKeepFavourites() {
		Activity menu = AppRun.startApp();
		EventsActivity list = openEvents(menu);
		View star = list.listView.getChildAt(0).findViewById(R.id.location_item_favorite_container);
		star.performClick();
		assertEquals(R.drawable.ic_favorite_on, ((HashMap) list.items.get(0)).get("favorite"));

		// One event row is deleted straight from the vienna_events table. If the second open
		// imported the feed again, the row would come back, so 28 events prove it does not.
		new EventDatabase(list).getWritableDatabase().delete("vienna_events", "id=1010", null);
		list.finish();
		EventsActivity again = openEvents(menu);
		// the same run imports no more, and the favourite keeps its star
		assertEquals(28, again.events.size());
		// The star is still on in the new activity, so the favourite is stored apart from the
		// list's rows.
		assertEquals(R.drawable.ic_favorite_on, ((HashMap) again.items.get(0)).get("favorite"));
		again.listView.getChildAt(0).findViewById(R.id.location_item_favorite_container).performClick();
		assertEquals(R.drawable.ic_favorite_off, ((HashMap) again.items.get(0)).get("favorite"));
	}

	@Test
	@Config(qualifiers = "de-rAT")
	public void headerFieldFiltersByTitleOrAddressInGermanToo() {
		EventsActivity list = openEvents();
		// The de-rAT qualifier switches the resources to German, which shows in the header title.
		assertEquals("Veranstaltungen", ((TextView) list.findViewById(R.id.header_bar_title)).getText().toString());
		filter(list, "stephans");
		assertEquals(View.VISIBLE, list.findViewById(R.id.header_search_edittext).getVisibility());
		AppRun.idleUntil(() -> list.loadTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		// Not every expected title contains the word, so the filter also matches the address.
		assertEquals(Arrays.asList("Führung durch die Katakomben", "Jedermann auf dem Stephansplatz",
				"Orgelkonzert im Stephansdom", "Wiener Kulturtage"), titles(list));
	}

	@Test
	public void advancedSearchSendsItsChoicesToTheFeedSearchAndListsTheAnswer() {
		EventsActivity list = openEvents();
		list.findViewById(R.id.header_button_advance_search).performClick();
		assertTrue(list.slidingMenu.isMenuShowing());
		((RadioButton) list.slidingMenu.findViewById(R.id.advance_search_tomorow)).setChecked(true);
		checkCategories(list.slidingMenu, "Music and dance", "Theatre and drama");
		// Resetting first means only toasts from this search are counted.
		ShadowToast.reset();
		button(list.slidingMenu, list.getString(R.string.event_search_start)).performClick();
		awaitSearch();
		// tomorrow's music and theatre, the one with a picture first
		assertEquals(Arrays.asList("Orgelkonzert im Stephansdom", "Jedermann auf dem Stephansplatz"), titles(list));

		// one search, no reloading
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After extra idling there is exactly one toast and the feed task has stopped, so the
		// answer did not start another search.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(EventFeedTask.loading);

		// the header field now filters the answer in memory
		filter(list, "theater");
		// The filter now narrows the search answer that is held in memory, and not the full
		// imported list.
		AppRun.idleUntil(() -> list.loadTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		assertEquals(Arrays.asList("Jedermann auf dem Stephansplatz"), titles(list));
	}

	/** Picks a date, days from today, in the date dialog that the button opens. */
	private static void pickDate(View button, int days) {
		// The button opens an AlertDialog with a DatePicker. Calendar months and DatePicker months
		// both count from 0, so the values pass straight through. OK applies the date, and idling
		// runs its handler.
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void dateRangeAndDistrictNarrowTheSearchAndNoMatchShowsTheHint() {
		EventsActivity list = openEvents();
		View menu = list.slidingMenu;
		list.findViewById(R.id.header_button_advance_search).performClick();
		pickDate(menu.findViewById(R.id.advance_search_from_bt), 3);
		pickDate(menu.findViewById(R.id.advance_search_to_bt), 5);
		// Picking a from-date switches the radio group from today to the range choice.
		assertTrue(((RadioButton) menu.findViewById(R.id.advance_search_from)).isChecked());
		assertFalse(((RadioButton) menu.findViewById(R.id.advance_search_today)).isChecked());
		((Spinner) menu.findViewById(R.id.advance_search_bezirk)).setSelection(7);
		button(menu, list.getString(R.string.event_search_start)).performClick();
		awaitSearch();
		// Neubau, in three to five days: the museum, not the children's theatre of today
		assertEquals(Arrays.asList("Schiele im Leopold Museum"), titles(list));

		list.findViewById(R.id.header_button_advance_search).performClick();
		((EditText) menu.findViewById(R.id.advance_search_text)).setText("Zirkus");
		button(menu, list.getString(R.string.event_search_start)).performClick();
		awaitSearch();
		assertEquals(0, titles(list).size());
		// With no rows left, the list shows the empty container with the event_empty message.
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty_container).getVisibility());
		assertEquals(list.getString(R.string.event_empty), ((TextView) list.findViewById(R.id.list_empty_message)).getText().toString());
	}

	@Test
	public void searchWordsWithASpaceOrAnUmlautReachTheFeedWhole() {
		EventsActivity list = openEvents();
		View menu = list.slidingMenu;
		list.findViewById(R.id.header_button_advance_search).performClick();
		// Only an end date is picked, three days ahead.
		pickDate(menu.findViewById(R.id.advance_search_to_bt), 3);
		((Spinner) menu.findViewById(R.id.advance_search_bezirk)).setSelection(1);
		((EditText) menu.findViewById(R.id.advance_search_text)).setText("Konzert Stephansdom");
		button(menu, list.getString(R.string.event_search_start)).performClick();
		awaitSearch();
		assertEquals(Arrays.asList("Orgelkonzert im Stephansdom"), titles(list));

		// the district leaves out the guided tour of the Naschmarkt; the play is a "Freilichtaufführung"
		list.findViewById(R.id.header_button_advance_search).performClick();
		((EditText) menu.findViewById(R.id.advance_search_text)).setText("Führung");
		button(menu, list.getString(R.string.event_search_start)).performClick();
		awaitSearch();
		assertEquals(Arrays.asList("Jedermann auf dem Stephansplatz", "Führung durch die Katakomben"), titles(list));
	}
}
