package at.zenvebex.wienmobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import at.zenvebex.wienmobil.database.StoragePaths;

import com.facebook.Session;

import java.io.File;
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
		androidPost();
		services.clear();
		delete(new File(StoragePaths.storageRoot));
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
		// The device has the Facebook app, which the Facebook sign-in asks for, signed in to no one.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		shadowOf(app.getPackageManager()).installPackage(facebook);
		new Session(app).closeAndClearTokenInformation();
		Session.setActiveSession(null);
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

	/** Removes a file or folder with its contents (the app's files on external storage). */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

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

	/**
	 * Pauses and stops an activity that a later one covers, as the system does (Robolectric leaves
	 * it started, so it would still take the location broadcasts).
	 */
	public static void cover(Activity activity) {
		new android.app.Instrumentation().callActivityOnPause(activity);
		new android.app.Instrumentation().callActivityOnStop(activity);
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

	/**
	 * Android's HttpURLConnection lets a POST write its body without setDoOutput(true), the host's
	 * does not: the app's one POST (the URL shortener of the share task) gets Android's rule. The
	 * handler is set once per JVM.
	 */
	private static void androidPost() {
		try {
			final java.net.URL https = new java.net.URL("https://localhost/");
			java.net.URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new java.net.URLStreamHandler() {
				@Override
				protected java.net.URLConnection openConnection(java.net.URL url) throws java.io.IOException {
					java.net.URLConnection connection = new java.net.URL(https, url.toString()).openConnection();
					return url.getHost().equals("www.googleapis.com") ? new AndroidPost((java.net.HttpURLConnection) connection) : connection;
				}

				@Override
				protected int getDefaultPort() {
					return 443;
				}
			});
		} catch (Error | java.net.MalformedURLException alreadySet) {
		}
	}

	private static final class AndroidPost extends java.net.HttpURLConnection {
		private final java.net.HttpURLConnection real;

		AndroidPost(java.net.HttpURLConnection real) {
			super(real.getURL());
			this.real = real;
		}

		@Override
		public void addRequestProperty(String key, String value) {
			real.addRequestProperty(key, value);
		}

		@Override
		public void setRequestMethod(String method) throws java.net.ProtocolException {
			real.setRequestMethod(method);
		}

		@Override
		public java.io.OutputStream getOutputStream() throws java.io.IOException {
			real.setDoOutput(true);
			return real.getOutputStream();
		}

		@Override
		public java.io.InputStream getInputStream() throws java.io.IOException {
			return real.getInputStream();
		}

		@Override
		public int getResponseCode() throws java.io.IOException {
			return real.getResponseCode();
		}

		@Override
		public void connect() throws java.io.IOException {
			real.connect();
		}

		@Override
		public void disconnect() {
			real.disconnect();
		}

		@Override
		public boolean usingProxy() {
			return real.usingProxy();
		}
	}
}
