/*
 * Shared base for the app's map screens: onCreate builds the header and navigation drawer, and
 * setUpMap, called on every resume, attaches the map, its tile overlays and its listeners.
 * markerMap ties each Marker on the map to its PlaceInfo, so info windows, detail screens and
 * route requests can find the place behind a tapped marker. Routing starts in requestMarkerRoute,
 * which cancels running tasks and then picks transit, offline or online routing from travelMode
 * and mapProvider. Offline routing needs ensureOfflineData to have set offlineDataHolder first.
 * Tile bitmaps drawn for clusters and icons are kept in an LRU cache keyed by coordinates, which
 * onStop empties.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.SpacedListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.MapRoutingProvider;
import at.zenvebex.wienmobil.database.MapTileProvider;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.fetch.DownloadTask;
import at.zenvebex.wienmobil.fetch.LocationShareTask;
import at.zenvebex.wienmobil.fetch.RouteListener;
import at.zenvebex.wienmobil.fetch.RouteTask;
import at.zenvebex.wienmobil.fetch.TripListener;
import at.zenvebex.wienmobil.fetch.TripSearchTask;
import at.zenvebex.wienmobil.mapext.DatabaseTileProvider;
import at.zenvebex.wienmobil.mapext.MySupportMapFragment;
import at.zenvebex.wienmobil.mapext.OsmRenderTheme;
import at.zenvebex.wienmobil.mapext.TileSource;
import at.zenvebex.wienmobil.mapext.TileUrlProvider;
import at.zenvebex.wienmobil.model.Departure;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.RouteLeg;
import at.zenvebex.wienmobil.net.MapHelper;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Base class of the map screens: navigation drawer, map tile sources,
 * markers, info windows and route calculation.
 */
public class BaseMapActivity extends BaseActivity {

    private final String logTag = "BaseMapActivity";

    /**
     * Replaced from AppSettings in onCreate. onResume compares the stored setting with this value
     * and reapplies the overlays only when they differ.
     */
    protected MapTileProvider mapSource = MapTileProvider.VIENNAGIS;
    /**
     * Read again on every resume. OFFLINE sends requestMarkerRoute to the GraphHopper path. Any
     * other value is passed to RouteTask for online routing.
     */
    protected MapRoutingProvider mapProvider = MapRoutingProvider.GOOGLE;

    private final float detailZoom = 19.99f;
    protected final float defaultZoom = 15.0f;
    protected final float minZoom = 1.0f;
    /**
     * Sent with routeJson as the "ROURE_INDEX" extra when the transit route detail screen opens.
     */
    protected int routeIndex = 0;

    protected GoogleMap googleMap;
    protected UiSettings uiSettings;
    protected MySupportMapFragment mapFragment;
    /**
     * The marker whose route is shown. showMarkerRoute sets it, online routing uses its position
     * as the destination, and a change of travel mode hides its info window and routes to it
     * again.
     */
    protected Marker selectedMarker = null;
    /**
     * PlaceInfo of the selected marker. Offline routing uses its coordinates as the destination.
     * When it is a stop, its id goes to the route detail screen.
     */
    protected PlaceInfo routeResult;

    protected final int requestCount = 4;

    /**
     * Rebuilt by refreshMarkers on every refresh. It is created in onCreate, so marker methods
     * need onCreate to have run.
     */
    protected HashMap<Marker, PlaceInfo> markerMap;
    /**
     * The size limit is one eighth of the maximum heap in kilobytes. With a 64 MB heap that is
     * 65536 / 8 = 8192.
     */
    private final LruCache bitmapCache = new BitmapLruCache(this,
            (int) ((Runtime.getRuntime().maxMemory() / 1024) / 8));
    protected Geocoder geocoder;
    protected View loadingStatusView;

    protected EditText searchEditText;
    private TextView titleView;
    private View clearSearchButton;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private String[] drawerTitles;
    /**
     * Must hold at least one element before onOpenTransitRouteDetail opens the detail screen. It
     * is passed there as a JSON string.
     */
    protected JSONArray routeJson;
    private TypedArray drawerIcons;
    protected View openTransitRouteButton;
    private ImageView transportModeIcon;
    protected TileOverlay baseTileOverlay;
    protected TileOverlay labelTileOverlay;
    /**
     * Compared by string equality with "walking", "driving", "transit" and "bicycling". Many
     * methods call equals on it directly, so it must not be null; onCreate loads it and
     * updateTransportIcon turns null into "walking".
     */
    protected String travelMode;
    /**
     * Non-null means the offline routing data is ready. ensureOfflineData tests only this field to
     * decide.
     */
    protected com.graphhopper.GraphHopperAPI offlineDataHolder;
    /**
     * Marks that offline data loading has been started. It is volatile so a write made on one
     * thread is seen on another. resetOfflineState clears it so the next ensureOfflineData call
     * can start loading again.
     */
    protected volatile boolean geocodingStarted = false;
    /**
     * Set just before an offline route calculation starts. While it is true, requestMarkerRoute
     * refuses further offline requests with a message.
     */
    protected volatile boolean routingInProgress = false;
    /**
     * Polylines drawn for a route. clearRoute removes each one from the map and empties the list,
     * and a null list is allowed.
     */
    List routePolylines;
    /**
     * When set, the info window shows this leg's distance and duration instead of the stop list,
     * and clearRoute removes its polyline.
     */
    RouteLeg selectedRoute = null;
    /**
     * When set in transit mode, the info window shows only its duration. clearRoute resets it to
     * null.
     */
    JourneyParser transitDetail;
    /**
     * One listener of each kind per activity, reused by every route and trip request.
     */
    RouteListener routeListener = new RouteResultListener(this);
    TripListener markerListener = new TransitResultListener(this);

    /**
     * At most one task of each kind is tracked. requestMarkerRoute and clearRoute cancel a task
     * and drop its reference only while it is RUNNING.
     */
    protected RouteTask routeTask;
    protected TripSearchTask routeStatusTask;
    protected MapLoadTask transitRouteTask;

