/*
 * Shows a map of places near the user, filtered by a category selection held in the static
 * selectedCategories list. onCreate reads the search radius from preferences, takes the stored
 * favorites as the first selection and builds a right-hand sliding menu with a grid of categories.
 * onResume loads all categories and the user profile, then rebuilds the grid from them. Category
 * taps, the reset and store buttons and the colour dialog change the selection or write it to the
 * database. setUpMap, updateLocation, distance changes and refreshRoute start a LoadMarkersTask,
 * and onPause cancels it.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.CategoryAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.LoginProvider;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapARoundMeActivity extends BaseMapActivity {
   
   /**
    * Search radius. The distance button shows it multiplied by 100000, so 0.001 appears as 100. It
    * is also passed to the list screen.
    */
   double aroundDistance;
   /**
    * Upper limit on places counted in the check box before changeAroundMeDistance forces the
    * radius back to 100.
    */
   final private int maxNearbyCount = 300;
   TextView distanceValueView;
   View currentPositionButton;
   
   /**
    * Current marker load. Callers check whether it is RUNNING before they cancel it or start
    * another one.
    */
   LoadMarkersTask loadTask;
   
   private List<Place> allCategories;
   /**
    * Static, so it belongs to the class rather than to one screen. Category clicks change the list
    * in place, while onCreate and the reset path replace it with the stored favorites.
    */
   public static List<Place> selectedCategories;
   /**
    * Profile from AppSettings, or a new empty one if none is stored. refreshCategoryGrid reads its
    * login provider to mark food categories unselectable.
    */
   private UserProfile selectionState;
   
   /**
    * Holds the dialog returned by builder.show in onChangeBackgroundColorClick.
    */
   AlertDialog colorDialog;
   
   /**
    * One map per grid row, keyed "image", "name", "cat", "color", "favorite" and "unselectable".
    * refreshCategoryGrid clears and refills it, and the adapter reads the same list instance.
    */
   private List<HashMap<String, Object>> gridItems;
   
   private SlidingMenu categoryMenu;
   private GridView categoryGrid;
   
   private CategoryAdapter categoryAdapter;
   /**
    * Set to true by setUpMap and by the current-position button.
    */
   boolean followPosition = true;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // A new instance starts with 0 here, so the radius comes from the preference string. The
      // default "0.001" shows as 100 on the distance button.
      if (this.aroundDistance <= 0) {
         aroundDistance = Double.valueOf(AppSettings.preferences.getString("pref_aroundme_distance", "0.001"));
      }
      
      findViewById(R.id.header_button_plus).setVisibility(View.VISIBLE);
      findViewById(R.id.header_button_list).setVisibility(View.VISIBLE);
      
      setTitle(R.string.tab_aroundme);
      
      
      // The stored favorites become the starting selection. The database is closed as soon as they
      // are read.
      CategoryDatabase db = new CategoryDatabase(this);
      selectedCategories = db.getFavorites();
      db.close();
      
      categoryMenu = new SlidingMenu(this);
      categoryMenu.setMode(SlidingMenu.RIGHT);
      categoryMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
      categoryMenu.setShadowWidthRes(R.dimen.shadow_width);
      categoryMenu.setShadowDrawable(R.drawable.shadowright);
      categoryMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
      categoryMenu.setFadeDegree(0.35f);
      categoryMenu.setFadeEnabled(true);
      
      // The menu is attached and its layout set before any lookups, because findViewById on the
      // menu only finds views once setMenu has inflated category_list_all.
      categoryMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
      categoryMenu.setMenu(R.layout.category_list_all);
      categoryMenu.findViewById(R.id.category_adding_bt_container).setVisibility(View.VISIBLE);
      
      gridItems = new ArrayList<HashMap<String,Object>>();
      
      categoryGrid = (GridView) categoryMenu.findViewById(R.id.category_listview);
      
      // The key array pairs by position with the view id array: image, name, description and
      // favorite map to the four views in that order.
      categoryAdapter = new CategoryAdapter(this, gridItems, R.layout.category_item_selectable, new String[] {"image", "name", "description", "favorite", "cat"}, new int[] {R.id.category_item_imageView, R.id.category_item_textView, R.id.category_item_textView_description, R.id.category_item_imageView_favorite});
      categoryGrid.setAdapter(categoryAdapter);
      
      // Closing the sliding menu hands control to AroundMeMenuListener.
      categoryMenu.setOnClosedListener(new AroundMeMenuListener(this));
      
      // Two grid columns on tablets, one otherwise. onConfigurationChanged applies the same rule
      // again.
      if (AppUtils.isTablet(this)) {
         categoryGrid.setNumColumns(2);
      } else {
         categoryGrid.setNumColumns(1);
      }
      
      // Its text is set in onResume and is parsed again by changeAroundMeDistance.
      distanceValueView = (TextView) findViewById(R.id.map_distance_button_value);
   }
   
   /**
    * Restarts the marker load, so the pins follow a changed category colour. Without a location
    * no load starts.
    */
   final void refreshRoute() {
      // A running load is cancelled first, so the new task does not run beside an old one.
      if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
         loadTask.cancel(true);
      }
      if (hasLocation()) {
         loadTask = new LoadMarkersTask(this);
         loadTask.execute();
      }
   }

   /**
    * Rebuilds the grid rows from allCategories. A row is marked favorite when any selected place
    * has the same type. For example, a food category seen while the profile's provider is
    * LoginProvider.DEFINE gets "unselectable" true.
    */
   final void refreshCategoryGrid() {
      gridItems.clear();
      // allCategories stays null until the first onResume; until then the grid is emptied.
      if (allCategories != null) {
         for (Place place : allCategories) {
            HashMap<String, Object> element = new HashMap<String, Object>();
            element.put("image", CategoryIcons.getCategoryIcon(place.getType()));
            element.put("name", place.getLocalizedName(AppSettings.language));
            element.put("cat", place.getType().name());
            element.put("color", place.getColorRes());
            element.put("favorite", false);
            final List<Place> selected = selectedCategories;
            for (Place selectedPlace : selected) {
               if (selectedPlace.getType() == place.getType()) {
                  element.put("favorite", true);
                  break;
               }
            }
            if (place.isFood() && this.selectionState.getLoginProvider() == LoginProvider.DEFINE) {
               element.put("unselectable", true);
            } else {
               element.put("unselectable", false);
            }
            // Categories with a fallback type get a row built but never added. They are toggled
            // together with their highlighted parent in onCategoryClick instead of appearing on
            // their own.
            if (place.getFallbackType() != null) {
               continue;
            }
            gridItems.add(element);
         }
      }
      // The adapter is notified even when the list is empty, so stale rows disappear.
      categoryAdapter.notifyDataSetChanged();
   }
   
   @Override
   public void updateLocation(Location locationNow){
      // The base class handles the new location first.
      super.updateLocation(locationNow);
      final LatLng location = new LatLng(locationNow.getLatitude(), locationNow.getLongitude());
      // Markers reload only when isBoundsInVienna returns false for the visible region and this
      // location. Otherwise nothing beyond the base call happens.
      final boolean isInVienna = isBoundsInVienna(googleMap.getProjection().getVisibleRegion().latLngBounds, location);
      if (!isInVienna) {
         if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
         }
         loadTask = new LoadMarkersTask(this);
         loadTask.execute();
         return;
      }
   }
   
   /**
    * Recolours only the first selected place of the given type. Categories that are not selected
    * keep their colour. Nothing is reloaded here; refreshRoute does that.
    */
   public void setCategoryColor (CategoryType cat, String color) {
      for (Place place : selectedCategories) {
         if (place.getType() == cat) {
            place.setColor(color);
            break;
         }
      }
   }
   
   /**
    * Cycles the search radius between 100, 300 and 500 and falls back to 100
    * when too many places lie around the last known location.
    */
   public void changeAroundMeDistance(View view) {
      if (view != null) {
         int aroundDistanceInt;
         // A null button text counts as 100, so the cycle below moves on to 300.
         if (!(distanceValueView.getText() == null)) {
            aroundDistanceInt = Integer.parseInt(distanceValueView.getText().toString());
         } else {
            aroundDistanceInt = 100;
         }
         // Cycle: 100 goes to 300, 300 goes to 500, and any other value, 500 included, goes back
         // to 100.
         switch (aroundDistanceInt) {
            case 100:
               aroundDistanceInt=300;
               break;
            case 300:
               aroundDistanceInt=500;
               break;
            default:
               aroundDistanceInt=100;
         }
         // The displayed value is scaled down by 100000. For example, 300 becomes 0.003.
         aroundDistance = Double.parseDouble(String.valueOf(aroundDistanceInt))/100000;
         // The density check runs only for 300 or 500, and only when a last known location exists.
         if (AppSettings.lastKnownLocation != null && aroundDistance > 0.001) {
            // The counted box reaches three radii on each side of the location. For 500, the
            // radius 0.005 gives 0.015 on each side, a box 0.03 wide.
            double checkDistance = aroundDistance * 3;
            LocationDatabase ldb = new LocationDatabase(this);
            boolean couldExceed = false;
            int count = ldb.countItemsOfTypesInBounds(selectedCategories, AppSettings.lastKnownLocation.getLatitude() - checkDistance, AppSettings.lastKnownLocation.getLongitude() - checkDistance, AppSettings.lastKnownLocation.getLatitude() + checkDistance, AppSettings.lastKnownLocation.getLongitude() + checkDistance);
            int max_nearby = maxNearbyCount;
            // With more than 300 places of the selected types in that box, the radius is forced
            // back to 100, that is 0.001.
            if (count > max_nearby) {
               couldExceed = true;
            }
            if (couldExceed && aroundDistance > 0.001) {
               aroundDistanceInt = 100;
               aroundDistance = 0.001;
            }
            ldb.close();
         }
         // Shows the value actually in use, which may be 100 even when the cycle picked 300 or
         // 500.
         distanceValueView.setText(String.valueOf(aroundDistanceInt));
         if (hasLocation()) {
            // A running load is left to finish and no new one is started here.
            if (!(loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
               loadTask = new LoadMarkersTask(this);
               loadTask.execute();
            }
         }
      }
   }

   @Override
   protected void setUpMap() {
      // Following is switched on and its button marked selected before the base class sets up the
      // map.
      followPosition = true;
      currentPositionButton = findViewById(R.id.map_current_posstion);
      currentPositionButton.setSelected(true);
      super.setUpMap();
      if (googleMap != null) {
         googleMap.getUiSettings().setCompassEnabled(false);
         // The camera goes to homeLatLng only when a location exists and it lies inside
         // viennaBounds. Otherwise it goes to a fixed coordinate. Both use zoom 16.
         if (hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, 16.0f));
         } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969, 16.37381935119629), 16.0f));
         }
         // Dragging the map by touch is handled by MarkerDeselectListener.
         mapFragment.setOnMoveByTouchListener(new MarkerDeselectListener(this));
         // First marker load, started only with a location and no load already running.
         if (!(loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) && hasLocation()) {
            loadTask = new LoadMarkersTask(this);
            loadTask.execute();
         }
      }
   }
   
   /**
    * Checkbox clicks take the same path as row clicks.
    */
   public void onCategoryCheckboxClick (View view) {
      onCategoryClick(view);
   }
   
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void onCategoryClick (View v) {
      // The tag holds the name of a CategoryType constant, which is matched against every
      // category.
      final String categoryString = (String) v.getTag();
      if (categoryString != null) {
         for (Place place : allCategories) {
            if (place.getType() == CategoryType.valueOf(categoryString)) {
               boolean remove = false;
               for (Place selectedPlace : selectedCategories) {
                  if (selectedPlace.getType() == place.getType()) {
                     remove = true;
                     // The loop breaks right after the removal. Iterating further over a list just
                     // changed would fail.
                     selectedCategories.remove(selectedPlace);
                     break;
                  }
               }
               if (remove) {
                  place.setActive(false);
                  // Deselecting a highlighted category also deselects every category whose
                  // fallback type is that category.
                  if (place.isHighlighted()) {
                     for (Place fallbackPlace : allCategories) {
                        if (fallbackPlace.getFallbackType() == place.getType()) {
                           for (Place selectedPlace : selectedCategories) {
                              if (selectedPlace.getType() == fallbackPlace.getType()) {
                                 selectedCategories.remove(selectedPlace);
                                 break;
                              }
                           }
                           fallbackPlace.setActive(false);
                        }
                     }
                  }
               } else {
                  selectedCategories.add(place);
                  place.setActive(true);
                  // Selecting a highlighted category also adds every category that falls back to
                  // it.
                  if (place.isHighlighted()) {
                     for (Place fallbackPlace : allCategories) {
                        if (fallbackPlace.getFallbackType() == place.getType()) {
                           selectedCategories.add(fallbackPlace);
                           fallbackPlace.setActive(true);
                        }
                     }
                  }
               }
               // The grid is rebuilt and the method returns after the first matching category.
               refreshCategoryGrid();
               return;
            }
         }
      }
   }
   
   /**
    * Restores the stored favorites. When the reset message should be shown, the work goes to the
    * dialog's SaveSelectionDialogListener; otherwise the selection is replaced and the grid
    * rebuilt at once.
    */
   public void onCategoryResetClick(View view) {
      if (view != null) {
         final CategoryDatabase db = new CategoryDatabase(this);
         final boolean confirm = AppSettings.shouldShowResetCategoryMessage();
         if (confirm) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_message, null);

            if (dialogView != null) {
               builder.setView(dialogView);
               final TextView message = (TextView) dialogView.findViewById(R.id.dialog_message_text);
               message.setText(getString(R.string.restored));
               final CheckBox donotshow = (CheckBox) dialogView.findViewById(R.id.dialog_donot_show_again_checkbox);
               builder.setPositiveButton(R.string.bt_ok, new SaveSelectionDialogListener(this, donotshow, db));
               builder.setNegativeButton(R.string.bt_cancel, new AroundMeCancelListener(this));
               builder.show();
            }
         } else {
            selectedCategories = db.getFavorites();
            refreshCategoryGrid();
         }
         db.close();
      }
   }
   
   /**
    * Writes the current selection as favorites. When the store message should be shown, the
    * dialog's ClearFavoritesDialogListener gets the database; otherwise favorites are cleared and
    * rewritten directly.
    */
   public void onCategoryStoreClick(View view) {
      if (view != null) {
         final CategoryDatabase db = new CategoryDatabase(this);
         final boolean confirm = AppSettings.shouldShowSaveCategoryMessage();
         if (confirm) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_message, null);

            if (dialogView != null) {
               builder.setView(dialogView);
               final TextView message = (TextView) dialogView.findViewById(R.id.dialog_message_text);
               message.setText(getString(R.string.stored));
               final CheckBox donotshow = (CheckBox) dialogView.findViewById(R.id.dialog_donot_show_again_checkbox);
               builder.setPositiveButton(R.string.bt_ok, new ClearFavoritesDialogListener(this, donotshow, db));
               builder.setNegativeButton(R.string.bt_cancel, new AroundMeDismissListener(this));
               builder.show();
            }
         } else {
            db.clearFavorites();
            db.setFavorites(selectedCategories);
         }
         db.close();
      }
   }
   
   /**
    * The category name is the tag of the clicked view's parent. Without a parent or a tag, or with
    * no matching category, no dialog opens.
    */
   public void onChangeBackgroundColorClick (View view) {
      String categoryName = null;
      if (view.getParent() != null) {
         categoryName = (String) ((View) view.getParent()).getTag();
      }
      if (categoryName != null) {
         Place selectedPlace = null;
         for (Place place : allCategories) {
            if (place.getType() == CategoryType.valueOf(categoryName)) {
               selectedPlace = place;
               break;
            }
         }
         if (selectedPlace == null) {
            return;
         }
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getString(R.string.select_color));

         final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         final View dialogView = inflater.inflate(R.layout.select_background_color, null);
         final CategoryDatabase db = new CategoryDatabase(this);
         if (dialogView != null) {
            builder.setView(dialogView);
            // The dialog is shown first, then each of the seven colour views gets its own listener
            // holding the chosen place and the database.
            colorDialog = builder.show();
            dialogView.findViewById(R.id.background_color_red).setOnClickListener(new RedFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_yellow).setOnClickListener(new OrangeFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_green).setOnClickListener(new GreenFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_blue).setOnClickListener(new BlueFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_gray).setOnClickListener(new GrayFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_turqouise).setOnClickListener(new TurquoiseFilterClickListener(this, selectedPlace, db));
            dialogView.findViewById(R.id.background_color_violet).setOnClickListener(new VioletFilterClickListener(this, selectedPlace, db));
         }
         db.close();
      }
   }
   
   /**
    * Centers the map on the current position and follows it again.
    * @param view
    */
   public void onCurrentPosstionClick(View view) {
      if (view != null) {
         // The camera animates to homeLatLng and keeps the current zoom level.
         if (googleMap != null && AppSettings.homeLatLng != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng, googleMap.getCameraPosition().zoom));
         }
         followPosition = true;
         currentPositionButton.setSelected(true);
      }
   }

   /**
    * Opens the list of places around the current position.
    * @param view
    */
   @Override
   public void onHeaderListButtonClick(View view) {
      if (view != null) {
         Intent listIntent = new Intent(this, ListARoundMeActivity.class);
         // The radius goes to the list screen under the key "AROUND_DISTANCE".
         listIntent.putExtra("AROUND_DISTANCE", aroundDistance);
         this.startActivity(listIntent);
      }
   }
   
   /**
    * Opens or closes the category menu.
    * @param view
    */
   @Override
   public void onHeaderPlusButtonClick(View view) {
      if (view != null) {
         if (this.categoryMenu.isMenuShowing()) {
            categoryMenu.showContent();
         } else {
            categoryMenu.showMenu();
         }
      }
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // Same column rule as onCreate, applied again on every configuration change.
      if (AppUtils.isTablet(this)) {
         categoryGrid.setNumColumns(2);
      } else {
         categoryGrid.setNumColumns(1);
      }
      super.onConfigurationChanged(newConfig);
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back button behaviour
      if (keyCode==KeyEvent.KEYCODE_BACK && categoryMenu.isMenuShowing()) {
         categoryMenu.showContent();
         // While the menu is open, Back only closes it and never reaches the base handling.
         return false;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onPause() {
      // Cancellation is requested and the reference dropped, so onResume and later calls start
      // from no task.
      if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
         loadTask.cancel(true);
         loadTask = null;
      }
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // When currentTitle no longer equals AppSettings.language, the activity finishes and opens a
      // fresh instance instead of refreshing this one.
      if (!currentTitle.equals(AppSettings.language)) {
         finish();
         startActivity(new Intent(this, MapARoundMeActivity.class));
      } else {
         // refreshCategoryGrid dereferences selectionState, so it must be non-null before the grid
         // is built.
         selectionState = AppSettings.getUserProfile();
         if (selectionState == null) {
            selectionState = new UserProfile();
         }
         CategoryDatabase db = new CategoryDatabase(this);
         // All categories are read again on each resume, so the grid reflects the database.
         allCategories = db.getAllCategories();
         db.close();
         refreshCategoryGrid();
      }
      
      // Runs on both branches. The radius is scaled back up for display, for example 0.003 shows
      // as 300.
      distanceValueView.setText(String.valueOf(Math.round(aroundDistance * 100000)));
   }
}
