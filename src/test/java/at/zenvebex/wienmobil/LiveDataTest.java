/*
 * Compares detail screens with live data. For a city-bike station and a district office, the test
 * fetches the service's current answer itself and builds the expected rows from it. For
 * supermarkets, it checks the web link each detail starts. Rows are read through
 * PlaceDetailTest.rows after waiting for a minimum count.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.CategoryType;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {

	/** What the local server answers at a URL. */
	private static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails; the body is decoded as
		// UTF-8, and any I/O error fails the test through the throws clause.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Polls until at least count rows are shown, for up to 30000 ms, then reads them again; any
	 * extra rows are returned too, so callers compare the full list.
	 */
	private static List<String> waitRows(Activity detail, int count) {
		AppRun.idleUntil(() -> PlaceDetailTest.rows(detail).size() >= count, 30000);
		return PlaceDetailTest.rows(detail);
	}

	/** A city-bike station's detail shows its boxes, free bikes and free boxes as the bike service reports them now. */
	@Test
	public void aCityBikeStationShowsItsBikesAndBoxes() throws Exception {
		Activity list = PlaceListTest.openList("CITY_BIKE");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "Stephansplatz", "Schwedenplatz", "Karlsplatz");
		PlaceViews.tap(rows, 0);
		Activity detail = AppRun.next(list);
		// Four rows: boxes, free bikes, free boxes and the description.
		List<String> shown = waitRows(detail, 4);

		// The lazy .*? stops at the first boxes element after id 1, so the groups hold that
		// station's boxes, free boxes and free bikes in the feed's order; the screen shows free
		// bikes before free boxes, hence groups 1, 3, 2.
		Matcher station = Pattern.compile("<id>1</id>.*?<boxes>(\\d+)</boxes><free_boxes>(\\d+)</free_boxes><free_bikes>(\\d+)</free_bikes>")
				.matcher(fetch("http://dynamisch.citybikewien.at/citybike_xml.php"));
		assertTrue(station.find());
		assertEquals(List.of("Boxes=" + station.group(1), "Free bikes=" + station.group(3), "Free boxes=" + station.group(2),
				"Description=Stephansplatz, Ecke Graben"), shown);
	}

	/** A district office shows the time of the figures and, for each service open now, the people waiting at that office. */
	@Test
	public void aDistrictOfficeShowsItsWaitingTimes() throws Exception {
		Activity detail = PlaceDetailTest.detail(AppRun.startApp(), CategoryType.DISTRICT_OFFICE, 2);
		List<String> shown = waitRows(detail, 1);

		List<String> expected = new ArrayList<>();
		// The arrays pair by index: each service path with the label its row shows.
		String[] services = { "passservice", "meldeservice", "parkpickerl" };
		String[] labels = { "Passport service", "Registration service", "Parking permit" };
		for (int i = 0; i < 3; i++) {
			// Each service answers with JSON; the timestamp comes only from the first service, and
			// MBA03 is the field read for the waiting count.
			JSONObject figures = new JSONObject(fetch("http://www.wien.gv.at/wartezeiten/" + services[i] + "/wartezeiten.svc/GetWartezeiten"));
			if (i == 0)
				expected.add("As of=" + figures.getString("Timestamp"));
			int waiting = figures.getInt("MBA03");
			// A closed service adds no row, so one to four rows are expected; 1 waiting gives 1
			// person waiting, and 3 gives 3 people waiting.
			if (figures.getBoolean("IsOpen"))
				expected.add(labels[i] + "=" + waiting + (waiting > 1 ? " people waiting" : " person waiting"));
		}
		assertEquals(expected, shown);
	}

	/** BILLA and MERKUR get the offer links of their pages; the other brands fixed links to their offers. */
	@Test
	public void supermarketsLinkTheirOffers() {
		Activity menu = AppRun.startApp();
		// Expected link prefixes for uid 1 to 4; startsWith lets the first two carry a value after
		// kw=.
		String[] expected = { "http://m.billa.at/Angebote/Aktionen?kw=", "http://m.merkurmarkt.at/Aktionen/Angebote?kw=",
				"http://www.spar.at/de_AT/index/aktionen/SPARAngebote.html", "https://www.hofer.at/de/angebote/preiskick/" };
		// The third row is the web button, labelled Offers, or SPAR for uid 3.
		String[] buttons = { "Web=Offers", "Web=Offers", "Web=SPAR", "Web=Offers" };
		for (int i = 0; i < 4; i++) {
			Activity detail = PlaceDetailTest.detail(menu, CategoryType.SUPPERMARKET, i + 1);
			List<String> shown = waitRows(detail, 3);
			assertEquals(buttons[i], shown.get(2));
			((ViewGroup) detail.findViewById(R.id.detail_properties_layout)).getChildAt(2).findViewById(R.id.detail_web_button).performClick();
			String url = shadowOf(detail).getNextStartedActivity().getDataString();
			assertTrue(url, url.startsWith(expected[i]));
		}
		Activity spar = PlaceDetailTest.detail(menu, CategoryType.SUPPERMARKET, 3);
		// subList(2, 5) covers rows three to five, where uid 3 shows one button per brand.
		assertEquals(List.of("Web=SPAR", "Web=EUROSPAR", "Web=INTERSPAR"), PlaceDetailTest.rows(spar).subList(2, 5));
	}
}
