/*
 * Tests the app start and the main menu. The first test runs the splash screen twice: after
 * AppRun.reset the splash shows the loading hint and fills the location, transit and category
 * databases. A later start skips the hint. Both starts end in MainActivity. The second test clicks
 * each menu button and checks the activity it opens.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The first run sets up the data behind the loading hint; a second run goes to the menu. */
	@Test
	public void firstRunSetsUpDataThenLaterRunsGoToTheMenu() {
		AppRun.reset();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Only a first run shows the loading hint, and the check below confirms the data it waited
		// for.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_data).getVisibility());
		// The wait is bounded at 60000 ms, since setting up the data can take long.
		AppRun.idleUntil(splash::isFinishing, 60000);
		Activity menu = AppRun.next(splash);
		assertTrue(menu instanceof MainActivity);

		assertTrue(count(new LocationDatabase(menu), "sights") > 0);
		assertTrue(count(new WienerLinienDatabase(menu), "wienerlinien_haltestelen") > 0);
		assertFalse(new CategoryDatabase(menu).getAllCategories().isEmpty());

		// The databases now hold rows, so this start must not show the hint.
		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.loading_data).getVisibility() == View.VISIBLE);
		AppRun.idleUntil(again::isFinishing, 60000);
		assertTrue(AppRun.next(again) instanceof MainActivity);
	}

	/** Each of the main menu's six buttons opens its section. */
	@Test
	public void mainMenuButtonsOpenTheirSections() {
		Activity menu = AppRun.startApp();
		// The two arrays pair by index, e.g. index 2 pairs main_events_button with EventsActivity.
		int[] buttons = { R.id.main_aroundme_button, R.id.main_category_button, R.id.main_events_button,
				R.id.main_favorite_button, R.id.main_profile_button, R.id.main_route_button };
		Class<?>[] screens = { MapARoundMeActivity.class, CategoryActivity.class, EventsActivity.class,
				ListFavoriteActivity.class, ProfileActivity.class, RouteSearchActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Activity section = AppRun.next(menu);
			assertEquals(screens[i], section.getClass());
		}
	}

	private static int count(android.database.sqlite.SQLiteOpenHelper helper, String table) {
		// COUNT(*) returns exactly one row, so moveToFirst and column 0 give the count. The table
		// name is concatenated, and only constant names are passed.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}
}
