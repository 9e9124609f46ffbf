/*
 * Checks car sharing from the category list: the list mixes car2go vehicles fetched from a service
 * with stored car-sharing places, a vehicle row opens a detail with its address and condition
 * rows, and the map button maps the vehicles together with the places. The second test deletes one
 * stored vehicle to show that the fetch is not repeated within a run: a reopened list lacks it,
 * while AppRun.startApp counts as a new start and brings it back.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import com.twotoasters.clusterkraf.InputPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarSharingTest {

	/** The car2go vehicles, fetched from the service, are listed and mapped with the car-sharing places. */
	@Test
	public void vehiclesAreListedAndMappedWithTheCarSharingPlaces() {
		Activity list = PlaceListTest.openList("CARSHARING");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "W-123AB", "Carsharing Schwedenplatz", "W-456CD");
		PlaceViews.tap(rows, 0);
		Activity vehicle = AppRun.next(list);
		assertEquals("Rotenturmstraße 10, 1010 Wien", PlaceViews.text(vehicle, R.id.detail_address));
		assertEquals(List.of("Fuel=78%", "Interior=GOOD", "Exterior=GOOD"), PlaceDetailTest.rows(vehicle));

		list.findViewById(R.id.header_button_map).performClick();
		MapActivity map = (MapActivity) AppRun.next(list);
		// The map is ready once it holds six points, four vehicles and two car-sharing places.
		AppRun.idleUntil(() -> map.routeSegments != null && map.routeSegments.size() == 6, 30000);
		List<String> mapped = new ArrayList<>();
		for (Object item : map.routeSegments) {
			// Each point's tag is a map holding dataType and uid; the labels are sorted before the
			// comparison, so the order of loading does not matter.
			Map<?, ?> marker = (Map<?, ?>) ((InputPoint) item).getTag();
			mapped.add(marker.get("dataType") + " " + marker.get("uid"));
		}
		assertEquals(List.of("CAR2GO 123", "CAR2GO 321", "CAR2GO 456", "CAR2GO 789", "CARSHARING 1", "CARSHARING 2"), mapped.stream().sorted().toList());
	}

	/** The vehicles are fetched once a run: later lists keep the stored ones, and the next start fetches them again. */
	@Test
	public void vehiclesAreFetchedOncePerRun() {
		Activity list = PlaceListTest.openList("CARSHARING");
		ListView rows = (ListView) list.findViewById(R.id.list_listView);
		PlaceViews.waitNames(rows, "W-123AB", "Carsharing Schwedenplatz", "W-456CD");
		// Deletes W-123AB straight from the car2go table, bypassing the app.
		new LocationDatabase(list).getWritableDatabase().delete("car2go", "title_en = ?", new String[] { "W-123AB" });

		Activity again = AppRun.open(new Intent(list, ListActivity.class).putExtra("DATATYPE", CategoryType.CARSHARING.name()));
		// The reopened list lacks W-123AB, so it read the table instead of fetching the vehicles
		// again.
		PlaceViews.waitNames((ListView) again.findViewById(R.id.list_listView), "Carsharing Schwedenplatz", "W-456CD");

		Activity menu = AppRun.startApp();
		Activity restarted = AppRun.open(new Intent(menu, ListActivity.class).putExtra("DATATYPE", CategoryType.CARSHARING.name()));
		// After the new start the deleted vehicle is listed again, which shows that a fresh fetch
		// took place.
		PlaceViews.waitNames((ListView) restarted.findViewById(R.id.list_listView), "W-123AB", "Carsharing Schwedenplatz", "W-456CD");
	}
}
