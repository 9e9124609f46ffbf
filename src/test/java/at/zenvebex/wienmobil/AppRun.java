package at.zenvebex.wienmobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import at.zenvebex.wienmobil.database.AppSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wienmobil.stubserver.StubServer;

/** Runs the app as its user starts it, for the start class and the tests. */
public final class AppRun {

	private AppRun() {
	}

	/** Gives the device a GPS and network fix at the given position. */
	public static void setLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadow.setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			location.setAccuracy(5);
			shadow.simulateLocation(location);
		}
	}

	/** Runs the main looper and waits for background tasks until the condition holds. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Makes the device as a new one: the app's statics that outlive a test under Robolectric are
	 * set back, and the package gets a signature as an installed app has.
	 */
	public static void reset() {
		StubServer.start();
		services.clear();
		AppSettings.preferences = null;
		AppSettings.currentLocation = null;
		AppSettings.lastKnownLocation = null;
		AppSettings.homeLatLng = null;
		AppSettings.mapCenter = null;
		AppSettings.selectedCategories = null;
		AppSettings.categories.clear();
		AppSettings.searchHistory.clear();
		AppSettings.followLocation = false;
		AppSettings.showResetCategoryMessage = false;
		at.zenvebex.wienmobil.fetch.RssFetchTask.running = false;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {
				new Signature(new byte[] { 1 }) };
	}

	/**
	 * Runs the services the app started, as the system would (Robolectric only records the
	 * intents): a service is created once and then gets each further start command.
	 */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				String name = intent.getComponent().getClassName();
				ServiceController<? extends Service> service = services.get(name);
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					services.put(name, service);
				}
				service.withIntent(intent).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/** Launches the splash screen, lets its task finish and returns the screen it opens. */
	public static Activity startApp() {
		reset();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		startServices();
		idleUntil(splash::isFinishing, 60000);
		return next(splash);
	}

	/** Starts the activity that the given one sent last, as the system would, and returns it. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		return open(intent);
	}

	/** Starts the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			startServices();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity's name and the text of its visible views. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence s = ((TextView) view).getText();
			if (s != null && s.toString().trim().length() > 0)
				text.append('\n').append(s.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), text);
		}
	}
}