    /**
     * Locks the cache so the check and the put happen together. If the key already holds a bitmap,
     * the new one is not stored, though the caller still uses the bitmap it drew.
     */
    private void cacheBitmap(String key, Bitmap value) {
        synchronized (bitmapCache) {
            if (bitmapCache.get(key) == null) {
                bitmapCache.put(key, value);
            }
        }
    }

    /**
     * Dispatches on the title string at position, not on the index. Two separate if-chains run one
     * after the other, and each title is tested against both.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void selectListItem(int position) {
        // The drawer closes first, whichever item was chosen.
        drawerLayout.closeDrawer(drawerList);
        // Home finishes this screen and reopens MainActivity with CLEAR_TOP. Nothing happens when
        // the current screen is already MainActivity.
        if (drawerTitles[position].equals(getString(R.string.tab_home))
                ) {
            if (!getClass().equals(MainActivity.class)) {
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.action_about))
                ) {
            if (!getClass().equals(AboutActivity.class)) {
                startActivity(new Intent(this, AboutActivity.class));
            }

        } else if (drawerTitles[position].endsWith(getString(R.string.send_position))
                ) {
            // Shares the place or event of the current detail screen when it has one. Any other
            // screen, or a detail screen without data, uses the no-argument LocationShareTask.
            if (getClass().equals(MapDetailActivity.class)
                    && ((MapDetailActivity) this).getPlace() != null) {
                new LocationShareTask(this, ((MapDetailActivity) this)
                        .getPlace()).execute();
            } else if (getClass().equals(MapEventDetailActivity.class)
                    && ((MapEventDetailActivity) this).getEvent() != null) {
                new LocationShareTask(this, ((MapEventDetailActivity) this)
                        .getEvent()).execute();
            } else if (getClass().equals(MapTransitDetailActivity.class)
                    && ((MapTransitDetailActivity) this).getPlace() != null) {
                new LocationShareTask(this, ((MapTransitDetailActivity) this)
                        .getPlace()).execute();
            } else {
                new LocationShareTask(this).execute();
            }
        } else if (drawerTitles[position].equals(getString(R.string.misplaced))
                ) {
            // Builds the mail body from the display name and search text of the current place or
            // event. The database is opened to look up the place's category.
            String emailBody = "";
            Place place = null;
            CategoryDatabase db = new CategoryDatabase(this);
            if (getClass().equals(MapDetailActivity.class)
                    && ((MapDetailActivity) this).getPlace() != null) {
                place = db.getCategory(((MapDetailActivity) this)
                        .getPlace().getType());
                emailBody = (emailBody + ((MapDetailActivity) this)
                        .getPlace().getDisplayName());
                emailBody = emailBody + "\n"
                        + ((MapDetailActivity) this).getPlace()
                        .getSearchText();
            } else if (getClass().equals(MapEventDetailActivity.class)
                    && ((MapEventDetailActivity) this).getEvent() != null) {
                emailBody = emailBody + getString(R.string.events);
                emailBody = emailBody + "\n";
                emailBody = emailBody + ((MapEventDetailActivity) this).getEvent()
                        .getDisplayName();
                emailBody = emailBody + "\n";
                emailBody = emailBody + ((MapEventDetailActivity) this).getEvent()
                        .getSearchText();
            } else if (getClass().equals(MapTransitDetailActivity.class)
                    && ((MapTransitDetailActivity) this).getPlace() != null) {
                place = db.getCategory(((MapTransitDetailActivity) this)
                        .getPlace().getType());
                emailBody = (emailBody + ((MapTransitDetailActivity) this)
                        .getPlace().getDisplayName());
                emailBody = emailBody + "\n"
                        + ((MapTransitDetailActivity) this).getPlace()
                        .getSearchText();
            }
            // Closed before the mail intent starts, whether or not a branch used it.
            db.close();

            // Puts the localized category name first. For example, "Name\nText" becomes
            // "Category\nName\nText". Events never set place, so their body starts with the events
            // title instead.
            if (place != null) {
                emailBody = place.getLocalizedName(AppSettings.language)
                        + "\n" + emailBody;
            }

            // ACTION_SENDTO with a mailto URI leaves the choice of mail app to the system. When no
            // app can handle it, the catch below shows a toast.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                    + getString(R.string.us_email)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.misplaced));
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // no app available to send the email
                Toast.makeText(this,
                        R.string.no_app_available,
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Each entry in this chain clears currentLocation and locationAccuracy, finishes this
        // screen and starts the target. On Honeycomb and later, setFlags replaces the intent's
        // flags with FLAG_ACTIVITY_CLEAR_TASK. Nothing happens when the target is already the
        // current screen.
        if (drawerTitles[position].equals(getString(R.string.tab_categories))) {
            if (!getClass().equals(CategoryActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, CategoryActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.tab_favorites))) {
            if (!getClass().equals(ListFavoriteActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, ListFavoriteActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.tab_aroundme))) {
            if (!getClass().equals(MapARoundMeActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, MapARoundMeActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.route))) {
            if (!getClass().equals(RouteSearchActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, RouteSearchActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.events))) {
            if (!getClass().equals(EventsActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, EventsActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        } else if (drawerTitles[position].equals(getString(R.string.profile))) {
            if (!getClass().equals(ProfileActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0.0f;
                finish();
                Intent intent = new Intent(this, ProfileActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Returns null when the key was never stored or has been evicted. The caller also treats a
     * recycled bitmap as a miss.
     */
    private Bitmap getCachedBitmap(String key) {
        Bitmap cachedBitmap = (Bitmap) bitmapCache.get(key);
        return cachedBitmap;
    }

