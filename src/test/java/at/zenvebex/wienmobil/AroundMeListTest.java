package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AroundMeListTest {

	/** Starts the app at a position and opens the around-me list from the around-me map. */
	private static Activity openList(double latitude, double longitude) {
		AppRun.setLocation(latitude, longitude);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_aroundme_button).performClick();
		Activity map = AppRun.next(menu);
		map.findViewById(R.id.header_button_list).performClick();
		return AppRun.next(map);
	}

	/** Picks categories in the list's menu and closes it, which reloads the list. */
	private static void choose(Activity list, String... categories) {
		list.findViewById(R.id.header_button_plus).performClick();
		for (String category : categories)
			PlaceViews.row(PlaceViews.menuGrid(list), category).performClick();
		list.findViewById(R.id.header_button_plus).performClick();
	}

	/** The places of the chosen categories and the stops within the radius, nearest first; a row opens its detail. */
	@Test
	public void chosenPlacesAndStopsWithinTheRadiusAreListedNearestFirst() {
		Activity list = openList(48.2085, 16.3731);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		choose(list, "SIGHTS", "STOPS", "CAFE");
		PlaceViews.waitNames(rows, "St. Stephen's Cathedral", "Stephansplatz", "Aida Stock-im-Eisen-Platz");
		assertEquals("0.07 km", PlaceViews.rows(rows).get(1).get("distance"));
		assertEquals(View.GONE, list.findViewById(R.id.list_empty_container).getVisibility());

		PlaceViews.tap(rows, 1);
		assertEquals(DetailTransitActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		PlaceViews.tap(rows, 2);
		Activity detail = AppRun.next(list);
		assertEquals("Aida Stock-im-Eisen-Platz", PlaceViews.text(detail, R.id.detail_name));
	}

	/** With nothing inside the radius the message names it, above the nearest places farther away if there are any. */
	@Test
	public void theEmptyMessageNamesTheRadius() {
		Activity list = openList(48.2100, 16.3731);
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		AppRun.idleUntil(() -> PlaceViews.text(list, R.id.list_empty_message).length() > 0, 30000);
		assertEquals("Nothing within 100 m. ", PlaceViews.text(list, R.id.list_empty_message));
		assertEquals(View.GONE, rows.getVisibility());

		choose(list, "SIGHTS");
		PlaceViews.waitNames(rows, "St. Stephen's Cathedral");
		assertEquals("Nothing within 100 m. The nearest places farther away are shown.", PlaceViews.text(list, R.id.list_empty_message));
		assertEquals(View.VISIBLE, rows.getVisibility());
	}

	/**
	 * A parent takes its children along; a colour is kept for the category; 'store' keeps the
	 * choice as the favourite categories and 'reset' brings them back, each asking first until
	 * 'don't show again' is ticked.
	 */
	@Test
	public void theMenuTogglesColoursStoresAndResets() {
		Activity list = openList(48.2085, 16.3731);
		choose(list, "RECYCLING", "SIGHTS");
		assertEquals("[SIGHTS, RECYCLING, COLLECTION_FACILITIES, HAZARDOUS_WASTE_COLLECTION, MISTPLATZ]", types(MapARoundMeActivity.selectedCategories));
		GridView menu = PlaceViews.menuGrid(list);
		PlaceViews.row(menu, "SIGHTS").findViewById(R.id.category_item_logo_container).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_color_violet).performClick();
		for (Place place : MapARoundMeActivity.selectedCategories)
			if (place.getType() == CategoryType.SIGHTS)
				assertEquals(R.color.pin_violet, place.getColorRes());
		assertEquals("violet", new CategoryDatabase(list).getCategory(CategoryType.SIGHTS).getColorName());

		assertEquals("The selected categories have been stored.", press(list, R.string.category_store));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[SIGHTS, RECYCLING, COLLECTION_FACILITIES, HAZARDOUS_WASTE_COLLECTION, MISTPLATZ]", types(new CategoryDatabase(list).getFavorites()));

		choose(list, "RECYCLING");
		assertEquals("[SIGHTS]", types(MapARoundMeActivity.selectedCategories));
		assertNull(press(list, R.string.category_store));
		assertEquals("[SIGHTS]", types(new CategoryDatabase(list).getFavorites()));

		choose(list, "CAFE");
		assertEquals("The stored categories have been restored.", press(list, R.string.category_reset));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[SIGHTS, CAFE]", types(MapARoundMeActivity.selectedCategories));
		press(list, R.string.category_reset);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[SIGHTS]", types(MapARoundMeActivity.selectedCategories));
		assertEquals(false, PlaceViews.rows(menu).get(PlaceViews.names(menu).indexOf("Coffee houses")).get("favorite"));
	}

	/** Clicks a menu button: the message of the dialog that it opens, with 'don't show again' ticked, or null. */
	private static String press(Activity list, int label) {
		ArrayList<View> found = new ArrayList<>();
		((View) PlaceViews.menuGrid(list).getParent()).findViewsWithText(found, list.getString(label), View.FIND_VIEWS_WITH_TEXT);
		ShadowAlertDialog.reset();
		found.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null)
			return null;
		((CheckBox) dialog.findViewById(R.id.dialog_donot_show_again_checkbox)).setChecked(true);
		return ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String types(List<?> categories) {
		TreeSet<CategoryType> types = new TreeSet<>();
		for (Object place : categories)
			types.add(((Place) place).getType());
		return types.toString();
	}
}
