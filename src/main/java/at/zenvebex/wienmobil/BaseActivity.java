/*
 * Shared base for the app's screens: it keeps screen size, location and ad state, and hooks into
 * the activity lifecycle. Location fixes arrive as broadcasts through a LocationReceiver that is
 * registered in onStart and unregistered in onStop. They flow into updateLocation, which writes
 * them to AppSettings and calls onLocationMoved for subclasses. onStart and onStop also record
 * each started subclass's class name in AppSettings.categories, so the location service is stopped
 * once none remains, while onResume restarts it and schedules notifications. onCreate and onResume
 * both send the user to the splash screen while the first-run preference is still true, and
 * onResume drives the optional step-by-step manual overlay.
 */
package at.zenvebex.wienmobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.EventNotificationMode;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    /**
     * Each activity instance owns its own empty Place for stops and its own for events.
     */
    protected final Place stopList = new Place(CategoryType.STOPS);
    protected final Place eventList = new Place(CategoryType.EVENTS);
    /**
     * Zero until updateScreenSize runs; onCreate uses screenWidth == 0 as the signal to measure.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float screenDensity = 0f;
    /**
     * Captured once when the activity is constructed, so a later locale change is not seen by this
     * field.
     */
    protected final Locale locale = Locale.getDefault();
    protected LatLng currentLocation = null;
    protected float locationAccuracy = 0f;

    /**
     * Found in onResume; its tag holds the preference key that decides whether the overlay shows.
     */
    protected View manualLayout;
    /**
     * Current manual step, 1 to 4; ManualStepClickListener reads and advances it, and onResume
     * resets it to 1.
     */
    int manualStep = 1;

    protected boolean manualEnabled = true;

    /**
     * Package-private so LocationReceiver can call it on action 2; the positive button opens the
     * system location settings and the negative button cancels the dialog.
     */
    void showGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.gps_setting);
        builder.setMessage(R.string.gps_not_available_message)
                .setPositiveButton(R.string.gps_enable, new GpsSettingsClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .show();
    }

    /**
     * Set in onResume from AppSettings, or to a fresh UserProfile when none is stored, so it is
     * non-null after the first onResume.
     */
    protected UserProfile searchState;

    /**
     * Created at most once by setupAd; its pause, resume and destroy calls follow the activity
     * lifecycle.
     */
    private AdView adView;
    /**
     * Registered in onStart and unregistered in onStop, so location broadcasts reach this activity
     * only while it is started.
     */
    private BroadcastReceiver locationReceiver = new LocationReceiver(this);
    /**
     * Read in onCreate and passed to scheduleNotifications on each onResume.
     */
    private EventNotificationMode session;

    protected String currentTitle;

    /**
     * Every fix replaces homeLatLng and lastKnownLocation, but AppSettings.currentLocation acts as
     * an anchor that only moves when the new fix is more than 5 m away, since distanceTo returns
     * meters.
     */
    public void updateLocation(final Location location) {

        AppSettings.homeLatLng = new LatLng(location.getLatitude(),
                location.getLongitude());

        AppSettings.lastKnownLocation = location;

        // The first fix just sets the anchor without a callback. Later, a 3 m move is ignored and
        // the anchor stays, so several small moves add up against the same anchor until one lands
        // past 5 m.
        if (AppSettings.currentLocation != null) {
            float distance = AppSettings.currentLocation.distanceTo(location);
            if (distance > 5) {
                // Called before the anchor is replaced, so during onLocationMoved
                // AppSettings.currentLocation still holds the previous anchor.
                onLocationMoved();
                AppSettings.currentLocation = location;
            }
        } else {
            AppSettings.currentLocation = location;
        }

    }

    protected void hideKeyboard(final IBinder token) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, 0);
    }

    protected void showKeyboard(final View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Layout is {south latitude, west longitude, north latitude, east longitude}; the bounds and
     * the four corner points below are all built from it.
     */
    private final double[] viennaCoords = new double[]{48.11790334229859, 16.18183037911802, 48.3226666526653, 16.577514130310014};
    protected final LatLngBounds viennaBounds = new LatLngBounds(new LatLng(viennaCoords[0], viennaCoords[1]), new LatLng(viennaCoords[2], viennaCoords[3]));

    protected final LatLng viennaSouthWest = new LatLng(viennaCoords[0], viennaCoords[1]);
    protected final LatLng viennaSouthEast = new LatLng(viennaCoords[0], viennaCoords[3]);
    protected final LatLng viennaNorthWest = new LatLng(viennaCoords[2], viennaCoords[1]);
    protected final LatLng viennaNorthEast = new LatLng(viennaCoords[2], viennaCoords[3]);

    // True when neither the bounds nor the target overlap the Vienna area.
    protected boolean isBoundsInVienna(LatLngBounds latLngBounds, LatLng target) {
        // First stage: any Vienna corner or viennaCenter inside the given bounds counts as
        // overlap. Example: bounds of 48.0..48.1 lat and 16.2..16.3 lon contain none of them, and
        // the target and all four corners of the bounds lie south of 48.1179, so every test fails
        // and the method returns true.
        if (
                latLngBounds.contains(viennaSouthWest) ||
                        latLngBounds.contains(viennaNorthEast) ||
                        latLngBounds.contains(viennaSouthEast) ||
                        latLngBounds.contains(viennaNorthWest) ||
                        latLngBounds.contains(viennaCenter)
                        ) {
            return false;
        }

        // Second stage: the target, or the north-east or south-west corner of the given bounds,
        // lying inside Vienna counts as overlap.
        if (viennaBounds.contains(target) ||
                viennaBounds.contains(latLngBounds.northeast) ||
                viennaBounds.contains(latLngBounds.southwest)) {
            return false;
        }

        // Third stage: the other two corners of the given bounds, north-west and south-east, built
        // by mixing the stored latitudes and longitudes.
        if (viennaBounds.contains(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude)) ||
                viennaBounds.contains(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude))) {
            return false;
        }

        return true;
    }

    /**
     * Same {south, west, north, east} layout as viennaCoords.
     */
    private final double[] austriaCoords = new double[]{47.81161, 15.624042, 48.75376, 17.00555};
    protected final LatLngBounds austriaBounds = new LatLngBounds(new LatLng(austriaCoords[0], austriaCoords[1]), new LatLng(austriaCoords[2], austriaCoords[3]));

    protected final LatLng austriaSouthWest = new LatLng(austriaCoords[0], austriaCoords[1]);
    protected final LatLng austriaSouthEast = new LatLng(austriaCoords[0], austriaCoords[3]);
    protected final LatLng austriaNorthWest = new LatLng(austriaCoords[2], austriaCoords[1]);
    protected final LatLng austriaNorthEast = new LatLng(austriaCoords[2], austriaCoords[3]);

    // True when neither the bounds nor the target overlap the Austria area.
    protected boolean isBoundsInAustria(LatLngBounds latLngBounds, LatLng target) {
        // Same three-stage test as isBoundsInVienna against the Austria box, though the first
        // stage checks viennaCenter rather than a point of its own.
        if (
                latLngBounds.contains(austriaSouthWest) ||
                        latLngBounds.contains(austriaNorthEast) ||
                        latLngBounds.contains(austriaSouthEast) ||
                        latLngBounds.contains(austriaNorthWest) ||
                        latLngBounds.contains(viennaCenter)
                        ) {
            return false;
        }

        if (austriaBounds.contains(target) ||
                austriaBounds.contains(latLngBounds.northeast) ||
                austriaBounds.contains(latLngBounds.southwest)) {
            return false;
        }

        if (austriaBounds.contains(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude)) ||
                austriaBounds.contains(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude))) {
            return false;
        }

        return true;
    }

    /**
     * Same {south, west, north, east} layout as viennaCoords.
     */
    private final double[] lowerAustriaCoords = new double[]{47.88683, 15.90102, 48.50268, 16.82669};
    protected final LatLngBounds lowerAustriaBounds = new LatLngBounds(new LatLng(lowerAustriaCoords[0], lowerAustriaCoords[1]), new LatLng(lowerAustriaCoords[2], lowerAustriaCoords[3]));

    protected final LatLng lowerAustriaSouthWest = new LatLng(lowerAustriaCoords[0], lowerAustriaCoords[1]);
    protected final LatLng lowerAustriaSouthEast = new LatLng(lowerAustriaCoords[0], lowerAustriaCoords[3]);
    protected final LatLng lowerAustriaNorthWest = new LatLng(lowerAustriaCoords[2], lowerAustriaCoords[1]);
    protected final LatLng lowerAustriaNorthEast = new LatLng(lowerAustriaCoords[2], lowerAustriaCoords[3]);

    // True when neither the bounds nor the target overlap the Lower Austria area.
    protected boolean isBoundsInLowerAustria(LatLngBounds latLngBounds, LatLng target) {
        // Same three-stage test as isBoundsInVienna against the Lower Austria box, again with
        // viennaCenter as the fifth point.
        if (
                latLngBounds.contains(lowerAustriaSouthWest) ||
                        latLngBounds.contains(lowerAustriaNorthEast) ||
                        latLngBounds.contains(lowerAustriaSouthEast) ||
                        latLngBounds.contains(lowerAustriaNorthWest) ||
                        latLngBounds.contains(viennaCenter)
                        ) {
            return false;
        }

        if (lowerAustriaBounds.contains(target) ||
                lowerAustriaBounds.contains(latLngBounds.northeast) ||
                lowerAustriaBounds.contains(latLngBounds.southwest)) {
            return false;
        }

        if (lowerAustriaBounds.contains(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude)) ||
                lowerAustriaBounds.contains(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude))) {
            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses; updateLocation calls it only after a move of more than 5 m.
     */
    protected void onLocationMoved() {
    }

    /**
     * The class check is exact, so RouteSearchActivity itself gets no ad but a subclass of it
     * would. Screens whose layout lacks R.id.previewad get no ad, and any exception is swallowed
     * so a failed setup does not crash the screen.
     */
    protected void setupAd() {

        try {

            if (!getClass().equals(RouteSearchActivity.class)) {
                View view = findViewById(R.id.previewad_container);
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.previewad);

                if (adLayout != null) {

                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }

                    // Guards against adding a second AdView when setupAd runs again.
                    if (adView == null) {
                        // Create an ad.
                        adView = new AdView(this);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(AppUtils.getAdUnitId(this));

                        // The emulator is registered as a test device, so runs on an emulator
                        // receive test ads.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();

                        adLayout.addView(adView);

                        adView.loadAd(adRequest);

                    }

                }

            }

        } catch (Exception ex) {

        }

    }

    /**
     * Stores the pixel width and height of the default display plus its density scale, which is
     * 1.0 at the 160 dpi baseline and, for example, 2.0 at 320 dpi.
     */
    @SuppressLint("NewApi")
    protected void updateScreenSize() {
        Point size = new Point();

        final WindowManager wm = getWindowManager();

        // getSize is used from Honeycomb on; if it is not present at runtime, the
        // NoSuchMethodError is caught and the older getWidth and getHeight are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            try {
                wm.getDefaultDisplay().getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (NoSuchMethodError e) {
                final Display display = wm.getDefaultDisplay();
                screenWidth = display.getWidth(); // deprecated
                screenHeight = display.getHeight(); // deprecated
            }

        } else {
            final Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth(); // deprecated
            screenHeight = display.getHeight(); // deprecated
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;

    }

    /**
     * updateLocation writes both values together, so this is true once a fix has reached it.
     */
    protected boolean hasLocation() {
        return AppSettings.homeLatLng != null && AppSettings.lastKnownLocation != null;
    }

    /**
     * Used by all three isBoundsIn* checks; although declared here, it is initialized with the
     * other fields during construction, before any lifecycle method runs.
     */
    protected final LatLng viennaCenter = new LatLng(48.20817565917969, 16.37381935119629);

    /**
     * Rotation or other configuration changes that reach this activity re-measure the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        updateScreenSize();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lazily initializes the shared settings; the later lifecycle methods read
        // AppSettings.preferences without a null check.
        if (AppSettings.preferences == null) {
            AppSettings.initialize(this);
        }

        // The flag defaults to true, so the splash screen opens until it is set false elsewhere.
        // finish() does not return early: the rest of onCreate still runs, including the location
        // check and its dialog.
        if (AppSettings.preferences.getBoolean("THE_FIRST_VERISON_1_6_6_RUNNING_TIME", true)) {
            finish();
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        currentTitle = AppSettings.language;

        // Measures only on the first creation of this instance, since the field starts at 0; later
        // changes come through onConfigurationChanged.
        if (screenWidth == 0) {
            updateScreenSize();
        }

        // check location services
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The dialog appears only when both GPS and network providers are off; either one alone is
        // enough to skip it.
        if (!isGpsEnabled && !isNetworkEnabled) {
            showGpsDialog();
        }

        session = AppSettings.getEventNotificationMode((Context) this);

    }

    /**
     * The AdView is torn down before super.onDestroy; the garbage-collection calls after it are
     * only requests that the VM may ignore.
     */
    @Override
    protected void onDestroy() {

        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
            }
        } catch (Exception ignored) {
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        super.onDestroy();
    }

    /**
     * Monitor shared with code that waits for running to turn false; both setRunning(false) and
     * onPause wake every waiter via notifyAll.
     */
    protected final Object lock = new Object();
    protected boolean running = false;

    /**
     * Only the switch to false notifies; setting true leaves waiting threads asleep.
     */
    protected void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
            if (!this.running) {
                lock.notifyAll();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ignored) {
        }

        // Pausing always clears running, releasing any thread blocked on lock even if setRunning
        // was never called.
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Same first-run redirect as onCreate; AppSettings.preferences is non-null here because
        // onCreate initialized it.
        if (AppSettings.preferences.getBoolean("THE_FIRST_VERISON_1_6_6_RUNNING_TIME", true)) {
            finish();
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        searchState = AppSettings.getUserProfile();
        if (searchState == null) {
            searchState = new UserProfile();
        }

        // The overlay is optional: screens without R.id.manual_layout, or without a tag on it,
        // skip it. The tag must be a String naming a boolean preference that defaults to true, so
        // a screen shows its manual until ManualStepClickListener stores false.
        manualLayout = findViewById(R.id.manual_layout);
        if (manualLayout != null && manualLayout.getTag() != null) {
            if (AppSettings.getBooleanPreference(this, (String) manualLayout.getTag(), true)) {
                manualLayout.setVisibility(View.VISIBLE);
                manualStep = 1;
                manualLayout.setOnClickListener(new ManualStepClickListener(this));
            }
        }

        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ignored) {
        }

        // Uses the session read in onCreate and the searchState just loaded.
        AppUtils.scheduleNotifications(this, session, searchState);

        // Started on every resume; onStop stops it only when no registered activity remains.
        AppUtils.startLocationService(this);

    }

    /**
     * Turns off the manual for all eight screens at once, and relies on manualLayout having been
     * found in onResume. commit writes synchronously, so the flags are stored before the method
     * returns.
     */
    public void onSkipManualClick(View view) {

        if (view != null) {
            manualLayout.setVisibility(View.GONE);

            final SharedPreferences.Editor editor = AppSettings.preferences.edit();
            editor.putBoolean("pref_show_infor_message_main", false);
            editor.putBoolean("pref_show_infor_message_cat", false);
            editor.putBoolean("pref_show_infor_message_list", false);
            editor.putBoolean("pref_show_infor_message_events", false);
            editor.putBoolean("pref_show_infor_message_aroundme", false);
            editor.putBoolean("pref_show_infor_message_profile", false);
            editor.putBoolean("pref_show_infor_message_route", false);
            editor.putBoolean("pref_show_infor_message_friends", false);

            editor.commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Creates the ad only once per instance; later starts reuse it.
        if (adView == null) {
            setupAd();
        }

        // Keeps one entry per class name, not per instance, so two started instances of one class
        // share a single entry.
        if (!AppSettings.categories.contains(getClass().getName())) {
            AppSettings.categories.add(getClass().getName());
        }

        try {
            // Failures are logged rather than thrown, and the matching unregister in onStop is
            // guarded the same way.
            registerReceiver(locationReceiver, new IntentFilter("at.zenvebex.wienmobil.services.receiver"));
        } catch (Exception ex) {
            Log.e("registerReceiver", getClass().getName(), ex);
        }

        // Paired with activityStop in onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes this class's name; if another instance of the same class is still started, that
        // shared entry is removed too.
        AppSettings.categories.remove(getClass().getName());

        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception ex) {
            Log.e("unregisterReceiver", getClass().getName(), ex);
        }

        // An empty list means no BaseActivity is started, so the location service started in
        // onResume is stopped.
        if (AppSettings.categories.size() == 0) {
            AppUtils.stopLocationService(this);
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);

    }

}
