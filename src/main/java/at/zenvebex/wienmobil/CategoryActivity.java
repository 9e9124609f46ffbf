/*
 * Lists the places loaded from CategoryDatabase in two grids: the main grid shows the active ones,
 * and a right-hand sliding menu shows all selectable ones. onCreate must run first, because it
 * builds the database, both adapters and the menu. onResume then reloads the categories and the
 * user profile and calls rebuildLists. That method turns each Place into a HashMap row, applies
 * the text filter, and refills both lists in place before notifying the adapters. Tapping a
 * category, or picking a color in the color dialog, changes the Place in memory, saves the change
 * through the database and rebuilds both lists again.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.CategoryAdapter;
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
import java.util.Iterator;
import java.util.List;

public class CategoryActivity extends BaseDrawerActivity {

    private GridView menuGrid;
    private CategoryAdapter menuAdapter;
    /**
     * Rows for the menu grid; rebuildLists clears and refills this same list object, so the
     * adapter created in onCreate keeps showing current data.
     */
    private List allItems;

    private GridView categoryGrid;
    private CategoryAdapter visibleAdapter;
    /**
     * Rows for the main grid, refilled in place by rebuildLists like allItems; holds only active
     * places without a fallback type.
     */
    private List visibleItems;
    private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);

    private CategoryDatabase database;
    /**
     * Place objects from the database, reloaded on every resume; color listeners and applyColor
     * address entries by index into this list.
     */
    private List categories;
    private SlidingMenu slidingMenu;
    private UserProfile displaySettings;
    /**
     * Empty means no filtering; otherwise a row is kept only if its lowercased localized name
     * contains this text unchanged, so a filter with capital letters matches nothing.
     */
    String filter = "";

    /**
     * The dialog last opened by onChangeBackgroundColorClick; applyColor dismisses it after a
     * color is chosen.
     */
    private AlertDialog colorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        initHeader();

        // Created here because onResume, the click handlers and onDestroy all use it.
        database = new CategoryDatabase(this);
        setTitle(getString(R.string.tab_categories));
        findViewById(R.id.header_button_plus).setVisibility(View.VISIBLE);

        visibleItems = new ArrayList();
        categoryGrid = (GridView) findViewById(R.id.category_listview);
        visibleAdapter = new CategoryAdapter(this, visibleItems, R.layout.category_item, new String[]{"image", "name", "description", "favorite", "cat"}, new int[]{R.id.category_item_imageView, R.id.category_item_textView, R.id.category_item_textView_description, R.id.category_item_imageView_favorite});

        categoryGrid.setAdapter(visibleAdapter);
        categoryGrid.setOnItemClickListener(itemClickListener);

        // The search field may be absent from the layout, so the watcher is only attached when it
        // exists.
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        }

        // configure the SlidingMenu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadowright);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setFadeEnabled(true);
        // SLIDING_CONTENT attaches the menu to the content area, so the header stays outside the
        // sliding part.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.category_list_all);

        allItems = new ArrayList();
        // Looked up through slidingMenu only after setMenu, since the menu grid exists only once
        // that layout is set.
        menuGrid = (GridView) slidingMenu.findViewById(R.id.category_listview);
        menuAdapter = new CategoryAdapter(this, allItems, R.layout.category_item_selectable, new String[]{"image", "name", "description", "favorite", "cat"}, new int[]{R.id.category_item_imageView, R.id.category_item_textView, R.id.category_item_textView_description, R.id.category_item_imageView_favorite});

        menuGrid.setAdapter(menuAdapter);

        // Tablets get two columns in both grids, other devices one; onConfigurationChanged repeats
        // the same choice.
        if (AppUtils.isTablet(this)) {
            categoryGrid.setNumColumns(2);
            menuGrid.setNumColumns(2);
        } else {
            categoryGrid.setNumColumns(1);
            menuGrid.setNumColumns(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onHeaderPlusButtonClick(View view) {
        super.onHeaderPlusButtonClick(view);

        // The plus button toggles the menu: it closes the menu when it is open and opens it
        // otherwise.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the menu is open, Back only closes it and returns false instead of passing the key
        // to the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        currentLocation = null;
        locationAccuracy = 0f;

        // If the language changed while the screen was hidden, the activity finishes and starts a
        // fresh copy so onCreate runs again with the new strings.
        if (!currentTitle.equals(AppSettings.language)) {
            finish();
            Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
            startActivity(intent);
        } else {
            displaySettings = AppSettings.getUserProfile();
            // Falls back to an empty profile so rebuildLists can always call getLoginProvider.
            if (displaySettings == null) {
                displaySettings = new UserProfile();
            }

            categories = database.getAllCategories();
            rebuildLists();
        }
    }

    public void onCategoryCheckboxClick(View view) {
        onCategoryClick(view);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCategoryClick(View view) {
        // The tag holds a CategoryType constant name, and valueOf throws for any other text. For
        // example, a tag equal to a constant's name toggles that place's active flag, saves it,
        // rebuilds both lists and stops at the first match.
        String type = (String) view.getTag();

        if (type != null) {
            Iterator i = categories.iterator();

            while (i.hasNext()) {
                Place place = (Place) i.next();

                if (place.getType() == CategoryType.valueOf(type)) {
                    place.setActive(!place.isActive());
                    database.setFavorite(place.getType(), place.isActive());
                    rebuildLists();

                    break;
                }
            }
        }
    }

    public void onChangeBackgroundColorClick(View view) {
        String type = null;

        // The color button sits inside the category row, and the type tag is read from that parent
        // view.
        if (view.getParent() != null) {
            type = (String) ((View) view.getParent()).getTag();
        }

        if (type != null) {
            // The loop uses an index because each color listener is given the position i in
            // categories.
            for (int i = 0; i < categories.size(); i++) {
                if (((Place) categories.get(i)).getType() == CategoryType.valueOf(type)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.select_color));
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View dlg_view = inflater.inflate(R.layout.select_background_color, null);
                    builder.setView(dlg_view);

                    // The dialog is shown before the buttons are wired; each of the seven buttons
                    // receives the same position i.
                    colorDialog = builder.show();

                    if (dlg_view != null) {
                        dlg_view.findViewById(R.id.background_color_red).setOnClickListener(new RedColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_yellow).setOnClickListener(new OrangeColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_green).setOnClickListener(new GreenColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_blue).setOnClickListener(new BlueColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_gray).setOnClickListener(new GrayColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_turqouise).setOnClickListener(new TurquoiseColorClickListener(this, i));
                        dlg_view.findViewById(R.id.background_color_violet).setOnClickListener(new VioletColorClickListener(this, i));
                    }

                    return;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (AppUtils.isTablet(this)) {
            categoryGrid.setNumColumns(2);
            menuGrid.setNumColumns(2);
        } else {
            categoryGrid.setNumColumns(1);
            menuGrid.setNumColumns(1);
        }

        // The column counts are set again because a configuration change can change which branch
        // AppUtils.isTablet takes.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expects colorDialog from onChangeBackgroundColorClick; pos indexes categories, and the color
     * name from the Place, not the raw argument, is what gets saved.
     */
    void applyColor(int pos, String color) {
        ((Place) categories.get(pos)).setColor(color);
        database.setCategoryColor(((Place) this.categories.get(pos)).getType(), ((Place) this.categories.get(pos)).getColorName());

        colorDialog.dismiss();
        rebuildLists();
    }

    final void rebuildLists() {
        visibleItems.clear();
        allItems.clear();

        if (categories != null) {
            for (Iterator pos = categories.iterator(); pos.hasNext(); ) {
                Place place = (Place) pos.next();

                // Example: with filter "ba", a place whose localized name lowercases to "bars" is
                // kept, while one whose name lowercases to "taxi" is skipped for both lists.
                String searchName = place.getLocalizedName(AppSettings.language).toLowerCase(locale);
                if (!filter.equals("") && !searchName.contains(filter)) {
                    continue;
                }

                HashMap item = new HashMap();

                item.put("image", CategoryIcons.getCategoryIcon(place.getType()));
                item.put("name", place.getLocalizedName(AppSettings.language));
                item.put("cat", place.getType().name());

                // Food places are marked unselectable only when the profile's login provider is
                // DEFINE; every other row is selectable.
                if (place.isFood() && this.displaySettings.getLoginProvider() == LoginProvider.DEFINE) {
                    item.put("unselectable", true);
                } else {
                    item.put("unselectable", false);
                }

                item.put("color", place.getColorRes());
                item.put("favorite", place.isActive());

                // A place with a fallback type is never shown in either grid. An inactive place
                // without one appears only in the menu, and an active one appears in both.
                if (place.isActive() && place.getFallbackType() == null) {
                    visibleItems.add(item);
                }

                if (place.getFallbackType() == null) {
                    allItems.add(item);
                }
            }
        }

        // The empty message also shows when the filter hides every active category, not only when
        // none is active.
        if (visibleItems.size() <= 0) {
            ((TextView) findViewById(R.id.list_empty_message)).setText(getString(R.string.show_only_fav_cat));
            findViewById(R.id.list_empty_container).setVisibility(View.VISIBLE);
            categoryGrid.setVisibility(View.GONE);
        } else {
            categoryGrid.setVisibility(View.VISIBLE);
            findViewById(R.id.list_empty_container).setVisibility(View.GONE);
        }

        // Both adapters are notified after every rebuild because each call changes both lists.
        visibleAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
    }
}
