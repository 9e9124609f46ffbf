/*
 * Tests the place detail screen by opening it with an intent that carries a category and a uid,
 * then reading its property rows back as "label=value" strings from a walk over each row's views.
 * The first test reaches the screen from a category list and checks the header, the logo colour,
 * the rows, and the intents that the links and the map button start. The second opens uid 1 of
 * every category listed and compares the joined rows. The third checks a hospital's list of
 * departments and ambulances. The helpers keep no state and read only the activity passed to them.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.CategoryType;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {

	/** The detail of a place, opened as the lists open it. */
	static Activity detail(Activity from, CategoryType type, long uid) {
		// The category goes in as the enum itself under "DATATYPE". The map intent checked later
		// carries it as a string, so the two intents hold the category in different forms.
		return AppRun.open(new Intent(from, DetailActivity.class).putExtra("DATATYPE", type).putExtra("uid", uid));
	}

	/** Each property row as its texts joined by '='. */
	static List<String> rows(Activity detail) {
		// Each direct child of the properties layout becomes one string. For example, a row with
		// the texts "Phone" and "+431 512 00 81" becomes "Phone=+431 512 00 81".
		List<String> rows = new ArrayList<>();
		// A row whose value is empty still yields its label and an empty part, as in
		// "Inscription=". A child that holds no TextView yields "".
		ViewGroup properties = (ViewGroup) detail.findViewById(R.id.detail_properties_layout);
		for (int i = 0; i < properties.getChildCount(); i++)
			rows.add(String.join("=", texts(properties.getChildAt(i), new ArrayList<>())));
		return rows;
	}

	/**
	 * A pre-order walk: a TextView's own text is added before any of its children's texts. Labels
	 * therefore come before values only when the layout places them first. The walk appends to the
	 * list it is given, so rows() passes a fresh list for each row.
	 */
	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}

	/** Follows the link of a row's text, as a tap on it does: the action and address it sends. */
	private static String follow(Activity detail, int row, int id) {
		// The row index counts children of the same properties layout that rows() reads, so index
		// 1 is the second string in that list.
		TextView link = (TextView) ((ViewGroup) detail.findViewById(R.id.detail_properties_layout)).getChildAt(row).findViewById(id);
		((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
		// getNextStartedActivity hands back the most recent intent the activity started. The click
		// on the span must have started one, otherwise the next line fails on null.
		Intent sent = shadowOf(detail).getNextStartedActivity();
		// Produces, for example, "android.intent.action.VIEW tel:+4315120081": the action and the
		// data URI separated by one space.
		return sent.getAction() + " " + sent.getData();
	}

	/** From the list: logo on the category colour, name, address and labelled rows; links open their apps; the map button the place's map. */
	@Test
	public void aDetailShowsThePlaceAndItsLinksOpenTheirApps() {
		// openList fixes the position and ticks this category as a favourite, so the list it
		// returns holds restaurants.
		Activity list = PlaceListTest.openList("RESTAURANT");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		// The names must appear exactly and in this order before the first row is tapped, so the
		// tap opens Restaurant Haas-Haus.
		PlaceViews.waitNames(rows, "Restaurant Haas-Haus", "Figlmüller", "Plachutta");
		PlaceViews.tap(rows, 0);
		Activity detail = AppRun.next(list);
		assertEquals("Restaurants", PlaceViews.text(detail, R.id.header_bar_title));
		assertEquals("Restaurant Haas-Haus", PlaceViews.text(detail, R.id.detail_name));
		assertEquals("Stephansplatz 12", PlaceViews.text(detail, R.id.detail_address));
		// The logo container's background must be a plain ColorDrawable for the cast to work. Its
		// colour must equal the pin_gray resource.
		assertEquals(detail.getResources().getColor(R.color.pin_gray),
				((ColorDrawable) detail.findViewById(R.id.detail_logo_container).getBackground()).getColor());
		assertEquals(List.of("Opening hours=Mo-So 12-24", "Phone=+431 512 00 81", "Email=restaurant@example.at", "Web=https://www.wien.info"), rows(detail));

		// The row shows the number with spaces, but the link sends it without them: "+431 512 00
		// 81" becomes tel:+4315120081.
		assertEquals(Intent.ACTION_VIEW + " tel:+4315120081", follow(detail, 1, R.id.detail_item_phone_number));
		assertEquals(Intent.ACTION_VIEW + " mailto:restaurant@example.at", follow(detail, 2, R.id.detail_item_email_address));
		assertEquals(Intent.ACTION_VIEW + " https://www.wien.info", follow(detail, 3, R.id.detail_item_web_url));

		detail.findViewById(R.id.header_button_map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapDetailActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("RESTAURANT", map.getStringExtra("DATATYPE"));
		// The uid travels as a long. Passing 0 as the default means a missing extra fails the
		// assertion instead of matching.
		assertEquals(1L, map.getLongExtra("uid", 0));
	}

	/** Each category's rows: the label and the value of the field that the label names (first row of each table). */
	@Test
	public void eachCategoryLabelsItsOwnFields() {
		// Names and expected rows alternate, so the array length must stay even for the loop's i +
		// 1 to stay in range. An empty string, as for DRINKING_FOUNTAINS, means the screen shows
		// no property rows. Repeated labels, as under MARKETS, are separate rows kept in screen
		// order.
		String[] expected = {
			"BEACH", "Web=https://www.wien.gv.at/freizeit/baeder/",
			"DISABLED_PARKING", "Validity=Mo-Fr 8-18; Number of places=2; Description=Two spaces in front of the building.; Web=https://www.wien.gv.at/verkehr/; Category=General",
			"CAMPSITE", "House number=80; Phone=+431 512 00 11; Web=https://www.wien.info",
			"CARSHARING", "Number of vehicles=3; Category=Station; Web=https://www.wien.gv.at/verkehr/",
			"DEFIBRILLATORS", "Location=At the ticket hall; Reference=Accessible during operating hours",
			"DANUBE_ISLAND", "Type=Bathing area; Topography=Flat gravel shore",
			"ARTWORKS", "Description=Baroque memorial column on the Graben.; Type=Monument; Colloquial name=Dreifaltigkeitssäule; Biography=Designed after the plague of 1679.; Inscription=; About the artwork=Column of clouds with angels, crowned by the Holy Trinity.; Materials=Marble, gilded copper; Year=1679-1693; Age=17th century; Artist=Matthias Rauchmiller, Johann Bernhard Fischer von Erlach; Short description=Vowed by Emperor Leopold I.; Literature=Dehio Wien I",
			"MARKETS", "Products=Fruit, vegetables, fish, delicatessen; Sustainable shopping=Mo-Fr 6-19:30, Sa 6-17; Web=https://www.wien.gv.at/wirtschaft/marktamt/; Web=https://www.wien.gv.at/umwelt/; Web=https://www.wien.gv.at/umwelt/klimaschutz/",
			"MUSEUMS_AND_COLLECTIONS", "Web=https://www.dommuseum.at",
			"PUBLIC_RESTROOM", "Opening hours=6-24; Department=MA 48; Category=Barrier-free; Phone=+431 4000 8048; Web=https://www.wien.gv.at/umwelt/ma48/",
			"PARK_AND_RIDE", "Operator=WIPARK; Web=https://www.wipark.at",
			"PARK", "Area=65000 m²; Opening hours=always open; Phone=+431 4000 8042; Web=https://www.wien.gv.at/umwelt/parks/",
			"POLICE", "Web=https://www.polizei.gv.at",
			"DOG_AREA", "Phone=+431 4000 8042; Park=Stadtpark; Area=600 m²; Enclosure=fenced; Web=https://www.wien.gv.at/umwelt/parks/",
			"SWIMMING_POOL", "Web=https://www.wien.gv.at/freizeit/baeder/",
			"SIGHTS", "Web=https://www.stephanskirche.at",
			"PLAYGROUND", "Opening hours=7-21; Web=https://www.wien.gv.at/umwelt/parks/",
			"CITY_WALK", "Information=Walk around St. Stephen's Cathedral and the Graben.; Web=https://www.wien.info",
			"TAXI_RANK", "Period of time=0-24; Number of places=6",
			"DRINKING_FOUNTAINS", "",
			"FASTFOOD", "Opening hours=Mo-Sa 8:30-19:30; Phone=+431 512 00 31; Email=office@example.at",
			"ATM", "Type=Bankomat",
			"ORGANIC_FOOD", "Opening hours=Mo-Fr 8-19, Sa 8-17; Phone=+431 512 00 61; Web=https://www.wien.info",
			"CAFE", "Phone=+431 512 00 01",
			"HOTDOG", "Phone=+431 512 00 41",
			"CINEMA", "Email=kino@example.at; Phone=+431 512 00 21; Web=https://www.gartenbaukino.at",
			"COLLECTION_FACILITIES", "Web=https://www.wien.gv.at/umwelt/ma48/; Description=Containers for paper, glass and metal.",
			"HAZARDOUS_WASTE_COLLECTION", "Opening hours=Sa 8-12; Phone=+431 4000 8048; Reference=Household quantities only; Web=https://www.wien.gv.at/umwelt/ma48/",
			"MISTPLATZ", "Opening hours=Mo-Sa 7-18",
			"BICYCLE_PARKING", "Number of bikes=12",
			"BICYCLING_FACILITIES", "Feature=Radweg",
			"BICYCLING_TOPICS", "Description=Cycle route along the Danube Canal.",
			"CHURCH", "Type=Cathedral; Main category=Christian; Sub-category=Roman Catholic; Web=https://www.stephanskirche.at",
			"PUBLIC_WLAN", "Web=https://www.wien.gv.at/wlan/",
			"LOST_AND_FOUND", "Description=Lost property of the whole city; District office=Magistratsabteilung 48; Opening hours=Mo-Fr 8-15:30; Web=https://www.fundservice.wien.at",
			"PHARMACIES", "Opening hours=Mo-Fr 8-18, Sa 8-12; Phone=+431 512 00 71; Email=apotheke@example.at",
			"TOP_LOCATIONS", "Description=343 steps up to the tower room.; Phone=+431 512 01 01; Email=info@example.at; Web=https://www.stephanskirche.at",
			"HOTEL", "Phone=+431 512 00 51; Email=hotel@example.at; Web=https://www.hotelstephansplatz.at",
		};
		// One started app supplies the launching activity for every category. Each detail is a new
		// activity opened from it.
		Activity menu = AppRun.startApp();
		for (int i = 0; i < expected.length; i += 2) {
			Activity detail = detail(menu, CategoryType.valueOf(expected[i]), 1);
			// The category name is the assertion message, so a mismatch names the table whose
			// labels differ.
			assertEquals(expected[i], expected[i + 1], String.join("; ", rows(detail)));
		}
	}

	/** A hospital lists its department and ambulances with their numbers, written the international way. */
	@Test
	public void aHospitalListsItsAmbulanceNumbers() {
		Activity detail = detail(AppRun.startApp(), CategoryType.HOSPITAL_CLINIC, 1);
		ListView ambulances = (ListView) detail.findViewById(R.id.detail_listView);
		// The department entry has no phone key and each ambulance entry has one. The key order
		// inside each brace is whatever the maps' toString gives.
		assertEquals("[{name=Emergency department, title=Department}, "
				+ "{phone=+43 1 40400 1964, name=Emergency outpatients, title=Ambulance}, "
				+ "{phone=+43 1 40400 7931, name=Eye outpatients, title=Ambulance}]", PlaceViews.rows(ambulances).toString());
		// getView with a null convertView builds a fresh row for that position only. The
		// department row, which has no phone, hides the second container, while an ambulance row
		// shows it.
		View first = ambulances.getAdapter().getView(0, null, ambulances);
		assertEquals(View.GONE, first.findViewById(R.id.detail_complex_container_2).getVisibility());
		View second = ambulances.getAdapter().getView(1, null, ambulances);
		assertEquals(View.VISIBLE, second.findViewById(R.id.detail_complex_container_2).getVisibility());
	}
}