    /**
     * Cancels any running route, transit or status task first, so only the newest request can
     * deliver a result. Without a location nothing else happens. Transit mode uses MapLoadTask,
     * the offline provider computes locally, and any other provider starts RouteTask. Every route
     * starts at AppSettings.homeLatLng.
     */
    protected void requestMarkerRoute() {
        if (routeTask != null
                && routeTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            routeTask.cancel(true);
            routeTask = null;
        }

        if (transitRouteTask != null
                && transitRouteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            transitRouteTask.cancel(true);
            transitRouteTask = null;
        }

        if (routeStatusTask != null
                && routeStatusTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            routeStatusTask.cancel(true);
            routeStatusTask = null;
        }

        if (!hasLocation()) {
            // do nothing
        } else if (AppSettings.shouldShowRouteOnClick()) {
            // Checked before mapProvider, so transit mode uses MapLoadTask even when the offline
            // provider is chosen.
            if (travelMode.equals("transit")) {
                if (MapHelper.isNetworkAvailable(this)) {
                    transitRouteTask = new MapLoadTask(this);
                    transitRouteTask.execute();
                } else {
                    showToast(R.string.you_need_internet_connection);
                }
            } else if (mapProvider.equals(MapRoutingProvider.OFFLINE)) {
                // The first call may only start loading and return false. The user sees a message
                // and must ask again once the data is ready.
                boolean offlineDataReady = ensureOfflineData();
                if (!offlineDataReady) {
                    showMessage("Graphhopper loading");
                } else if (routingInProgress) {
                    showMessage("Calculation still in progress");
                } else if (routeResult != null) {
                    // Set before the task starts, so a second tap during the calculation is
                    // refused by the branch above.
                    routingInProgress = true;
                    // Origin is the home position and destination is the selected place, in the
                    // order latitude1, longitude1, latitude2, longitude2.
                    requestRoute(AppSettings.homeLatLng.latitude,
                            AppSettings.homeLatLng.longitude, routeResult
                                    .getLatitude(),
                            routeResult.getLongitude(), routeListener);
                }
            } else if (selectedMarker != null) {
                // The online branch needs only selectedMarker. routeResult is not checked here.
                if (MapHelper.isNetworkAvailable(this)) {
                    routeTask = new RouteTask(this,
                            mapProvider, routeListener,
                            findViewById(R.id.map_loading_status),
                            selectedMarker);
                    // The origin and destination LatLng values go to the task in that order.
                    routeTask.execute(
                            AppSettings.homeLatLng, selectedMarker.getPosition());
                } else {
                    showToast(R.string.you_need_internet_connection);
                }
            }
        }
    }

    /**
     * Every overlay source turns indoor maps off, and only the default case turns them on and
     * shows the plain built-in map. Each show method removes the previous overlays first, except
     * showOfflineOverlay while its map file is still missing.
     */
    private void applyMapSource() {
        switch (mapSource) {
            case MAPSFORGE:
                googleMap.setIndoorEnabled(false);
                showOfflineOverlay();
                break;
            case MAPNIK:
                googleMap.setIndoorEnabled(false);
                showMapnikOverlay();
                break;
            case MAPQUEST:
                googleMap.setIndoorEnabled(false);
                showMapQuestOverlay();
                break;
            case VIENNAGIS:
                googleMap.setIndoorEnabled(false);
                showViennaOverlays();
                break;
            default:
                googleMap.setIndoorEnabled(true);
                showNoOverlay();
        }
    }

    private void clearOverlays() {
        // Each overlay field is nulled after release, so a repeat call skips it. setMapType
        // runs every time.
        if (baseTileOverlay != null) {
            baseTileOverlay.clearTileCache();
            baseTileOverlay.remove();
            baseTileOverlay = null;
        }
        if (labelTileOverlay != null) {
            labelTileOverlay.clearTileCache();
            labelTileOverlay.remove();
            labelTileOverlay = null;
        }
        // MAP_TYPE_NONE stops the built-in base map from drawing under the tile overlays.
        // showNoOverlay switches it back to NORMAL right after this call.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
    }

    /**
     * Releases only the base overlay, so a new base layer can take its place.
     */
    void removeBaseTileOverlay() {
        if (baseTileOverlay != null) {
            baseTileOverlay.clearTileCache();
            baseTileOverlay.remove();
            baseTileOverlay = null;
        }
    }

