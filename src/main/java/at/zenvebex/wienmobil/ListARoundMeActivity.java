/*
 * Lists places around the user's location within a radius and hosts a right-side sliding menu of
 * categories for filtering them. The selected categories live in the static list
 * MapARoundMeActivity.selectedCategories, which is shared with the map activity. Clicking a
 * category toggles its entry there, together with its child categories when the parent is
 * highlighted. updateCategoryItems then rebuilds the grid rows from the loaded categories and that
 * list. Location updates and onResume start ARoundMeStopsTask, and showSortedList copies a given
 * list into the rows and switches the empty-message view. The reset and store buttons read or
 * write CategoryDatabase, first showing a confirmation dialog when the settings ask for one.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.CategoryAdapter;
import at.zenvebex.wienmobil.adapter.LocationListAdapter2;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LoginProvider;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.social.AppUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListARoundMeActivity extends LocationListActivity {
	@SuppressWarnings("unused")
	private final String logTag = ListARoundMeActivity.class.getSimpleName();

	/**
	 * Taken from the AROUND_DISTANCE extra, else from the pref_aroundme_distance preference; it is
	 * shown as Math.round(radius * 100000), so the default 0.001 appears as 100.
	 */
	double radius = 0.00000;
	/**
	 * Restarted on each location update and, if not running, on resume; onPause cancels it.
	 */
	ARoundMeStopsTask loadTask;

	private TextView emptyMessageView;
	private View emptyListContainer;
	
	
	/********* Categories *********/
	private SlidingMenu categoryMenu;
	private GridView categoryGrid;
	private CategoryAdapter categoryAdapter;
	/**
	 * Raw list of HashMap rows that backs categoryAdapter; rebuilt by updateCategoryItems.
	 */
	private List categoryItems;
	/**
	 * Loaded from CategoryDatabase on every resume; the click handlers look categories up here by
	 * type.
	 */
	private List<Place> categories;
	/**
	 * Set in onResume before updateCategoryItems reads its login provider, so that method must not
	 * run before the first resume.
	 */
	private UserProfile categoryFilter;
	/**
	 * Holds the dialog shown by onChangeBackgroundColorClick.
	 */
	AlertDialog colorDialog;

	/**
	 * Copy data to list view
	 */
	final void updateCategoryItems() {
		// Rebuilds every row from scratch, so calling it after any change to the selection is
		// enough to refresh the grid.
		categoryItems.clear();
		if (categories != null) {
			for (Place category : categories) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("image",
						CategoryIcons.getCategoryIcon(category.getType()));
				item.put("name",
						category.getLocalizedName(AppSettings.language));
				// Stores the enum name; the click handlers parse view tags with
				// CategoryType.valueOf, so tags must hold names like this one.
				item.put("cat", "" + category.getType().name());
				item.put("color", category.getColorRes());
				item.put("favorite", false);
				// A category counts as a favorite when any selected entry has the same type, not
				// only when it is the same object.
				for (Place categoryFav : (List<Place>) MapARoundMeActivity.selectedCategories) {
					if (categoryFav.getType() == category.getType()) {
						item.put("favorite", true);
						break;
					}
				}

				// Food categories cannot be chosen when the profile's login provider is DEFINE.
				if (category.isFood()
						&& categoryFilter.getLoginProvider() == LoginProvider.DEFINE) {
					item.put("unselectable", true);
				} else {
					item.put("unselectable", false);
				}

				// Only show parent placeInfos in category list
				if (category.getFallbackType() == null) {
					categoryItems.add(item);
				}
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateLocation(Location position) {
		// Super call
		super.updateLocation(position);

		// A running search is cancelled so only the search for the newest position goes on.
		if (loadTask != null
				&& loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			loadTask.cancel(true);
		}
		loadTask = new ARoundMeStopsTask(this);
		loadTask.execute();
	}

	/**
	 * Set the current category favorite color
	 * 
	 * @param cat
	 *            the category
	 * @param color
	 *            the new color name
	 */
	public void setCategoryColor(CategoryType cat, String color) {
		// Changes only the in-memory entry of the first selected category of that type; nothing
		// happens when the category is not selected.
		for (Place category : (List<Place>) MapARoundMeActivity.selectedCategories) {
			if (category.getType() == cat) {
				category.setColor(color);
				break;
			}
		}
	}

	@Override
	protected void showSortedList(List list, boolean sort) {
		// Copy list and show changes
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();

		// With sort set, the empty-message container is always shown: with items it adds the
		// "farther" text above the visible list, with none it hides the list. For radius 0.001 the
		// message gets 100.
		if (sort) {
			// Show empty layout on no items
			if (list.size() > 0) {
				emptyMessageView.setText(String.format(
						getString(R.string.aroundme_empty_message),
						Math.round(radius * 100000),
						getString(R.string.aroundme_items_farther)));
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyMessageView.setText(String.format(
						getString(R.string.aroundme_empty_message),
						Math.round(radius * 100000), ""));
				listView.setVisibility(View.GONE);
			}
			emptyListContainer.setVisibility(View.VISIBLE);
		} else {
			emptyListContainer.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void refreshList() {
		// Nothing    	
	}
	
    /************************
     * Sliding menu callbacks
     ************************/
	
	public void onCategoryCheckboxClick(View v) {
		onCategoryClick(v);
	}
	
	@TargetApi(11)
	public void onCategoryClick(View v) {
		// CategoryType.valueOf throws IllegalArgumentException for a tag that is not an enum name.
		String cat = (String) v.getTag();
		if (cat != null) {
			for (Place category : categories) {
				if (category.getType() == CategoryType.valueOf(cat)) {
					// Add or remove category to favorites
					boolean removed = false;
					for (Place fav : (List<Place>) MapARoundMeActivity.selectedCategories) {
						if (fav.getType() == category.getType()) {
							// Category is in favorites, so remove
							MapARoundMeActivity.selectedCategories.remove(fav);
							removed = true;
							break;
						}
					}
					if (removed) {
						category.setActive(false);
						// Deactivate other items if this category parent
						if (category.isHighlighted()) {
							for (Place favCategory : categories) {
								if (favCategory.getFallbackType() == category
										.getType()) {
									for (Place fav : (List<Place>) MapARoundMeActivity.selectedCategories) {
										if (fav.getType() == favCategory
												.getType()) {
											// Category is in favorites, so
											// remove
											MapARoundMeActivity.selectedCategories
													.remove(fav);
											break;
										}
									}
									favCategory.setActive(false);
								}
							}
						}
					} else {
						// Category in no favorites, so add
						MapARoundMeActivity.selectedCategories.add(category);
						category.setActive(true);
						// Activate other items if this category parent
						if (category.isHighlighted()) {
							for (Place favCategory : categories) {
								if (favCategory.getFallbackType() == category
										.getType()) {
									MapARoundMeActivity.selectedCategories
											.add(favCategory);
									favCategory.setActive(true);
								}
							}
						}
					}
					// The grid is refreshed once per click, after all parent and child changes.
					updateCategoryItems();
					break;
				}
			}
		}
	}

	public void onCategoryResetClick(View v) {
		if (v != null) {
			final CategoryDatabase db = new CategoryDatabase(this);
			// When the settings ask for a message, a dialog with a do-not-show-again checkbox
			// handles the reset; otherwise the saved favorites replace the shared selection at
			// once.
			if (AppSettings.shouldShowResetCategoryMessage()) {
				// Create dialog
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				// Inflate the layout from xml.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_message, null);
				dialogBuilder.setView(layout);
				if (layout != null) {
					//texts
					((TextView)layout.findViewById(R.id.dialog_message_text)).setText(getString(R.string.restored));

					//checkbox for second dialog
					final CheckBox checkbox = ((CheckBox)layout.findViewById(R.id.dialog_donot_show_again_checkbox));
					// Create buttons
					dialogBuilder.setPositiveButton(R.string.bt_ok, new SaveFilterDialogListener(this, checkbox, db));
					dialogBuilder.setNegativeButton(R.string.bt_cancel, new ListDialogCancelAltListener(this));
					dialogBuilder.show();
				}
			} else {
				// Refresh data
				MapARoundMeActivity.selectedCategories = db.getFavorites();
				updateCategoryItems();
			}
			db.close();
		}
	}

	public void onCategoryStoreClick(View v) {
		if (v != null) {
			final CategoryDatabase db = new CategoryDatabase(this);
			// As with reset, a dialog handles the store when the settings ask for it; otherwise
			// the stored favorites are overwritten.
			if (AppSettings.shouldShowSaveCategoryMessage()) {
				// Create dialog
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				
				// Inflate the layout from xml.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_message, null);
				dialogBuilder.setView(layout);
				if (layout != null) {
					//texts
					((TextView)layout.findViewById(R.id.dialog_message_text)).setText(getString(R.string.stored));

					//checkbox for second dialog
					final CheckBox checkbox = ((CheckBox)layout.findViewById(R.id.dialog_donot_show_again_checkbox));
					// Create buttons
					dialogBuilder.setPositiveButton(R.string.bt_ok, new ClearFilterDialogListener(this, checkbox, db));
					dialogBuilder.setNegativeButton(R.string.bt_cancel, new ListDialogCancelListener(this));
					dialogBuilder.show();
				}
			} else {
				// Delete old categories and add new ones
				db.clearFavorites();
				db.setFavorites(MapARoundMeActivity.selectedCategories);
			}
			db.close();
		}
	}

	public void onChangeBackgroundColorClick(View v) {
		// The category comes from the parent view's tag, so the clicked button must sit inside the
		// tagged item view.
		String cat = null;
		if (v.getParent() != null) {
			cat = (String) ((View) v.getParent()).getTag();
		}
		if (cat != null) {
			for (Place category : categories) {
				if (category.getType() == CategoryType.valueOf(cat)) {

					final CategoryDatabase db = new CategoryDatabase(this);
					// Create dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.select_color));
					// The view to show
					LayoutInflater inflater = (LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.select_background_color, null);
					builder.setView(view);
					colorDialog = builder.show();

					// Each of the seven swatches gets its own listener bound to the same category
					// and database.
					if (view != null) {
						// Set the click listeners
						view.findViewById(R.id.background_color_red)
								.setOnClickListener(new RedMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_yellow)
								.setOnClickListener(new OrangeMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_green)
								.setOnClickListener(new GreenMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_blue)
								.setOnClickListener(new BlueMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_gray)
								.setOnClickListener(new GrayMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_turqouise)
								.setOnClickListener(new TurquoiseMarkerClickListener(this, category, db));
						view.findViewById(R.id.background_color_violet)
								.setOnClickListener(new VioletMarkerClickListener(this, category, db));
					}
					db.close();
					break;
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Update gird layout
		if (AppUtils.isTablet(this)) {
			// Tablets get two grid columns, phones one; this repeats the choice made in onCreate.
			categoryGrid.setNumColumns(2);
		} else {
			categoryGrid.setNumColumns(1);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aroundme_list);

		initHeader();

		// Get radius from intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("AROUND_DISTANCE")) {
				radius = extras.getDouble("AROUND_DISTANCE");
			}
		}

		// Show buttons
		findViewById(R.id.header_button_plus).setVisibility(View.VISIBLE);
		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);

		// Get radius by settings
		if (radius <= 0) {
			radius = Double.valueOf(AppSettings.preferences.getString(
					"pref_aroundme_distance", "0.001"));
		}

		setTitle(getString(R.string.tab_aroundme));

		// Associate the list adapter with the listview
		emptyListContainer = findViewById(R.id.list_empty_container);
		emptyMessageView = (TextView) findViewById(R.id.list_empty_message);
		listView = (ListView) findViewById(R.id.list_listView);
		items = new ArrayList<HashMap<String, Object>>();
		// Keys and view ids pair by position, so "icon" fills the image view and "favorite" the
		// favorite view.
		String[] from = new String[] { "icon", "name", "address", "distance",
				"favorite" };
		int[] to = new int[] { R.id.location_item_image,
				R.id.location_item_title, R.id.location_item_description,
				R.id.location_item_distance, R.id.location_item_favorite };
		adapter = new LocationListAdapter2(this, items, R.layout.location_item, from,
				to);
		// Set adapter and image loader
		adapter.setImageLoader(imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new EventItemClickListener2(this));
		listView.setOnScrollListener(new ListScrollListener(this));

		/********* Setup Sliding Menu ***********/

		// Initialize sliding menu
		categoryMenu = new SlidingMenu(this);
		categoryMenu.setMode(SlidingMenu.RIGHT);
		categoryMenu.setTouchModeAbove(0);
		categoryMenu.setShadowWidthRes(R.dimen.shadow_width);
		categoryMenu.setShadowDrawable(R.drawable.shadowright);
		categoryMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		categoryMenu.setFadeDegree(0.35f);
		categoryMenu.setFadeEnabled(true);
		categoryMenu.attachToActivity(this, 1);
		categoryMenu.setMenu(R.layout.category_list_all);
		// Show create point button
		categoryMenu.findViewById(R.id.category_adding_bt_container)
				.setVisibility(View.VISIBLE);

		// Associate the category adapter with the gridview
		categoryItems = new ArrayList<HashMap<String, Object>>();
		categoryGrid = (GridView) categoryMenu
				.findViewById(R.id.category_listview);
		String[] categoryFrom = new String[] { "image", "name", "description", "favorite",
				"cat" };
		// Ids here pair by position with categoryFrom.
		int[] categoryTo = new int[] { R.id.category_item_imageView,
				R.id.category_item_textView,
				R.id.category_item_textView_description,
				R.id.category_item_imageView_favorite };
		categoryAdapter = new CategoryAdapter(this, categoryItems,
				R.layout.category_item_selectable, categoryFrom, categoryTo);
		categoryGrid.setAdapter(categoryAdapter);
		// Reacts when the category menu is closed.
		categoryMenu.setOnClosedListener(new MenuOpenListener(this));

		// Set grid layout
		if (AppUtils.isTablet(this)) {
			categoryGrid.setNumColumns(2);
		} else {
			categoryGrid.setNumColumns(1);
		}
	}

	@Override
	public void onHeaderMapButtonClick(View v) {
        // Go back to map view
		finish();
	}
	
	@Override
	public void onHeaderPlusButtonClick(View v) {
		// Toggle the category menu
        if (categoryMenu.isMenuShowing()) {
        	categoryMenu.showContent();
        } else {
        	categoryMenu.showMenu();
        }
	}

	@Override
	public void onHeaderSettingButtonClick(View v) {
		// Go to settings activity
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the menu is open, Back only closes it and the method returns false.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (categoryMenu.isMenuShowing()) {
	        	categoryMenu.showContent();
	        } else {
    			consumed = super.onKeyDown(keyCode, event);
	        }
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onPause() {
		// Stop all running tasks
		if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			loadTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A changed language restarts the activity so every localized name is reloaded.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			startActivity(new Intent(this, ListARoundMeActivity.class));
		} else {
			// Get category filters
			categoryFilter = AppSettings.getUserProfile();
			if (categoryFilter == null) {
				categoryFilter = new UserProfile();
			}
			// The inherited image loader is set on the adapter again on each resume, after
			// super.onResume.
			adapter.setImageLoader(imageLoader);
			// Load all categories
			CategoryDatabase db = new CategoryDatabase(this);
			categories = db.getAllCategories();
			db.close();
			// Show categories
			updateCategoryItems();
	
			// Load data from server if active
			if (hasLocation()
					&& (loadTask == null || !loadTask.getStatus().equals(
							AsyncTask.Status.RUNNING))) {
				loadTask = new ARoundMeStopsTask(this);
				loadTask.execute();
			}
		}
	}
}
