/*
 * Shows the places of one category in a list, fed by a ListSearchTask and by a right-hand drawer
 * of subcategories. The category comes from the DATATYPE extra, and the optional BOUND extra gives
 * the search area. When the category is highlighted, onCreate builds the drawer and its grid from
 * the child categories. Favorite toggles and chosen colors are saved to CategoryDatabase, and the
 * drawer is then rebuilt. Every reload cancels a running search task and starts a new one. The
 * instance restarts itself when the language no longer matches currentTitle or a drawer category
 * is tapped.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.CategoryAdapter;
import at.zenvebex.wienmobil.adapter.LocationListAdapter2;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.geo.GeoBounds;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.social.AppUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class for list view. It contains drawer slide out to select filters
 */
public class ListActivity extends BaseSensorListActivity  {

	/* grid view for filters */
	private GridView categoryGrid;
	
	/**
	 * One map per drawer row, rebuilt in full by populateCategories; it is created only for a
	 * highlighted category.
	 */
	private List categoryItems;
	/**
	 * Child categories of the shown category; they stay null unless the category is highlighted,
	 * and the drawer handlers index into this list.
	 */
	private List categories;
	private CategoryAdapter categoryAdapter;
	
	/**
	 * Holds the last color picker shown, so that updateCategoryColor can close it after a color is
	 * chosen.
	 */
	private AlertDialog colorDialog;
	
	/**
	 * Null when the category is not highlighted, which is why onKeyDown checks it before use.
	 */
	private SlidingMenu slidingMenu;
	
	/**
	 * Resolved from the DATATYPE extra; onCreate finishes the activity when it is null, so later
	 * handlers rely on it being set.
	 */
	Place category;
	String searchQuery = "";
	
	/**
	 * Search area taken from the BOUND extra; it stays null when the caller passed none.
	 */
	GeoBounds mapBounds = null;
	/** The area of the places found, which the map button opens; the search keeps to mapBounds or the position. */
	GeoBounds resultBounds = null;
	/**
	 * The search most recently started; it is kept so the next reload can cancel it while it still
	 * runs.
	 */
	ListSearchTask loadTask;
	
