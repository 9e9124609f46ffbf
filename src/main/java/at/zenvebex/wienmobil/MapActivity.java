/*
 * Shows one category's items on a map built on BaseMapActivity, with point markers clustered by
 * Clusterkraf and trip lines and polygons kept in maps keyed by id. onCreate reads the category
 * from the "DATATYPE" extra and finishes if it is not found. For highlighted categories it builds
 * a right-hand sliding menu of sub-categories, then calls setUpMap, which places the camera and
 * starts a LoadItemsTask. The clustering callbacks toggle a loading view, check the visible region
 * and may start a MapRouteLoadTask. Toggling a sub-category or choosing its colour writes to
 * CategoryDatabase, rebuilds the menu rows and restarts the load, cancelling a running one.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Interpolator;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.CategoryAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.geo.GeoBounds;
import at.zenvebex.wienmobil.mapext.ClusterDetailLauncher;
import at.zenvebex.wienmobil.mapext.ProgressRunnable;
import at.zenvebex.wienmobil.model.DanubeIslandRoute;
import at.zenvebex.wienmobil.model.Landmark;
import at.zenvebex.wienmobil.model.MarketList;
import at.zenvebex.wienmobil.model.Museum;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.Trip;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapActivity extends BaseMapActivity implements Clusterkraf.ProcessingListener {

    /**
     * Rows for categoryAdapter, one HashMap per sub-category with the keys "image", "name", "cat",
     * "color" and "favorite". It is created in onCreate only for highlighted categories.
     */
    private List categoryItems;

    /**
     * The adapter, categoryMenu and categoryGrid exist only when currentSelection is highlighted;
     * for other categories they stay null, so every use is guarded by isHighlighted().
     */
    private CategoryAdapter categoryAdapter;
    private SlidingMenu categoryMenu;
    private GridView categoryGrid;

    /**
     * Non-null while a ProgressRunnable is posted on handler. onClusteringStarted() posts it once
     * after refreshDelay (200 ms) and onClusteringFinished() removes it, so at most one is pending.
     */
    private ProgressRunnable loadingIndicator;
    private final long refreshDelay = 200;
    /**
     * Created during field initialisation with no Looper argument, so it posts to the thread that
     * constructs the activity, where ProgressRunnable then runs.
     */
    private final Handler handler = new Handler();

    /**
     * Supplies the Clusterkraf timing, padding and click behaviours read in configureRenderer. It
     * is set in onCreate before setUpMap can start a load.
     */
    private CameraOptions mapOptions;

    /**
     * The open colour picker. onChangeBackgroundColorClick assigns it before its buttons can be
     * clicked, and updateCategoryColor dismisses it.
     */
    private AlertDialog colorDialog;

    /**
     * Set from the optional "BOUND" extra. setUpMap frames it only when there is no current
     * location.
     */
    private GeoBounds bounds = null;
    /**
     * The current item load. setUpMap, onCategoryCheckboxClick and updateCategoryColor each cancel
     * it only while its status is RUNNING and then start a fresh one.
     */
    private LoadItemsTask routeTask2;
    /**
     * Sub-categories of a highlighted currentSelection. The colour listeners carry an index into
     * this list.
     */
    List<Place> selectedEntries;
    /**
     * polylinesById maps a Long id to a List of Polyline, and polygonsById maps a Long id to a
     * List of Polygon. itemsById maps the same ids to the item the shapes belong to, which is read
     * as a Trip, DanubeIslandRoute or MarketList. clearMap empties all three together.
     */
    HashMap polylinesById;
    HashMap polygonsById;
    HashMap itemsById;
    Place currentSelection;

    /**
     * Position of the marker whose info window was open when clustering started;
     * onClusteringFinished looks the marker up again by this position to reopen its window.
     */
    private LatLng lastLocation = null;

    /**
     * Points handed to Clusterkraf. routeRenderer is created lazily by clearOverlays on the first
     * non-empty list and reused afterwards.
     */
    ArrayList routeSegments;
    Clusterkraf routeRenderer;

    /**
     * id indexes selectedEntries and c is a colour name. The colour is set on the Place first, and
     * then the name the Place reports through getColorName is stored per category type. After that
     * the database is closed, the picker is dismissed, the menu rows are rebuilt and the load is
     * restarted so the markers pick up the new colour.
     */
    private void updateCategoryColor(int id, String c) {

        ((Place) selectedEntries.get(id)).setColor(c);

        CategoryDatabase db = new CategoryDatabase(this);
        Place entry = (Place) selectedEntries.get(id);

        db.setCategoryColor(entry.getType(), entry.getColorName());

        db.close();
        this.colorDialog.dismiss();

        this.refreshCategoryList(this.currentSelection);

        if (routeTask2 != null && routeTask2.getStatus() == AsyncTask.Status.RUNNING)
            routeTask2.cancel(true);

        this.routeTask2 = new LoadItemsTask(this);
        this.routeTask2.execute();
    }

    /**
     * Rebuilds every row from selectedEntries and leaves the list empty when selectedEntries is
     * null. The title is taken from the selection argument, not from the entries. This needs
     * categoryMenu and categoryAdapter, so it only works for highlighted categories.
     */
    private void refreshCategoryList(Place selection) {
        this.categoryItems.clear();

        if (this.selectedEntries != null) {
            for (Object obj2 : this.selectedEntries) {
                Place entry = (Place) obj2;
                HashMap map = new HashMap();
                map.put("image", CategoryIcons.getCategoryIcon(entry.getType()));
                map.put("name", entry.getLocalizedName(AppSettings.language));
                map.put("cat", entry.getType().name());
                // The stored value is the colour resource of the entry, which the adapter uses to
                // tint the row.
                map.put("color", entry.getColorRes());
                map.put("favorite", entry.isActive());
                this.categoryItems.add(map);
            }
        }

        this.categoryAdapter.notifyDataSetChanged();
        TextView category_name = (TextView) this.categoryMenu.findViewById(R.id.category_selection_title);
        category_name.setText(selection.getLocalizedName(AppSettings.language));
    }

    /**
     * Copies mapOptions into a Clusterkraf Options before the renderer is built. The interpolator
     * class is loaded by name through reflection. Any of the three caught exceptions leaves
     * interpolator null, and that null is still passed on.
     */
    private void configureRenderer(Options renderer) {
        renderer.setTransitionDuration(this.mapOptions.duration);
        Interpolator interpolator = null;
        try {
            Class interpolatorClass = Class.forName(this.mapOptions.interpolatorName);
            interpolator = (Interpolator) interpolatorClass.newInstance();
        } catch (InstantiationException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }

        renderer.setTransitionInterpolator(interpolator);
        // The cluster join distance is mapOptions.padding in dp converted to pixels for this
        // screen.
        renderer.setPixelDistanceToJoinCluster(showMapnikOverlay());
        renderer.setZoomToBoundsAnimationDuration(this.mapOptions.minZoomDuration);
        renderer.setShowInfoWindowAnimationDuration(this.mapOptions.zoomDuration);
        renderer.setExpandBoundsFactor(this.mapOptions.zoomFactor);
        renderer.setSinglePointClickBehavior(this.mapOptions.cancelableCallback);
        renderer.setClusterClickBehavior(this.mapOptions.boundsMode);
        renderer.setClusterInfoWindowClickBehavior(this.mapOptions.callback);
        // The zoom-to-bounds padding is the intrinsic height of the category icon, so a marker at
        // the edge of the zoomed bounds is not cut off.
        if (this.getResources() != null && this.getResources().getDrawable(this.currentSelection.getIconRes()) != null)
            renderer.setZoomToBoundsPadding(this.getResources().getDrawable(this.currentSelection.getIconRes()).getIntrinsicHeight());
        // This activity is the processing listener, so every clustering pass triggers
        // onClusteringStarted and then onClusteringFinished.
        renderer.setMarkerOptionsChooser(new MarkerRenderer(this, this, this.currentSelection));
        renderer.setOnMarkerClickDownstreamListener(new MarkerClickListener(this));
        renderer.setOnInfoWindowClickDownstreamListener(new ClusterDetailLauncher(this));
        renderer.setProcessingListener(this);
    }

    /**
     * Converts dp to pixels with the display density and rounds the result. For example, 25 dp at
     * a density of 1.5 gives 37.5, which rounds to 38.
     */
    private int navigateToDrawerItem(int dip) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        return Math.round(dip * density);
    }

    /*
     * Highlight line
     */
    final void highlightLines(int activeColor) {
        // Colours and restacks the lines whose item matches routeResult, the item currently shown
        // by the base activity. A red colour puts the lines at z 999 above the others, and any
        // other colour puts them back at z 1.
        if (this.polylinesById.size() <= 0 || routeResult == null)
            return;

        Iterator loop = this.polylinesById.keySet().iterator();
        while (loop.hasNext()) {
            Long id = (Long) loop.next();

            if (routeResult == null)
                return;

            // && binds tighter than ||, so a line matches in one of two cases. The first is a
            // CITY_WALK category whose Trip end time equals the Landmark count. The second is any
            // category whose Trip start time equals the id of routeResult.
            if (this.currentSelection.getType() == CategoryType.CITY_WALK && this.itemsById.containsKey(id)
                    && ((Trip) this.itemsById.get(id)).getEndTime() == ((Landmark) routeResult).getCount() ||
                    this.itemsById.containsKey(id) && routeResult.getId() == ((Trip) this.itemsById.get(id)).getStartTime()) {
                for (int i = 0; i < ((List) this.polylinesById.get(id)).size(); i++) {
                    ((Polyline) ((List) this.polylinesById.get(id)).get(i)).setColor(this.getResources().getColor(activeColor));
                    if (activeColor == R.color.red) {
                        ((Polyline) ((List) this.polylinesById.get(id)).get(i)).setZIndex(999.0F);
                    } else {
                        ((Polyline) ((List) this.polylinesById.get(id)).get(i)).setZIndex(1.0F);
                    }
                }
            }
        }
    }

    /*
     * Highlight polygons (DanubeIsland or Markets)
     */
    final void highlightPolygons(int activeColor) {
        // Polygons are highlighted only when currentSelection is selected. The same
        // red-means-z-999 rule as for lines applies to the stroke.
        if (!this.currentSelection.isSelected() || this.polygonsById.size() <= 0 || routeResult == null)
            return;

        Iterator loop = this.polygonsById.keySet().iterator();
        while (loop.hasNext()) {
            Long id = (Long) loop.next();

            if (routeResult == null)
                return;

            // There are three alternatives. For DANUBE_ISLAND the route length is compared with
            // the Museum count. For MARKETS the list title is compared with the English name of
            // routeResult. In any category the Trip start time is compared with the id of
            // routeResult.
            if (this.currentSelection.getType() == CategoryType.DANUBE_ISLAND && this.itemsById.containsKey(id)
                    && ((DanubeIslandRoute) this.itemsById.get(id)).getLength() == ((Museum) routeResult).getCount() ||
                    this.currentSelection.getType() == CategoryType.MARKETS && this.itemsById.containsKey(id)
                            && ((MarketList) this.itemsById.get(id)).getTitle().equals(routeResult.getEnglishName()) ||
                    this.itemsById.containsKey(id) && routeResult.getId() == ((Trip) this.itemsById.get(id)).getStartTime()) {
                for (int i = 0; i < ((List) this.polygonsById.get(id)).size(); i++) {
                    ((Polygon) ((List) this.polygonsById.get(id)).get(i)).setStrokeColor(this.getResources().getColor(activeColor));
                    if (activeColor == R.color.red) {
                        ((Polygon) ((List) this.polygonsById.get(id)).get(i)).setZIndex(999.0F);
                    } else {
                        ((Polygon) ((List) this.polygonsById.get(id)).get(i)).setZIndex(1.0F);
                    }
                }
            }
        }
    }

    /**
     * Nothing happens until both the map and routeSegments exist. An existing renderer is cleared
     * and fed the new list. Without a renderer, one is built only for a non-empty list, so an
     * empty first list draws nothing.
     */
    final void clearOverlays() {
        if (googleMap == null || routeSegments == null)
            return;

        if (routeRenderer != null) {
            routeRenderer.clear();
            routeRenderer.replace(routeSegments);
        } else if (routeSegments.size() > 0) {
            Options routeBuilder = new Options();

            configureRenderer(routeBuilder);
            routeRenderer = new Clusterkraf(googleMap, routeBuilder, routeSegments);
        }
    }

    /**
     * Returns mapOptions.padding converted to pixels; configureRenderer uses it as the cluster
     * join distance.
     */
    private int showMapnikOverlay() {
        return this.navigateToDrawerItem(this.mapOptions.padding);
    }


    /**
     * Undoes highlightLines by giving every CITY_WALK line the map_line colour and z 1. It does
     * nothing when no lines are drawn.
     */
    final void showMapQuestOverlay() {
        if (this.polylinesById.size() <= 0)
            return;

        Iterator loop = this.polylinesById.keySet().iterator();
        while (loop.hasNext()) {
            Long id = (Long) loop.next();
            if (this.currentSelection.getType() == CategoryType.CITY_WALK && this.itemsById.containsKey(id)) {
                for (int i = 0; i < ((List) this.polylinesById.get(id)).size(); i++) {
                    ((Polyline) ((List) this.polylinesById.get(id)).get(i)).setColor(this.getResources().getColor(R.color.map_line));
                    ((Polyline) ((List) this.polylinesById.get(id)).get(i)).setZIndex(1.0F);
                }
            }
        }
    }

    /**
     * Undoes highlightPolygons for DANUBE_ISLAND and MARKETS by restoring the map_line stroke and
     * z 1, again only when currentSelection is selected.
     */
    final void showViennaOverlays() {
        if (!this.currentSelection.isSelected() || this.polygonsById.size() <= 0)
            return;

        Iterator loop = this.polygonsById.keySet().iterator();
        while (loop.hasNext()) {
            Long id = (Long) loop.next();
            if (this.currentSelection.getType() == CategoryType.DANUBE_ISLAND && this.itemsById.containsKey(id) ||
                    this.currentSelection.getType() == CategoryType.MARKETS && this.itemsById.containsKey(id)) {
                for (int i = 0; i < ((List) this.polygonsById.get(id)).size(); i++) {
                    ((Polygon) ((List) this.polygonsById.get(id)).get(i)).setStrokeColor(this.getResources().getColor(R.color.map_line));
                    ((Polygon) ((List) this.polygonsById.get(id)).get(i)).setZIndex(1.0F);
                }
            }
        }
    }

    /**
     * Removes every drawn trip shape with its id entries, and the shown route, so the next load
     * draws the active categories anew. Markers are replaced by the load itself.
     */
    private void clearMap() {
        Iterator loop = this.polylinesById.values().iterator();
        while (loop.hasNext()) {
            for (Object polyline : (List) loop.next()) {
                ((Polyline) polyline).remove();
            }
        }
        loop = this.polygonsById.values().iterator();
        while (loop.hasNext()) {
            for (Object polygon : (List) loop.next()) {
                ((Polygon) polygon).remove();
            }
        }
        // The id maps are cleared only after the shapes have been removed, because the loops above
        // walk their values.
        this.polylinesById.clear();
        this.polygonsById.clear();
        this.itemsById.clear();
        clearRoute();
    }

    @Override
    protected void onMapTapped(LatLng position) {
        super.onMapTapped(position);

        this.showMapQuestOverlay();
        this.showViennaOverlays();
    }

    @Override
    protected void setUpMap() {
        super.setUpMap();

        if (googleMap != null) {
            if (currentLocation != null) {
                // locationAccuracy serves as the zoom level here, and any value of 0 or less falls
                // back to 16.
                if (locationAccuracy <= 0) {
                    locationAccuracy = 16f;
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, locationAccuracy));
            } else {
                if (bounds != null) {
                    try {
                        // All four corners are included so the builder spans the whole rectangle.
                        // Any exception while building or moving is swallowed and leaves the
                        // camera unchanged.
                        LatLngBounds.Builder ob = new LatLngBounds.Builder();
                        ob.include(new LatLng(bounds.south, bounds.west));
                        ob.include(new LatLng(bounds.north, bounds.west));
                        ob.include(new LatLng(bounds.south, bounds.east));
                        ob.include(new LatLng(bounds.north, bounds.east));

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ob.build(), screenWidth, screenHeight, 0));
                    } catch (Exception e) {
                    }
                } else {
                    if (this.hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, 16f));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969, 16.37381935119629), 16f));
                    }
                }
            }

            googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
            if (routeTask2 != null && routeTask2.getStatus().equals(AsyncTask.Status.RUNNING)) {
                routeTask2.cancel(true);
            }
            // Recorded before the load starts. onClusteringFinished() returns to this value when its
            // bounds check fires.
            AppSettings.mapCenter = googleMap.getCameraPosition().target;

            routeTask2 = new LoadItemsTask(this);
            routeTask2.execute();

            // The menu exists only for highlighted categories, so only then are its rows filled.
            if (currentSelection.isHighlighted())
                this.refreshCategoryList(currentSelection);
        }
    }

    public void onCategoryCheckboxClick(View view) {
        // The view tag must hold a CategoryType name, otherwise valueOf throws
        // IllegalArgumentException. Only the first matching entry is toggled, and its new active
        // state is stored as the favourite flag.
        final CategoryType newType = CategoryType.valueOf(view.getTag().toString());
        for (Object obj : selectedEntries) {
            Place entry = (Place) obj;
            if (entry.getType() == newType) {
                entry.setActive(!entry.isActive());
                CategoryDatabase db = new CategoryDatabase(this);
                db.setFavorite(entry.getType(), entry.isActive());
                db.close();
                break;
            }
        }

        this.refreshCategoryList(this.currentSelection);
        // The shapes and the selected marker are dropped before the reload so that shapes of a now
        // inactive category do not stay on the map. The reload runs even when no entry matched.
        this.clearMap();
        selectedMarker = null;

        if (routeTask2 != null && routeTask2.getStatus() == AsyncTask.Status.RUNNING)
            routeTask2.cancel(true);

        this.routeTask2 = new LoadItemsTask(this);
        this.routeTask2.execute();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCategoryClick(View view) {
        // Switching category restarts this activity with the new "DATATYPE" extra. The current
        // instance is finished first.
        CategoryType newType = CategoryType.valueOf(view.getTag().toString());
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("DATATYPE", newType.name());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.finish();
        this.startActivity(intent);
    }

    public void onChangeBackgroundColorClick(View view) {
        // The category name is read from the parent view's tag. The dialog opens for the first
        // entry of that type only, and the method returns right after, so a missing tag or an
        // unknown type shows nothing.
        String tag = null;
        if (view.getParent() != null)
            tag = (String) ((View) view.getParent()).getTag();

        if (tag != null) {
            for (int i = 0; i < selectedEntries.size(); i++) {
                if (((Place) selectedEntries.get(i)).getType() == CategoryType.valueOf(tag)) {
                    AlertDialog.Builder colorBuilder = new AlertDialog.Builder(this);
                    colorBuilder.setTitle(this.getString(R.string.select_color));
                    LayoutInflater colorInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View colorLayout = colorInflater.inflate(R.layout.select_background_color, null);
                    if (colorLayout != null) {
                        colorBuilder.setView(colorLayout);
                        // colorDialog is assigned by show() before the button listeners are
                        // attached, so any click reaches updateCategoryColor with the dialog
                        // already set. Each listener carries the index i of the chosen entry.
                        this.colorDialog = colorBuilder.show();

                        colorLayout.findViewById(R.id.background_color_red).setOnClickListener(
                                new MapActivity.RedColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_yellow).setOnClickListener(
                                new MapActivity.OrangeColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_green).setOnClickListener(
                                new MapActivity.GreenColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_blue).setOnClickListener(
                                new MapActivity.BlueColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_gray).setOnClickListener(
                                new MapActivity.GrayColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_turqouise).setOnClickListener(
                                new MapActivity.TurquoiseColorClickListener2(this, i));
                        colorLayout.findViewById(R.id.background_color_violet).setOnClickListener(
                                new MapActivity.VioletColorClickListener2(this, i));
                    }

                    return;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        // The grid exists only for highlighted categories. It is given two columns on tablets and
        // one otherwise, the same rule onCreate applies.
        if (this.currentSelection.isHighlighted()) {
            if (AppUtils.isTablet(this))
                this.categoryGrid.setNumColumns(2);
            else
                this.categoryGrid.setNumColumns(1);
        }
        super.onConfigurationChanged(c);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The id maps are created before the null check, so they exist even on the path that
        // finishes at once.
        this.currentSelection = null;
        CategoryDatabase categoryDatabase = new CategoryDatabase(this);
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("DATATYPE"))
                this.currentSelection = categoryDatabase.getCategory(CategoryType.valueOf(bundle.getString("DATATYPE")));
            if (bundle.containsKey("BOUND")) {
                this.bounds = (GeoBounds) bundle.get("BOUND");
            }
        }

        this.polygonsById = new HashMap();
        this.polylinesById = new HashMap();
        this.itemsById = new HashMap();

        // Without a category the activity finishes before mapOptions, the menu or setUpMap are
        // touched. The database is closed on this path too.
        if (this.currentSelection == null) {
            categoryDatabase.close();
            this.finish();
            return;
        }

        // The sub-categories have to be loaded before setUpMap, which fills the menu rows from
        // them.
        if (this.currentSelection.isHighlighted()) {
            this.selectedEntries = categoryDatabase.getCategoriesByParent(this.currentSelection.getType());
        }

        this.setTitle(this.currentSelection.getLocalizedName(AppSettings.language));
        this.mapOptions = new CameraOptions(this);

        this.findViewById(R.id.map_transit_button).setVisibility(View.VISIBLE);

        if (this.currentSelection.isHighlighted()) {

            this.categoryMenu = new SlidingMenu(this);
            categoryMenu.setMode(SlidingMenu.RIGHT);
            categoryMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            categoryMenu.setShadowWidthRes(R.dimen.shadow_width);
            categoryMenu.setShadowDrawable(R.drawable.shadowright);
            categoryMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            categoryMenu.setFadeDegree(0.35f);
            categoryMenu.setFadeEnabled(true);
            categoryMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            categoryMenu.setMenu(R.layout.category_list_all);
            this.categoryItems = new ArrayList();

            this.categoryGrid = (GridView) categoryMenu.findViewById(R.id.category_listview);

            String[] columnNames = {"image", "name", "description", "favorite", "cat"};
            int[] columnViewIds = {R.id.category_item_imageView, R.id.category_item_textView, R.id.category_item_textView_description, R.id.category_item_imageView_favorite};
            this.categoryAdapter = new CategoryAdapter(this, categoryItems, R.layout.category_item_selectable, columnNames, columnViewIds);
            this.categoryGrid.setAdapter(this.categoryAdapter);

            if (AppUtils.isTablet(this))
                this.categoryGrid.setNumColumns(2);
            else
                this.categoryGrid.setNumColumns(1);
        }
        // After the menu exists, since the map set-up fills it for highlighted categories.
        setUpMap();

        categoryDatabase.close();
    }

    @Override
    public void onHeaderListButtonClick(View view) {
        // Opens the list view for the same category. The visible map region is passed as "BOUND"
        // when the map exists, which MapActivity reads back the same way.
        Intent detail = new Intent(this, ListActivity.class);
        detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        detail.putExtra("DATATYPE", this.currentSelection.getType().name());
        if (googleMap != null)
            detail.putExtra("BOUND", new GeoBounds(googleMap.getProjection().getVisibleRegion().latLngBounds));
        startActivity(detail);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced so that later getIntent calls, including the one below, see the
        // new extras. This method does not reload the map. Without "DATATYPE" the old
        // currentSelection is kept.
        this.setIntent(intent);

        CategoryDatabase categoryDatabase = new CategoryDatabase(this);
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("DATATYPE")) {
                this.currentSelection = categoryDatabase.getCategory(CategoryType.valueOf(bundle.getString("DATATYPE")));
            }

            if (bundle.containsKey("BOUND")) {
                this.bounds = (GeoBounds) bundle.get("BOUND");
            }
            if (this.currentSelection.isHighlighted()) {
                this.selectedEntries = categoryDatabase.getCategoriesByParent(this.currentSelection.getType());
            }
        }

        categoryDatabase.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentTitle is compared with the current app language. On a difference the activity
        // restarts with the same "DATATYPE", so names are read again. Otherwise only travelMode is
        // brought in line with the stored user type.
        if (!this.currentTitle.equals(AppSettings.language)) {
            this.finish();
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("DATATYPE", this.currentSelection.getType().name());
            this.startActivity(intent);
        } else {
            if (!this.travelMode.equals(AppSettings.getUserType()))
                this.travelMode = AppSettings.getUserType();
        }
    }

    @Override
    public void onClusteringStarted() {
        // The loading view is shown at once, and the position of any marker with an open info
        // window is remembered. The ProgressRunnable is posted only if none is pending already.
        View progress = this.findViewById(R.id.map_loading_status);
        progress.setVisibility(View.VISIBLE);
        if (this.selectedMarker != null && this.selectedMarker.isInfoWindowShown()) {
            this.lastLocation = this.selectedMarker.getPosition();
        } else {
            this.lastLocation = null;
        }

        if (this.loadingIndicator == null) {
            this.loadingIndicator = new ProgressRunnable(this);
            this.handler.postDelayed(this.loadingIndicator, this.refreshDelay);
        }
    }

    @Override
    public void onClusteringFinished() {
        // The loading view is hidden and a pending ProgressRunnable is removed before it can run.
        View progress = this.findViewById(R.id.map_loading_status);
        progress.setVisibility(View.GONE);
        if (this.loadingIndicator != null) {
            this.handler.removeCallbacks(this.loadingIndicator);
            this.loadingIndicator = null;
        }
        // RESTAURANT checks the visible bounds and centre with isBoundsInLowerAustria, and every
        // other type uses isBoundsInVienna. When the check returns true a toast is shown and the
        // camera goes back, at the current zoom, to the saved mapCenter, or to home if no centre
        // is saved and a location is known.
        if (this.currentSelection.getType() == CategoryType.RESTAURANT && this.isBoundsInLowerAustria(googleMap.getProjection().getVisibleRegion().latLngBounds, googleMap.getCameraPosition().target) ||
                this.currentSelection.getType() != CategoryType.RESTAURANT && this.isBoundsInVienna(googleMap.getProjection().getVisibleRegion().latLngBounds, googleMap.getCameraPosition().target)) {
            Toast.makeText(this, R.string.you_outsize_vienna, Toast.LENGTH_SHORT).show();
            if (AppSettings.mapCenter != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.mapCenter, googleMap.getCameraPosition().zoom));
            } else {
                if (this.hasLocation()) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, googleMap.getCameraPosition().zoom));
                }
            }
        } else {
            // The accepted centre becomes the fallback for the next check. The marker found at
            // lastLocation gets its info window back, and selected or highlighted categories load
            // their route shapes.
            AppSettings.mapCenter = googleMap.getCameraPosition().target;
            if (this.lastLocation != null && this.routeRenderer != null) {
                this.selectedMarker = this.routeRenderer.getMarker(this.lastLocation);
                if (this.selectedMarker != null)
                    this.selectedMarker.showInfoWindow();
            }

            if (currentSelection.isSelected() || this.currentSelection.isHighlighted()) {
                final MapRouteLoadTask routeTask = new MapRouteLoadTask(this);
                routeTask.execute();
            }
        }
    }

    /**
     * Each colour listener holds the activity and an entry index and passes a fixed colour name to
     * updateCategoryColor; the seven differ only in that name.
     */
    class BlueColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public BlueColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "blue");
        }
    }


    class GrayColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public GrayColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "gray");
        }
    }

    class GreenColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public GreenColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "green");
        }
    }

    /**
     * Attached to the yellow button in onChangeBackgroundColorClick, and it passes "orange".
     */
    class OrangeColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public OrangeColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "orange");
        }
    }

    class RedColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public RedColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "red");
        }
    }


    class TurquoiseColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public TurquoiseColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "turquoise");
        }
    }

    /**
     * Attached to the violet button, and it passes "purple".
     */
    class VioletColorClickListener2 implements OnClickListener {
        private MapActivity map;
        private int position;

        public VioletColorClickListener2(MapActivity map, int position) {
            this.map = map;
            this.position = position;
        }

        public void onClick(View view) {
            this.map.updateCategoryColor(this.position, "purple");
        }
    }
}