    /**
     * A single base layer at z-index 0 replaces any earlier overlays.
     */
    private void showMapnikOverlay() {
        clearOverlays();

        baseTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new TileUrlProvider(TileSource.MAPNIK)));
        baseTileOverlay.setZIndex(0.0f);
    }

    private void showMapQuestOverlay() {
        clearOverlays();

        baseTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new TileUrlProvider(TileSource.MAPQUEST)));
        baseTileOverlay.setZIndex(0.0f);
    }

    /**
     * The base tiles sit at z-index 0 and the label tiles at 20, so labels are drawn on top of the
     * base tiles.
     */
    private void showViennaOverlays() {
        clearOverlays();

        baseTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new TileUrlProvider(TileSource.WIEN_WMTS)));
        baseTileOverlay.setZIndex(0.0f);

        labelTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new TileUrlProvider(TileSource.WIEN_LABEL)));
        labelTileOverlay.setZIndex(20.0f);
    }

    private void showOfflineOverlay() {
        // show offline map, download it first if it is missing
        File vienna = new File(StoragePaths.viennaMapPath);
        // While the map file is missing, the current overlays stay as they are and nothing new is
        // added. The download task gets a MapFileDownloader with the zip file and the target map
        // file.
        if (!vienna.exists()) {
            File outFile = new File(StoragePaths.viennaZipPath);
            DownloadTask downloadMap = new DownloadTask(this, outFile,
                    new MapFileDownloader(this, outFile, vienna));
            downloadMap.execute("https://downloads.example/maps/vienna.zip");
        } else {
            // Old overlays are removed only once the local map file exists.
            clearOverlays();
            OsmRenderTheme renderTheme =
                    OsmRenderTheme.OSMARENDER;
            // Tiles come from the local map file, drawn with the OSMARENDER theme.
            DatabaseTileProvider databaseProvider =
                    new DatabaseTileProvider(StoragePaths.viennaMapPath, renderTheme);
            baseTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(databaseProvider));
            baseTileOverlay.setZIndex(0.0f);
        }
    }

    private void showNoOverlay() {
        clearOverlays();
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Cache key is "x_y". For example, (3, 7) gives "3_7", while loadBitmapTileDash uses "3-7", so
     * both kinds share the cache without clashing. A missing or recycled bitmap is drawn again by
     * MapHelper.drawClusterCount and offered to the cache.
     */
    protected Bitmap loadBitmapTile(int x, int y) {
        String keyCache = String.format(locale, "%d_%d", x, y);
        Bitmap bitmap = getCachedBitmap(keyCache);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = MapHelper
                    .drawClusterCount(
                            this,
                            x, y);
            cacheBitmap(keyCache, bitmap);
        }
        return bitmap;
    }

    /**
     * Each call starts a new task. Repeated offline requests are held back only by
     * routingInProgress in requestMarkerRoute.
     */
    public void requestRoute(double latitude1, double longitude1,
                             double latitude2, double longitude2, RouteListener routeListener) {
        new RouteCalcTask(this, latitude1, longitude1, latitude2, longitude2, routeListener).execute();
    }

    /**
     * Takes a string resource id and shows it for LENGTH_LONG. showMessage does the same for a
     * plain string.
     */
    protected void showToast(int message) {
        Toast toastMessage = Toast.makeText(this,
                message,
                Toast.LENGTH_LONG);
        toastMessage.show();
    }

    /**
     * Empty by default. Subclasses override it to react to camera changes.
     */
    protected void onCameraPositionUpdated(CameraPosition cameraPosition) {
    }

    /**
     * Empty by default. Subclasses override it to react to taps on the map.
     */
    protected void onMapTapped(LatLng latLng) {
    }

    /**
     * Clears the previous route and selection first, so null arguments leave nothing selected. A
     * place with getOrder() above 0 only zooms the camera in one level on the marker, for example
     * from 15 to 16. Any other place shows its info window and requests a route.
     */
    protected void showMarkerRoute(Marker selectedMarker, PlaceInfo placeInfo) {
        clearRoute();
        this.selectedMarker = null;
        this.routeResult = null;

        if (placeInfo != null && selectedMarker != null) {
            this.selectedMarker = selectedMarker;
            this.routeResult = placeInfo;

            if (this.routeResult.getOrder() > 0) {
                // no route search in this case
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        selectedMarker.getPosition(), googleMap.getCameraPosition().zoom + 1.0f));
            } else {
                selectedMarker.showInfoWindow();
                requestMarkerRoute();
            }
        }
    }

    /**
     * Passes no selected markers, so every new marker stays visible. refreshMarkers empties the
     * caller's map afterwards.
     */
    protected void showMarkers(HashMap latLngs) {
        refreshMarkers(latLngs, null, null);
    }

    /**
     * The new markers are added before the old ones are removed, and the old keys are copied out
     * before markerMap is cleared. A marker counts as selected when its position equals that of
     * either selected marker. Identity can't be used, because the old marker objects are removed
     * below.
     */
    protected void refreshMarkers(HashMap markers, Marker selectedMarker, Marker selectedMarker2) {
        List mapMarkers = new ArrayList();
        mapMarkers.addAll(markerMap.keySet());
        markerMap.clear();

        Iterator markers2 = markers.keySet().iterator();
        while (markers2.hasNext()) {
            // Keys of the given map are MarkerOptions and values are PlaceInfo. Each added Marker
            // is stored in markerMap with that PlaceInfo.
            MarkerOptions marker = (MarkerOptions) markers2.next();
            Marker mapMarker = googleMap.addMarker(marker);
            markerMap.put(mapMarker, (PlaceInfo) markers.get(marker));
            if (selectedMarker != null
                    && mapMarker.getPosition().equals(selectedMarker.getPosition())) {
                mapMarker.setVisible(false);
            } else if (selectedMarker2 != null && mapMarker.getPosition().equals(selectedMarker2.getPosition())
                    ) {
                mapMarker.setVisible(false);
            }
        }

        // Old markers are removed only after the new ones are on the map.
        Iterator markers22 = mapMarkers.iterator();
        while (markers22.hasNext()) {
            ((Marker) markers22.next()).remove();
        }
        mapMarkers.clear();

        // The caller's map is emptied, so the same map cannot be passed in twice without being
        // filled again.
        markers.clear();
    }

    /**
     * Returns true only once offlineDataHolder is set. Until then every call returns false. The
     * first call also starts either the download of the routing data or RouteComputeTask.
     * geocodingStarted is set before that work, so further calls from onResume or
     * requestMarkerRoute during loading start nothing new.
     */
    protected boolean ensureOfflineData() {
        if (offlineDataHolder == null) {
            if (!geocodingStarted) {
                geocodingStarted = true;

                File ghDir = new File(StoragePaths.viennaGraphHopperDir);
                // A failure to create the folder is ignored here, and the file check below then
                // runs against that folder.
                if (!ghDir.exists()) {
                    if (!ghDir.mkdirs()) {
                        // inform user about problems with the sd-card
                    }
                }

                boolean allDataExists = true;
                // Every name in graphHopperFileNames must exist. The first missing file ends the
                // check and causes the whole zip to be downloaded again.
                for (String filePath : StoragePaths.graphHopperFileNames) {
                    File gh = new File(StoragePaths.viennaGraphHopperDir + filePath);
                    if (!gh.exists()) {
                        allDataExists = false;
                        break;
                    }
                }


                if (!allDataExists) {
                    File ghzipOutFile = new File(StoragePaths.viennaGraphHopperZipPath);
                    DownloadTask downloadGraphHopper = new DownloadTask(
                            this,
                            ghzipOutFile,
                            new DownloadReadyListener(this, ghzipOutFile));
                    downloadGraphHopper.execute("https://downloads.example/maps/vienna-gh.zip");
                } else {
                    // All files are present, so loading starts without a download.
                    new RouteComputeTask(this).execute();
                }
            }

            // Returns false on this path even when loading was just started. The caller has to ask
            // again later.
            return false;
        }
        return true;
    }

    /**
     * Same as loadBitmapTile but with a key such as "3-7", drawing the bitmap with
     * MapHelper.overlayIcon.
     */
    protected Bitmap loadBitmapTileDash(int x, int y) {
        String keyCache = String.format(locale, "%d-%d", x, y);
        Bitmap bitmap = getCachedBitmap(keyCache);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = MapHelper.overlayIcon(
                    this,
                    x, y);
            cacheBitmap(keyCache, bitmap);

        }
        return bitmap;
    }

    /**
     * Picks the detail screen from the place type: stops go to DetailTransitActivity, events to
     * DetailEventActivity and all others to DetailActivity with an extra DATATYPE. For a stop that
     * is a Departure, "uid" carries getEndTime() instead of getId(). Nothing opens when either
     * argument is null.
     */
    protected void openDetail(Marker selectedMarker, PlaceInfo placeInfo) {
        if (placeInfo != null && selectedMarker != null) {
            Intent intent;

            if (placeInfo.getType().equals(CategoryType.STOPS)) {
                intent = new Intent(this, DetailTransitActivity.class);
                intent.putExtra(
                        "uid",
                        (placeInfo instanceof Departure ?
                                ((Departure) placeInfo).getEndTime() : placeInfo.getId()));
            } else if (placeInfo.getType().equals(CategoryType.EVENTS)) {
                // create Intent with action
                intent = new Intent(this, DetailEventActivity.class);
                // we pass id and type as part of the Intent
                intent.putExtra(
                        "uid",
                        placeInfo.getId());
            } else {
                intent = new Intent(this, DetailActivity.class);
                intent.putExtra(
                        "DATATYPE",
                        placeInfo.getType());
                intent.putExtra(
                        "uid",
                        placeInfo.getId());
            }

            startActivity(intent);
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the view the map shows for a marker. The layout is chosen first: the transit layout
     * for stops with no selected route, the standard one otherwise. Transit mode shows, in order
     * of preference, transitDetail's duration, the selected route's minutes, a stop's destination
     * list, or the unknown-minutes text. Other modes show the route's km and minutes, the stop
     * list, or the unknown texts.
     */
    protected View createInfoWindow(Marker selectedMarker, PlaceInfo placeInfo) {
        View inforWindow;
        if (placeInfo != null && selectedMarker != null) {
            if (placeInfo.getType() == CategoryType.STOPS && selectedRoute == null) {
                inforWindow = getLayoutInflater().inflate(
                        R.layout.googlemap_infor_window_transit, null);
            } else {
                inforWindow = getLayoutInflater().inflate(
                        R.layout.googlemap_infor_window, null);
            }

            // Inflated with a null parent, so the view stands alone for the info window.
            if (inforWindow != null) {
                TextView distanceView = (TextView) inforWindow
                        .findViewById(R.id.map_infor_distance);
                TextView durationView = (TextView) inforWindow
                        .findViewById(R.id.map_infor_duration);
                TextView placeMapName = (TextView) inforWindow
                        .findViewById(R.id.map_infor_title);
                TextView placeMapAddress = (TextView) inforWindow
                        .findViewById(R.id.map_infor_address);
                inforWindow.findViewById(R.id.map_infor_container)
                        .setBackgroundResource(placeInfo.getPinColor());

                // Gray pins also switch the distance and duration text to the map_infor_part2_bg
                // color.
                if (placeInfo.getPinColor() == R.color.pin_gray) {
                    distanceView.setTextColor(getResources().getColor(
                            R.color.map_infor_part2_bg));
                    durationView.setTextColor(getResources().getColor(
                            R.color.map_infor_part2_bg));
                }

                placeMapName.setText(placeInfo.getDisplayName());
                placeMapAddress.setText(placeInfo.getSearchText());

                if (travelMode.equals("transit")) {
                    if (transitDetail != null) {
                        distanceView.setVisibility(View.GONE);

                        durationView.setVisibility(View.VISIBLE);
                        durationView.setGravity(Gravity.CENTER);

                        durationView.setText(transitDetail.getDuration());
                    } else if (selectedRoute != null) {
                        distanceView.setVisibility(View.GONE);
                        durationView.setVisibility(View.VISIBLE);
                        // Fills the route_min pattern with the leg's duration under the default
                        // locale.
                        String text = String.format(
                                Locale.getDefault(),
                                getString(R.string.route_min),
                                selectedRoute.getDuration());
                        durationView.setText(text);
                    } else {
                        if (placeInfo.getType() == CategoryType.STOPS) {
                            String temp1 = "";
                            String temp2 = "";
                            String[] destinations;
                            if (placeInfo instanceof Departure) {
                                destinations = ((Departure) placeInfo)
                                        .getDestination().split(",");
                            } else {
                                destinations = placeInfo.getSearchText().split(",");
                            }

                            // with more than three entries the odd ones go to the second column
                            String textOdd = "";
                            String textEven = "";
                            // Blank entries are skipped but still count for i. For "A,B,C,D" (4
                            // entries) the even column gets "A\nC" and the odd one "B\nD". With
                            // three or fewer entries all go to the even column, for example
                            // "A\nB\nC".
                            for (int i = 0; i < destinations.length; i++) {
                                if (!destinations[i].equals("")) {
                                    if (i % 2 == 1
                                            && destinations.length > 3) {
                                        textOdd += temp1 + destinations[i].trim();
                                        temp1 = "\n";
                                    } else {
                                        textEven += temp2 + destinations[i].trim();
                                        temp2 = "\n";
                                    }
                                }
                            }

                            // pad the second column for an odd number of entries
                            if (destinations.length > 2
                                    && destinations.length % 2 == 1) {
                                // For "A,B,C,D,E" the odd column "B\nD" gets a trailing newline,
                                // so both columns span three lines next to "A\nC\nE".
                                if (!textOdd.equals("")) {
                                    textOdd += "\n";
                                }
                            }
                            distanceView.setText(textEven);
                            durationView.setText(textOdd);

                            // With no odd column, the second view is hidden and the first is
                            // centered.
                            if (textOdd.equals("")) {
                                durationView.setVisibility(View.GONE);
                                distanceView.setGravity(Gravity.CENTER);
                            } else {
                                durationView.setVisibility(View.VISIBLE);
                            }
                            // The stop list replaces the address line.
                            placeMapAddress.setVisibility(View.GONE);
                        } else {
                            distanceView.setVisibility(View.GONE);
                            durationView.setVisibility(View.VISIBLE);
                            durationView.setText(getString(R.string.route_min_unknow));
                        }
                    }
                } else {
                    if (selectedRoute != null) {
                        distanceView.setVisibility(View.VISIBLE);
                        durationView.setVisibility(View.VISIBLE);
                        // Both values use the default locale: route_km with the distance and
                        // route_min with the duration.
                        String text = String
                                .format(Locale.getDefault(),
                                        getString(R.string.route_km),
                                        selectedRoute.getDistance());
                        String text2 = String.format(
                                Locale.getDefault(),
                                getString(R.string.route_min),
                                selectedRoute.getDuration());
                        distanceView.setText(text);
                        durationView.setText(text2);
                    } else {
                        if (placeInfo.getType() == CategoryType.STOPS) {

                            String temp1 = "";
                            String temp2 = "";
                            String[] destinations;
                            if (placeInfo instanceof Departure) {
                                destinations = ((Departure) placeInfo)
                                        .getDestination().split(",");
                            } else {
                                destinations = placeInfo.getSearchText().split(",");
                            }

                            // with more than three entries the odd ones go to the second column
                            String textOdd = "";
                            String textEven = "";
                            // Same two-column split as in the transit branch. For example, 6
                            // entries give three lines in each column with no padding.
                            for (int i = 0; i < destinations.length; i++) {
                                if (!destinations[i].equals("")) {
                                    if (i % 2 == 1
                                            && destinations.length > 3) {
                                        textOdd += temp1 + destinations[i].trim();
                                        temp1 = "\n";
                                    } else {
                                        textEven += temp2 + destinations[i].trim();
                                        temp2 = "\n";
                                    }
                                }
                            }

                            // pad the second column for an odd number of entries
                            if (destinations.length > 2
                                    && destinations.length % 2 == 1) {
                                if (!textOdd.equals("")) {
                                    textOdd += "\n";
                                }
                            }

                            distanceView.setText(textEven);
                            durationView.setText(textOdd);

                            if (textOdd.equals("")) {
                                durationView.setVisibility(View.GONE);
                                distanceView.setGravity(Gravity.CENTER);
                            } else {
                                durationView.setVisibility(View.VISIBLE);
                            }

                            placeMapAddress.setVisibility(View.GONE);
                        } else {
                            durationView.setVisibility(View.VISIBLE);
                            distanceView.setVisibility(View.VISIBLE);

                            // Both unknown texts show when there is neither a route nor a stop
                            // list.
                            distanceView.setText(getString(R.string.route_km_unknow));
                            durationView.setText(getString(R.string.route_min_unknow));
                        }
                    }
                }
            }
        } else {
            // Without place info only the title is filled, from the marker title, or left empty
            // when there is no marker.
            inforWindow = getLayoutInflater().inflate(
                    R.layout.googlemap_infor_window, null);

            if (inforWindow != null) {
                TextView distanceView = (TextView) inforWindow
                        .findViewById(R.id.map_infor_distance);
                TextView durationView = (TextView) inforWindow
                        .findViewById(R.id.map_infor_duration);
                TextView placeMapName = (TextView) inforWindow
                        .findViewById(R.id.map_infor_title);
                TextView placeMapAddress = (TextView) inforWindow
                        .findViewById(R.id.map_infor_address);

                // Only the title stays visible.
                placeMapAddress.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                distanceView.setVisibility(View.GONE);
                placeMapName.setText(selectedMarker != null ? selectedMarker
                        .getTitle() : "");
            }
        }
        return inforWindow;
    }

    /**
     * Shows the Play Services error dialog, with request code 10, for any result other than 0. The
     * map is set up only while googleMap or mapFragment is null, so later resumes keep the same
     * map and listeners.
     */
    protected void setUpMap() {
        int isPlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (isPlayServicesAvailable != 0) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    isPlayServicesAvailable,
                    this, 10);
            errorDialog.show();
        } else if (googleMap == null || mapFragment == null) {
            mapFragment = (MySupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // getMap may return null. No settings or listeners are set then, and the next resume
            // tries again because googleMap is still null.
            googleMap = mapFragment.getMap();

            if (googleMap != null) {
                uiSettings = googleMap.getUiSettings();
                uiSettings.setCompassEnabled(true);
                uiSettings.setMyLocationButtonEnabled(true);
                // Turns on the my-location layer, which the my-location button enabled above
                // needs.
                googleMap.setMyLocationEnabled(true);

                // Set map source
                applyMapSource();

                // map callbacks
                googleMap.setInfoWindowAdapter(new InfoWindowAdapter(this));
                googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
                googleMap.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
                googleMap.setOnMarkerClickListener(new MarkerClickListener2(this));
                googleMap.setOnMapClickListener(new MapClickListener(this));
            }
        }
    }

    /**
     * Running tasks are cancelled and dropped, and a finished task keeps its reference. Route
     * polylines are removed from the map. selectedRoute and transitDetail become null, so info
     * windows fall back to the stop list or the unknown texts.
     */
    protected void clearRoute() {
        if (openTransitRouteButton != null) {
            openTransitRouteButton.setVisibility(View.GONE);
        }
        if (transitRouteTask != null) {
            if (transitRouteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                transitRouteTask.cancel(true);
                transitRouteTask = null;
            }
        }
        if (routeTask != null) {
            if (routeTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                routeTask.cancel(true);
                routeTask = null;
            }
        }
        if (routeStatusTask != null
                && routeStatusTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            routeStatusTask.cancel(true);
            routeStatusTask = null;
        }
        if (selectedRoute != null) {
            if (selectedRoute.getPolyline() != null) {
                selectedRoute.getPolyline().remove();
            }
        }
        if (routePolylines != null) {
            Iterator polylines = routePolylines.iterator();
            while (polylines.hasNext()) {
                ((Polyline) polylines.next()).remove();
            }
            routePolylines.clear();
        }
        selectedRoute = null;
        transitDetail = null;
    }

    /**
     * A null travelMode becomes "walking" here. Any mode other than walking, transit or bicycling
     * shows the car icon. A missing icon view is skipped, but the null default still applies.
     */
    protected void updateTransportIcon() {
        if (travelMode == null) {
            travelMode = "walking";
        }
        if (transportModeIcon != null) {
            if (travelMode.equals("walking")) {
                transportModeIcon
                        .setImageResource(R.drawable.ic_transport_walking);
            } else if (travelMode.equals("transit")) {
                transportModeIcon
                        .setImageResource(R.drawable.ic_transport_public);
            } else if (travelMode.equals("bicycling")) {
                transportModeIcon
                        .setImageResource(R.drawable.ic_transport_bike);
            } else {
                transportModeIcon
                        .setImageResource(R.drawable.ic_transport_car);
            }
        }
    }

    /**
     * Drops every cached cluster and icon bitmap. They are drawn again on the next request.
     */
    protected void clearBitmapCache() {
        bitmapCache.evictAll();
    }

    /**
     * Lets the next ensureOfflineData call start loading again while offlineDataHolder is still
     * null.
     */
    protected void resetOfflineState() {
        geocodingStarted = false;
    }

    /**
     * This is set as click handler in base map layout
     *
     * @param target
     */
    public void onChangeTransitMethodClick(View target) {
        // Cycles walking → driving → transit → bicycling → walking. Driving, and any value not
        // listed, moves to transit.
        if (travelMode.equals("walking")) {
            travelMode = "driving";
        } else if (travelMode.equals("transit")) {
            travelMode = "bicycling";
        } else if (travelMode.equals("bicycling")) {
            travelMode = "walking";
        } else {
            travelMode = "transit";
        }
        if (openTransitRouteButton != null) {
            openTransitRouteButton.setVisibility(View.GONE);
        }
        // The new mode is saved, the icon updated, and the route to the selected marker requested
        // again in that mode.
        AppSettings.setUserType(travelMode);
        updateTransportIcon();
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            requestMarkerRoute();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The layout is chosen by exact class, so any other subclass gets activity_map.
        if (getClass().equals(MapARoundMeActivity.class)) {
            setContentView(R.layout.activity_aroundme);
        } else if (getClass().equals(RouteSearchActivity.class)
                || getClass().equals(RouteDetailActivity.class)) {
            setContentView(R.layout.activity_route);
        } else if (getClass().equals(MapFriendsActivity.class)) {
            setContentView(R.layout.activity_friends);
        } else {
            setContentView(R.layout.activity_map);
        }

        try {
            // Errors from map initialization are swallowed, and onCreate goes on.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            // just do nothing here...
        }

        mapSource = AppSettings.getMapTileProvider(this);
        travelMode = AppSettings.getUserType();

        // No place is selected when the screen starts.
        routeResult = null;

        View view = findViewById(R.id.header_button_list);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) findViewById(R.id.header_bar_title);

        searchEditText = (EditText) findViewById(R.id.header_search_edittext);
        clearSearchButton = findViewById(R.id.header_search_deletebutton);
        loadingStatusView = findViewById(R.id.map_loading_status);

        // Goes through the setTitle override below, which needs titleView to have been set just
        // above.
        setTitle(getString(R.string.app_name));

        markerMap = new HashMap<Marker, PlaceInfo>();

        drawerTitles = getResources().getStringArray(R.array.drawler_array);
        drawerIcons = getResources().obtainTypedArray(R.array.drawler_array_icons);
        List drawerItems = new ArrayList();
        // Each drawer item pairs a title with the icon at the same index. A missing icon resource
        // becomes transparent.
        for (int i = 0, len = drawerTitles.length; i < len; i++) {
            HashMap item = new HashMap();
            item.put("title", drawerTitles[i]);
            item.put("icon", drawerIcons.getResourceId(i, android.R.color.transparent));
            drawerItems.add(item);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START
        );

        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setSelected(true);
        drawerList
                .setAdapter(new SpacedListAdapter(
                        this,
                        drawerItems,
                        R.layout.drawer_list_item,
                        new String[]{"title", "icon"}, new int[]{android.R.id.text1,
                        android.R.id.icon1}));

        drawerList.setOnItemClickListener(new ListItemClickListener2(this));

        // geo-coder, a helper for geocoding (finding places by name)
        geocoder = new Geocoder(this, Locale.getDefault());

        // The checked item is a fixed index from 0 to 7 per screen, so the order of drawler_array
        // must match these indexes.
        if (getClass().equals(MainActivity.class)
                ) {
            drawerList.setItemChecked(0, true);
        } else if (getClass().equals(CategoryActivity.class)
                ) {
            drawerList.setItemChecked(1, true);
        } else if (getClass().equals(ListFavoriteActivity.class)
                ) {
            drawerList.setItemChecked(2, true);
        } else if (getClass().equals(MapARoundMeActivity.class)
                ) {
            drawerList.setItemChecked(3, true);
        } else if (getClass().equals(RouteSearchActivity.class)
                ) {
            drawerList.setItemChecked(4, true);
        } else if (getClass().equals(EventsActivity.class)
                ) {
            drawerList.setItemChecked(5, true);
        } else if (getClass().equals(ProfileActivity.class)
                ) {
            drawerList.setItemChecked(6, true);
        } else if (getClass().equals(AboutActivity.class)
                ) {
            drawerList.setItemChecked(7, true);
        }

        // get views
        transportModeIcon = (ImageView) findViewById(R.id.map_transit_image);
        openTransitRouteButton = findViewById(R.id.open_transit_route_button);
    }

    @Override
    protected void onDestroy() {
        try {
            if (drawerIcons != null) {
                // The TypedArray from obtainTypedArray is recycled once and set to null. Any error
                // during that is ignored.
                drawerIcons.recycle();
                drawerIcons = null;
            }
        } catch (Exception e) {
            // ignored
        }
        super.onDestroy();
    }

    /**
     * Closes this screen whenever a view triggered the call.
     */
    public void onHeaderListButtonClick(View target) {
        if (target != null) {
            finish();
        }
    }

    /**
     * When this is the last screen of the task, MainActivity starts after finish so the app is not
     * left without a screen.
     */
    public void onHeaderLogoClick(View target) {
        if (isTaskRoot()) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    public void onHeaderMapButtonClick(View target) {
    }

    public void onHeaderPlusButtonClick(View target) {
    }

    public void onHeaderSearchDeleteClick(View target) {
        if (target != null) {
            // Clears the text only while the search field is shown.
            if (searchEditText != null && searchEditText.getVisibility() == View.VISIBLE) {
                searchEditText.setText("");
            }
        }
    }

    /**
     * Opens settings without a result, unlike onMenuSettingButtonClick.
     */
    public void onHeaderSettingButtonClick(View target) {
        if (target != null) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search field: it hides the field and its clear button, empties
        // the text, shows the title again and hides the keyboard. Otherwise it closes the screen,
        // starting MainActivity when this was the task root. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchEditText != null
                    && searchEditText.getVisibility() == View.VISIBLE) {
                searchEditText.setVisibility(View.GONE);
                if (clearSearchButton != null)
                    clearSearchButton.setVisibility(View.GONE);
                searchEditText.setText("");
                titleView.setVisibility(View.VISIBLE);
                hideKeyboard(searchEditText.getWindowToken());
                return true;
            } else {
                if (!isTaskRoot()) {
                    finish();
                } else {
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onMenuProfileButtonClick(View target) {
        if (target != null) {
            startActivity(new Intent(this, ProfileActivity.class));
        }
    }

    /**
     * Opens the search field in the header, focuses it, shows the keyboard and hides the title.
     * titleView must be set.
     */
    public void onMenuSearchButtonClick(View target) {
        if (searchEditText != null) {
            searchEditText.setVisibility(View.VISIBLE);
            if (clearSearchButton != null) {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
            searchEditText.requestFocus();
            showKeyboard(searchEditText);
            titleView.setVisibility(View.GONE);
        }
    }

    public void onMenuSettingButtonClick(View target) {
        if (target != null) {
            // Started with request code 1.
            startActivityForResult(new Intent(this, SettingsActivity.class), 1);
        }
    }

    public void onOpenTransitRouteDetail(View target) {
        if (target != null) {
            // Opens the route detail screen only with a non-empty routeJson. For a stop
            // destination its id is added as ROUTE_DEST_UID.
            if (routeJson != null && routeJson.length() > 0) {
                Intent intent = new Intent(this, RouteDetailActivity.class);
                intent.putExtra("ROURE_INDEX", routeIndex);
                intent.putExtra("ROURE_JSON", routeJson.toString());
                if (routeResult != null
                        && routeResult.getType() == CategoryType.STOPS) {
                    intent.putExtra("ROUTE_DEST_UID", routeResult.getId());
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        if (googleMap != null) {
            // saves the very last map location when leaving the activity
            currentLocation = googleMap.getCameraPosition().target;
            locationAccuracy = googleMap.getCameraPosition().zoom;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setUpMap runs first, so the map exists before the overlays are checked below.
        setUpMap();

        // Runs after setUpMap so the map exists when the source changes. The routing provider
        // is read again on every resume, and the offline one starts loading its data right away.
        if (AppSettings.getMapTileProvider(this) != mapSource) {
            mapSource = AppSettings.getMapTileProvider(this);
            applyMapSource();
        }

        // With show-route-on-click turned off in settings, any route still shown is cleared.
        if (!AppSettings.shouldShowRouteOnClick()) {
            clearRoute();
        }

        // routing provider, the offline one needs its data loaded
        mapProvider = AppSettings.getMapRoutingProvider(this);
        if (mapProvider.equals(MapRoutingProvider.OFFLINE)) {
            ensureOfflineData();
        }
        // Refreshes the icon, which also turns a null travelMode into "walking".
        updateTransportIcon();
    }

    @Override
    protected void onStop() {
        // Frees the cached bitmaps whenever the screen is no longer visible.
        bitmapCache.evictAll();
        super.onStop();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes only to the header text view and does not call the superclass. Before titleView
        // is set, the call does nothing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Copies the GraphHopper response points into LatLng values in the same order. The list is
     * sized to the point count up front, for example 120 points give 120 LatLng entries.
     */
    List getRoutePoints(
            com.graphhopper.GHResponse geoPoint) {
        int latitudeCount = geoPoint.getPoints().getSize();
        List latLngList = new ArrayList(
                latitudeCount);
        com.graphhopper.util.PointList latitudes = geoPoint
                .getPoints();
        for (int i = 0; i < latitudeCount; i++) {
            latLngList.add(new LatLng(latitudes
                    .getLatitude(i), latitudes.getLongitude(i)));
        }
        return latLngList;
    }

}
