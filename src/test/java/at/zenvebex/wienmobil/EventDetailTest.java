/*
 * Robolectric tests that open an event's detail screen from the events list and drive it by taps.
 * They cover the header, the property rows, the picture, the calendar, link, favourite and map
 * buttons, and the category row's dialog that leads to a category search screen. Each test starts
 * the app through EventListTest.openEvents and picks a row with tapRow. After each tap it reads
 * the intent Robolectric recorded for the started screen. Background work is awaited with
 * AppRun.idleUntil and a 30-second limit. tapRow and onlyFrontGetsFixes are reused by EventMapTest
 * and EventListTest.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.model.Event;

@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

	/** Taps the list row at that position. */
	static Intent tapRow(EventSearchActivity list, int position) {
		// Clicks through the ListView's item listener, passing the row's child view and an id of
		// 0. getChildAt counts only laid-out rows, so the position must be among the rows
		// currently shown. The started intent is then taken from Robolectric's queue, so a second
		// call with no new start returns null.
		list.listView.performItemClick(list.listView.getChildAt(position), position, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	/** The detail's property row at that position. */
	static View row(DetailEventActivity detail, int i) {
		// Rows follow the property layout's child order. For the event in the first test, index 0
		// is the date, 1 the category, 2 the link and 3 the description.
		return ((ViewGroup) detail.findViewById(R.id.detail_properties_layout)).getChildAt(i);
	}

	private static String text(View row, int id) {
		// Fails with a ClassCastException when the id names a view that is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheEventAndItsRowsAct() {
		EventsActivity list = EventListTest.openEvents();
		// setup() takes the detail through create, start and resume with the list's click intent.
		// The controller is kept so that a pause and resume can be replayed later for the
		// visited-link colour.
		ActivityController<DetailEventActivity> controller = Robolectric.buildActivity(DetailEventActivity.class, tapRow(list, 2)).setup();
		DetailEventActivity detail = controller.get();
		assertEquals("Konzert im Arkadenhof", text(detail.getWindow().getDecorView(), R.id.detail_name));
		assertEquals("Friedrich-Schmidt-Platz 1\n1010 Wien", text(detail.getWindow().getDecorView(), R.id.detail_address));
		// Four property rows are expected for this event, and each is checked by its index below.
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.detail_properties_layout)).getChildCount());
		assertEquals(detail.event.getStartDate() + " to " + detail.event.getStartDate(), text(row(detail, 0), R.id.detail_item_text_value));
		assertEquals("Musik und Tanz", text(row(detail, 1), R.id.detail_item_text_value));
		assertEquals("www.wien.gv.at", text(row(detail, 2), R.id.detail_item_text_value));
		assertEquals("Sommerkonzert der Wiener Symphoniker.\nEintritt frei.", text(row(detail, 3), R.id.detail_item_text_value));

		ImageView picture = (ImageView) detail.findViewById(R.id.detail_logo);
		// The logo loads in the background, so the test waits until a BitmapDrawable has replaced
		// whatever was shown before, and only then clicks it.
		AppRun.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable, 30000);
		picture.performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals("image/*", big.getType());
		assertTrue(big.getData().getPath().endsWith("/images/1001.jpg"));

		// The date row's icon starts a calendar insert. The title, beginTime and eventLocation
		// extras carry the event's name, its start in milliseconds and its place, street and city
		// text.
		row(detail, 0).findViewById(R.id.detail_item_icon_container).performClick();
		Intent calendar = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals("Konzert im Arkadenhof", calendar.getStringExtra("title"));
		assertEquals(detail.event.getStartMillis(), calendar.getLongExtra("beginTime", 0));
		assertEquals("Rathaus, Friedrich-Schmidt-Platz 1 Vienna, Austria", calendar.getStringExtra("eventLocation"));

		row(detail, 2).findViewById(R.id.detail_item_icon_container).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(detail.event.getLink(), page.getDataString());
		// The link row's colour is read only after the pause and resume that follow opening the
		// page, and is compared with link_visited_color.
		controller.pause().resume();
		assertEquals(detail.getResources().getColor(R.color.link_visited_color),
				((TextView) row(detail, 2).findViewById(R.id.detail_item_text_value)).getCurrentTextColor());

		detail.findViewById(R.id.detail_favorite).performClick();
		// A fresh FavoriteDatabase on the same context reads the stored state, so this proves the
		// star wrote to the database and not only to the view.
		assertTrue(new FavoriteDatabase(detail).isFavorite(detail.event));

		detail.findViewById(R.id.header_button_map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapEventDetailActivity.class.getName(), map.getComponent().getClassName());
		// The map screen gets the event through the uid extra. The value 1001 is the same as the
		// picture file name checked above.
		assertEquals(1001, map.getLongExtra("uid", 0));
	}

	/**
	 * Robolectric leaves the screens behind resumed; on a device they are paused and only the front
	 * screen's location receiver gets the fixes.
	 */
	static void onlyFrontGetsFixes(BaseActivity front) {
		// Every receiver registered on the application is checked. Each LocationReceiver whose
		// activity field is not the front screen is unregistered, so a later AppRun.setLocation
		// reaches only that screen's rows.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (receiver.broadcastReceiver instanceof LocationReceiver && ((LocationReceiver) receiver.broadcastReceiver).activity != front)
				RuntimeEnvironment.getApplication().unregisterReceiver(receiver.broadcastReceiver);
	}

	/** The category dialog of the detail's category row, with its rows laid out. */
	static ListView categoryDialog(DetailEventActivity detail) {
		// The category row's icon opens the dialog. Idling the main looper lets its ListView lay
		// out rows before getChildAt is used.
		row(detail, 1).findViewById(R.id.detail_item_icon_container).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Returns the list of the newest dialog, so this must run right after the click, with no
		// other dialog opened in between.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
	}

	@Test
	public void categoryRowSearchesOneTappedOrSeveralCheckedCategories() {
		EventsActivity list = EventListTest.openEvents();
		EventListTest.filter(list, "eistraum");
		// Setting the filter text reloads the list. The wait lasts until that load has finished,
		// so row 0 is the filtered event.
		AppRun.idleUntil(() -> list.loadTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		DetailEventActivity detail = (DetailEventActivity) AppRun.open(tapRow(list, 0));
		ListView categories = categoryDialog(detail);
		// "Märkte und Feste, Kinder und Familie"
		assertEquals(4, categories.getChildCount());
		// Row 2 of the dialog reads Kinder. A plain tap on a row starts a category search for that
		// row's text alone.
		assertEquals("Kinder", text(categories.getChildAt(2), android.R.id.text1));
		categories.getChildAt(2).performClick();
		// AppRun.next gives the screen the detail just started.
		EventCatSearchActivity kids = (EventCatSearchActivity) AppRun.next(detail);
		AppRun.idleUntil(() -> kids.searchTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		assertEquals("Kinder", kids.eventCat);
		// The category search lists every event matching Kinder, in the order the list shows them.
		assertEquals(Arrays.asList("Kindertheater im Dschungel", "Wiener Eistraum", "Spielefest im Stadtpark",
				"Weihnachtsbasteln im Rathaus", "Kinderkonzert im Musikverein", "Wiener Kulturtage", "Lesung für Kinder"),
				EventListTest.titles(kids));

		// Reopening the dialog gives fresh rows. The checkboxes are ticked through their parent
		// views, and OK sends the checked names joined by a comma in the EVENT_CAT extra.
		categories = categoryDialog(detail);
		((View) categories.getChildAt(1).findViewById(R.id.event_cat_search_checkbox).getParent()).performClick();
		((View) categories.getChildAt(2).findViewById(R.id.event_cat_search_checkbox).getParent()).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handler start the search screen before the intent is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Märkte,Familie", shadowOf(detail).getNextStartedActivity().getStringExtra("EVENT_CAT"));
	}

	@Test
	public void categoryListPagesFiltersSortsAndMapsItsEvents() {
		EventsActivity list = EventListTest.openEvents();
		EventListTest.filter(list, "kulturtage");
		AppRun.idleUntil(() -> list.loadTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		DetailEventActivity detail = (DetailEventActivity) AppRun.open(tapRow(list, 0));
		// OK is pressed without touching any box, so the search uses the checks the dialog opened
		// with.
		categoryDialog(detail);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EventCatSearchActivity cat = (EventCatSearchActivity) AppRun.next(detail);
		AppRun.idleUntil(() -> cat.searchTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		// all nine of its categories stay checked: 22 events, 20 rows, the rest on scrolling
		assertEquals(22, cat.events.size());
		// Only the first twenty rows are built, and the other two wait for scrolling.
		assertEquals(20, EventListTest.titles(cat).size());
		// walking to Karlsplatz updates each row's distance
		onlyFrontGetsFixes(cat);
		// the GPS tracker takes fixes at least a minute apart
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
		AppRun.setLocation(48.2002, 16.3698);
		// Idling lets the location receiver rewrite the rows' distances.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Rows without an id key, such as an ad row, are skipped. Each event row's distance text
		// must equal that Event's getDistanceKm formatted with two decimals in the default locale.
		for (Object row : cat.items)
			if (((HashMap) row).containsKey("id")) {
				Event event = (Event) cat.events.get(cat.indexOfEvent((Long) ((HashMap) row).get("id")));
				assertEquals(String.format(Locale.getDefault(), "%.2f km", event.getDistanceKm()), ((HashMap) row).get("distance"));
			}
		// Selecting the last row makes the list build its next page, after which all 22 titles are
		// present.
		cat.listView.setSelection(cat.items.size() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(22, EventListTest.titles(cat).size());

		// The sort popup is opened, and picture order puts events with images first. The expected
		// first and last titles come from the test feed.
		cat.findViewById(R.id.header_button_sort).performClick();
		cat.findViewById(R.id.button_order_by_picture).performClick();
		assertEquals("Sisi Museum in der Hofburg", EventListTest.titles(cat).get(0));
		assertEquals("Jazz im Porgy & Bess", EventListTest.titles(cat).get(21));

		// The header filter now searches within this category result. The wait is on the search
		// task, not on a list load task.
		EventListTest.filter(cat, "rathaus");
		AppRun.idleUntil(() -> cat.searchTask.getStatus() == AsyncTask.Status.FINISHED, 30000);
		assertEquals(Arrays.asList("Wiener Eistraum", "Weihnachtsbasteln im Rathaus"), EventListTest.titles(cat));

		// the map shows the categories' events around Karlsplatz, not the open-air cinema there
		cat.findViewById(R.id.header_button_map).performClick();
		MapEventsActivity map = (MapEventsActivity) AppRun.next(cat);
		AppRun.idleUntil(() -> !MapTouch.markers(map.googleMap).isEmpty(), 30000);
		List<String> pins = new ArrayList<String>();
		for (Marker pin : MapTouch.markers(map.googleMap))
			pins.add(pin.getTitle());
		// Marker order is not fixed, so the titles are sorted before they are compared.
		Collections.sort(pins);
		assertEquals(Arrays.asList("Die Zauberflöte in der Staatsoper", "Kinderkonzert im Musikverein"), pins);
	}
}