	/*
	 * change the background color of the category
	 */
	void updateCategoryColor(int position, String color) {
		((Place)categories.get(position)).setColor(color);
		
		// The color name is read back after setColor, so the database stores the same value that
		// is now in memory; the database is opened and closed on each call.
		CategoryDatabase gp = new CategoryDatabase(this);
		gp.setCategoryColor( ((Place)categories.get(position)).getType(), ((Place)categories.get(position)).getColorName());
		gp.close();
				
		// The picker is dismissed before the drawer is rebuilt, so the new color shows in the
		// drawer behind it.
		colorDialog.dismiss();
		
		populateCategories(category);
	}
	
	
	/**
	 * Fill the drawer with the categories
	 */
	private void populateCategories(Place p) {
		
		// Cleared first, so repeated calls replace the rows instead of adding duplicates.
		categoryItems.clear();
		
		// With no child categories the drawer stays empty, but the adapter is still notified and
		// the title is still set.
		if (categories != null) {
			for (Place t : (List<Place>) categories) {
			
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", CategoryIcons.getCategoryIcon(t.getType()));
				map.put("name", t.getLocalizedName(AppSettings.language));
				map.put("cat", t.getType().name());
				map.put("color", t.getColorRes()); 
				// The star shows isActive, the same flag that onCategoryCheckboxClick toggles and
				// stores as favorite.
				map.put("favorite", t.isActive());
				
				categoryItems.add(map);
			}
		}
		
		categoryAdapter.notifyDataSetChanged();
		
		// The drawer title shows the parent category p, not any of the children.
		TextView tv = (TextView)slidingMenu.findViewById(R.id.category_selection_title);
		tv.setText(p.getLocalizedName(AppSettings.language));		
	}
	
	
	/**
	 * The search result replaces all rows; an empty result hides the list and shows the data_empty
	 * message instead.
	 */
	@Override
	protected void onNearbyListReady(List result) {
		
		items.clear();
		items.addAll(result);
		
		if (items.size() <= 0) {
			TextView tv = (TextView)findViewById(R.id.list_empty_message);
			tv.setText(getString(R.string.data_empty));
			
			findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.list_empty_container).setVisibility(View.GONE);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Only a RUNNING task is cancelled, and a new task is built each time because an AsyncTask
	 * instance can execute only once.
	 */
	@Override
	protected void refreshList() {
		if (loadTask != null) {
			if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
				loadTask.cancel(true);
		}
		
		loadTask = new ListSearchTask(this);
		loadTask.execute();
	}
	
	
	/**
	 * The view tag carries a CategoryType name; valueOf throws IllegalArgumentException for any
	 * other string.
	 */
	public void onCategoryCheckboxClick(View v) {
		
		CategoryType catt = CategoryType.valueOf(v.getTag().toString());
					
		for (Place t : (List<Place>) categories) {
			
			if (t.getType() != catt)  continue;
				
			// Flips the favorite flag in memory, then writes it to the database, so both agree
			// before the drawer is redrawn.
			t.setActive(!t.isActive());
			
			CategoryDatabase gp = new CategoryDatabase(this);
			gp.setFavorite(t.getType(), t.isActive());
			gp.close();
			
			// Only the first category of that type is toggled.
			break;
		}
		
		populateCategories(category);
		
		// Same cancel-and-restart as refreshList, so the list is reloaded after the toggle.
		if (loadTask != null) {
			if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
				loadTask.cancel(true);
		}
		
		loadTask = new ListSearchTask(this);
		loadTask.execute();	
	}
	
	
	/**
	 * Click on category in the drawer. Restarts the list with the selected category.
	 */
	@TargetApi(11)
    public void onCategoryClick(View v) {
		
		// A tag that is not a CategoryType name throws here, before any new activity starts.
		CategoryType catt = CategoryType.valueOf(v.getTag().toString());
				
		Intent intent = new Intent(this, ListActivity.class);
		intent.putExtra("DATATYPE", catt.name());      
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// The current instance finishes and a fresh one starts with only DATATYPE, so mapBounds is
		// not carried over.
		this.finish();
		
		startActivity(intent);
	}
	
	
	/**
	 * Ask user to select new backgroundcolor per category (list mode)
	 */
	public void onChangeBackgroundColorClick(View v) {
		
		// An index of -1 means the type was not found among the categories; the method then
		// returns without a dialog.
		int index = -1;
		String catt = null;
		
		// The category type comes from the tag of the parent row, not from the clicked view
		// itself.
		if(v.getParent() !=null)
			catt = (String) ((View)v.getParent()).getTag();
		if (catt != null) {
			for (int i=0; i<categories.size(); i++) {
				if (((Place)categories.get(i)).getType() == CategoryType.valueOf(catt)) {
					index = i;
					break;
				}
			}
			
			if (index < 0) return;
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(getString(R.string.select_color));
		
			LayoutInflater factory = (LayoutInflater)ListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = factory.inflate(R.layout.select_background_color, null);
		
			ab.setView(view);
		
			// show returns the dialog, which is kept so that updateCategoryColor can dismiss it.
			colorDialog = ab.show();
		
			if (view != null) {
				// Each of the seven color listeners gets the index into categories that
				// updateCategoryColor will recolor.
				view.findViewById(R.id.background_color_red).setOnClickListener(new ListRedClickListener(this, index));
				view.findViewById(R.id.background_color_yellow).setOnClickListener(new ListOrangeClickListener(this, index));
				view.findViewById(R.id.background_color_green).setOnClickListener(new ListGreenClickListener(this, index));
				view.findViewById(R.id.background_color_blue).setOnClickListener(new ListBlueClickListener(this, index));
				view.findViewById(R.id.background_color_gray).setOnClickListener(new ListGrayClickListener(this, index));
				view.findViewById(R.id.background_color_turqouise).setOnClickListener(new ListTurquoiseClickListener(this, index));
				view.findViewById(R.id.background_color_violet).setOnClickListener(new ListVioletClickListener(this, index));
			}
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The grid exists only for a highlighted category, so columns are reset only then: two on
		// tablets, one elsewhere.
		if (category.isHighlighted()) {
			if (AppUtils.isTablet(this)) 
				categoryGrid.setNumColumns(2);
			else
				categoryGrid.setNumColumns(1);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		initHeader();
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		
		CategoryDatabase gp = new CategoryDatabase(this);
		
		// Category stays null when there are no extras, no DATATYPE, or the database lookup yields
		// null.
		category = null;
		
		if (b != null) {
			if (b.containsKey("DATATYPE")) {
				category = gp.getCategory(CategoryType.valueOf(b.getString("DATATYPE")));
			}
			
			if (b.containsKey("BOUND")) {
				mapBounds = (GeoBounds)b.get("BOUND");
			}
		}
		
		findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
		
		if (category == null) {
			// The database is closed here because the early return skips the close at the end.
			finish();
			gp.close();
			return;
		}
		
		// Only a highlighted category has children loaded, and with them the drawer.
		if (category.isHighlighted()) {
			categories = gp.getCategoriesByParent(category.getType());
		}
		
		setTitle(category.getLocalizedName(AppSettings.language));
		
		/* list view */
		listView = (ListView) findViewById(R.id.list_listView);
		
		items = new ArrayList<HashMap>();
		
		adapter = new LocationListAdapter2(
		
			this,
			items, 
			R.layout.location_item, 
			new String[] {"icon", "name", "address", "distance", "favorite"}, 
			new int[] {R.id.location_item_image, R.id.location_item_title, R.id.location_item_description, R.id.location_item_distance, R.id.location_item_favorite}
		);
		
		// Images are shown or hidden according to compassEnabled; onResume applies it again.
		adapter.setShowImages(compassEnabled);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnScrollListener(new ListScrollListener2(this));
								
		if (searchEditText != null)
			searchEditText.addTextChangedListener(new ListSearchWatcher(this));		
		
		// The sliding drawer is attached only for a highlighted category, with the category grid
		// as its menu.
		if (category.isHighlighted()) {
			slidingMenu = new SlidingMenu(this);

			slidingMenu.setMode(SlidingMenu.RIGHT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setShadowDrawable(R.drawable.shadowright);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.setFadeEnabled(true);
			
			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);	
			slidingMenu.setMenu(R.layout.category_list_all);
				
			categoryItems = new ArrayList<HashMap>();
			categoryGrid = (GridView)slidingMenu.findViewById(R.id.category_listview);
			categoryAdapter = new CategoryAdapter(
	
				this,
				categoryItems, 
				R.layout.category_item_selectable, 
				new String[] {"image", "name", "description", "favorite", "cat"}, 
				new int[] {R.id.category_item_imageView, R.id.category_item_textView, R.id.category_item_textView_description, R.id.category_item_imageView_favorite }
			);
					
			categoryGrid.setAdapter(categoryAdapter);
			
			// Two grid columns on tablets and one on phones; onConfigurationChanged repeats this
			// rule.
			if (AppUtils.isTablet(this)) 
				categoryGrid.setNumColumns(2);
			else
				categoryGrid.setNumColumns(1);
		}
		
		gp.close();
	}
	
	
	/**
	 * The map opens on the same category; BOUND is added only once resultBounds has been set.
	 */
	@Override
	public void onHeaderMapButtonClick(View v) {
		
		Intent intent = new Intent(this, MapActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The map opens on the same category and the area of the places found.
		intent.putExtra("DATATYPE", category.getType().name());
		
		if (resultBounds != null)
			intent.putExtra("BOUND", resultBounds);
		
		startActivity(intent);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret;
	    
	    // Back first closes an open drawer and is not passed to super; otherwise it takes the
	    // usual path.
	    if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
	    	slidingMenu.showContent();
	        ret = false;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    
	    return ret;
	}
	
	
	/**
	 * Stores the new intent and updates category and bounds; the list is not reloaded here, since
	 * onResume starts the next search.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);		    
		setIntent(intent);
		
	    CategoryDatabase gp = new CategoryDatabase(this);
				
		Bundle b = getIntent().getExtras();
	
		if (b != null) {
			if (b.containsKey("DATATYPE")) 
				category = gp.getCategory(CategoryType.valueOf(b.getString("DATATYPE")));
			
			if (b.containsKey("BOUND")) 
				mapBounds = (GeoBounds)b.get("BOUND");
			
			// Children are reloaded only when the drawer exists, because otherwise nothing would
			// show them.
			if (category.isHighlighted() && slidingMenu != null) 
				categories = gp.getCategoriesByParent(category.getType());
			
		}
		
		gp.close();		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A mismatch between currentTitle and AppSettings.language restarts the activity so the
		// text is rebuilt in the current language.
		if (!currentTitle.equals(AppSettings.language)) {
			finish();
			
			Intent i = new Intent(this, ListActivity.class);
			// Only DATATYPE is passed, so the restarted list loses mapBounds.
			i.putExtra("DATATYPE", category.getType().name());
			
			startActivity(i);
		}
		else {
		
			// The drawer is refilled only when there are categories to show.
			if (categories != null && categories.size()>0)
				populateCategories(category);
			
			adapter.setShowImages(compassEnabled);
		
			if (loadTask != null) {
				if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
					loadTask.cancel(true);
			}
		
			// Each resume runs a fresh search after cancelling any that is still running.
			loadTask = new ListSearchTask(this);
			loadTask.execute();		
		}
	}
}
