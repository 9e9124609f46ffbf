package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.services.WienMobileLocationService;

import java.time.Duration;

/** The location service feeding the open screens, and the dialog when every provider is off. */
@RunWith(RobolectricTestRunner.class)
public class ShellLocationTest {

	/** Walking away from a place updates the distance its open detail screen shows. */
	@Test
	public void fixesReachTheOpenScreens() {
		AppRun.setLocation(48.2085, 16.3731);
		MainActivity menu = (MainActivity) AppRun.startApp();
		menu.findViewById(R.id.header_button_advance_search).performClick();
		ShellViews.search(menu, "Hotel Steph", "Hotel Stephansplatz");
		ShellViews.pick(menu, "Hotel Stephansplatz");
		PlaceInfo hotel = ((DetailActivity) AppRun.next(menu)).getPlaceItem();
		AppRun.cover(menu);
		double before = hotel.getDistanceKm();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppRun.setLocation(48.2100, 16.3731);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.2100, AppSettings.currentLocation.getLatitude(), 1e-9);
		assertNotEquals(before, hotel.getDistanceKm(), 0.03);
	}

	/**
	 * A fix within 5 m of the last accepted position changes only the last known one; the screens
	 * hear of a move once the total passes 5 m.
	 */
	@Test
	public void onlyMovesOfMoreThanFiveMetresCount() {
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		Location start = AppSettings.currentLocation;
		WienMobileLocationService.sendLocation(menu, fix(48.20853));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.20853, AppSettings.lastKnownLocation.getLatitude(), 1e-9);
		assertEquals(start, AppSettings.currentLocation);
		WienMobileLocationService.sendLocation(menu, fix(48.20856));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.20856, AppSettings.currentLocation.getLatitude(), 1e-9);
	}

	/** With GPS and network off, each screen asks to turn them on and opens the location settings. */
	@Test
	public void withEveryProviderOffTheGpsDialogOpensTheLocationSettings() {
		Activity menu = AppRun.startApp();
		LocationManager manager = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ShadowDialog.reset();
		Activity about = AppRun.open(new Intent(menu, AboutActivity.class));
		// Shown by the new screen's own check and again on the location service's message.
		assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertEquals(menu.getString(R.string.gps_setting), shadowOf((AlertDialog) dialog).getTitle());
		AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(about).getNextStartedActivity().getAction());
		AlertDialog second = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
		second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
	}

	private static Location fix(double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(16.3731);
		return location;
	}
}
