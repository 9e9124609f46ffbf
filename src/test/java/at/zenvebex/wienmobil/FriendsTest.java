package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.StoragePaths;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** The main menu's categories, the friends category ticked in the menu (once) and opened. */
	static MapFriendsActivity openFriendsMap(Activity menu) {
		menu.findViewById(R.id.main_category_button).performClick();
		Activity categories = AppRun.next(menu);
		GridView grid = (GridView) categories.findViewById(R.id.category_listview);
		if (!AppRun.screen(categories).contains("\n" + categories.getString(R.string.friends))) {
			categories.findViewById(R.id.header_button_plus).performClick();
			PlaceViews.row(PlaceViews.menuGrid(categories), "FRIEND")
					.findViewById(R.id.category_favorite_container).performClick();
			categories.findViewById(R.id.header_button_plus).performClick();
		}
		grid.performItemClick(PlaceViews.row(grid, "FRIEND"), 0, 0);
		return (MapFriendsActivity) AppRun.next(categories);
	}

	/** Signed in with Facebook on the profile screen, then on the friends map with its pins. */
	static MapFriendsActivity signedInFriendsMap() {
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		ProfileActivity profile = ProfileTest.openProfile(menu);
		ProfileTest.tap(profile, "Log in with Facebook");
		AppRun.idleUntil(() -> profile.findViewById(R.id.profile_facebook_logged).isShown(), 30000);
		MapFriendsActivity map = openFriendsMap(menu);
		AppRun.idleUntil(() -> !MapTouch.markers(map.googleMap).isEmpty(), 30000);
		return map;
	}

	/** The rows of the friends list: name, current location, distance. */
	static List<String> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.list_listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.location_item_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.location_item_description)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.location_item_distance)).getText());
		}
		return rows;
	}

	/**
	 * Job: a pin per friend at the latest check-in in Vienna, with the friend's picture, close
	 * ones in one numbered pin; the list button lists the friends in view.
	 */
	@Test
	public void friendsMapPinsTheLatestCheckInsAndListsThoseInView() {
		MapFriendsActivity map = signedInFriendsMap();
		List<String> pins = new ArrayList<String>();
		for (Marker marker : MapTouch.markers(map.googleMap))
			pins.add(marker.getTitle() + " " + marker.getPosition().latitude);
		pins.sort(null);
		// Lukas and Markus, 60 m apart on Stephansplatz, share one pin (under the newer check-in);
		// Jakob's newest check-in is in Salzburg, so his pin is at Schönbrunn
		assertEquals("[Anna Steiner 48.20345, Jakob Bauer 48.18486, Lukas Hofer 48.2088, Sophie Wagner 48.21665]",
				pins.toString());
		for (String picture : new String[] { "100003_q.jpg", "100004_q.jpg", "100005_q.jpg" })
			assertTrue(picture, new File(StoragePaths.storageRoot + "images/" + picture).exists());

		map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.2085, 16.3731), 17));
		map.findViewById(R.id.header_button_list).performClick();
		assertEquals("[Markus Gruber|Wien|0.00 km, Lukas Hofer|Wien|0.06 km]", rows(AppRun.next(map)).toString());
	}

	/** Job: the friends nearest first, filtered by name or place in the header search field. */
	@Test
	public void friendsListIsNearestFirstAndFilteredBySearch() {
		MapFriendsActivity map = signedInFriendsMap();
		map.findViewById(R.id.header_button_list).performClick();
		ListFriendsActivity list = (ListFriendsActivity) AppRun.next(map);
		assertEquals("[Markus Gruber|Wien|0.00 km, Lukas Hofer|Wien|0.06 km, Anna Steiner||1.21 km, "
				+ "Sophie Wagner|Wien|1.93 km, Jakob Bauer|Salzburg|5.23 km]", rows(list).toString());

		EditText search = (EditText) list.findViewById(R.id.header_search_edittext);
		search.setText("Salz");
		assertEquals("[Jakob Bauer|Salzburg|5.23 km]", rows(list).toString());
		search.setText("anna");
		assertEquals("[Anna Steiner||1.21 km]", rows(list).toString());
		search.setText("Berlin");
		assertTrue(list.findViewById(R.id.list_empty_container).isShown());

		list.findViewById(R.id.header_button_map).performClick();
		assertTrue(list.isFinishing());
	}

	/**
	 * Without a Facebook sign-in the friends map asks for one and leads to the profile; without
	 * the Facebook app the map and the profile offer its install.
	 */
	@Test
	public void friendsNeedAFacebookSignInAndTheFacebookApp() {
		Activity menu = AppRun.startApp();
		MapFriendsActivity map = openFriendsMap(menu);
		assertTrue(MapTouch.markers(map.googleMap).isEmpty());
		assertEquals(map.getString(R.string.facebook_logged_required),
				((TextView) ProfileTest.dialog().findViewById(android.R.id.message)).getText().toString());
		ProfileTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ProfileActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		shadowOf(menu.getPackageManager()).removePackage("com.facebook.katana");
		openFriendsMap(menu);
		assertEquals(map.getString(R.string.facebook_requirement),
				((TextView) ProfileTest.dialog().findViewById(android.R.id.message)).getText().toString());
		ProfileActivity profile = ProfileTest.openProfile(menu);
		ProfileTest.tap(profile, "Log in with Facebook");
		assertEquals(profile.getString(R.string.facebook_requirement),
				((TextView) ProfileTest.dialog().findViewById(android.R.id.message)).getText().toString());
		ProfileTest.press(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(profile).getNextStartedActivity();
		assertEquals("market://details?id=com.facebook.katana", store.getDataString());
		assertFalse(profile.findViewById(R.id.profile_facebook_logged).isShown());
	}
}
