/*
 * Base activity for screens that share a custom header bar and a navigation drawer. A subclass
 * calls initHeader after its layout is in place. It looks up the drawer, list, search fields,
 * popup menu and animations by id and stores them in fields that the click handlers and onKeyDown
 * use later. selectDrawerItem turns a drawer position into an action by comparing the row's title
 * with string resources. The header popup, the two search fields and the back key share visibility
 * state: back first closes the popup, then an open search field, and only then leaves the screen.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.SpacedListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.fetch.LocationShareTask;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.ui.AutoCompleteTextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Allgemeines Acitivity für die Menue-Elemente
 */
public class BaseDrawerActivity extends BaseActivity {

    /**
     * Icon resources that line up by index with drawerTitles; the array stays open until onDestroy
     * recycles it.
     */
    private TypedArray drawerIcons;
    protected DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Filled in initHeader; selectDrawerItem identifies a pick by its title string, not by its
     * position.
     */
    private String[] drawerTitles;
    protected EditText searchEditText;
    protected TextView titleView;
    protected AutoCompleteTextViewPlus autoCompleteSearch;
    protected View searchDeleteButton;
    /**
     * The animated part of the header popup; onKeyDown treats the popup as open only by the
     * visibility of headerMenuPopup.
     */
    View popupMenuContainer;
    View headerMenuPopup;
    private Animation showMenuAnimation;
    /**
     * Package-visible and started by every path that closes the popup; initHeader attaches
     * AnimationHideListener to it.
     */
    Animation hideMenuAnimation;

    /**
     * Time in milliseconds of the last "press again" warning; it starts at zero, so the first
     * press always counts as older than four seconds.
     */
    private long lastBackPressTime;
    /**
     * Kept so the warning can be cancelled when a second press closes the screen.
     */
    private Toast toast;

    /**
     * Closes the drawer, then runs the action whose string resource equals drawerTitles[pos], so
     * pos must be a valid index into that array. The first chain handles home, about, location
     * sharing and the misplaced report. The second chain tests the same title against the main
     * sections; each section resets the inherited location state, finishes this screen and starts
     * its target. Picking a section whose activity is this class only closes the drawer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void selectDrawerItem(final int pos) {
        drawerLayout.closeDrawer(drawerList);

        if (drawerTitles[pos].equals(getString(R.string.tab_home))) {
            // Home finishes this screen and starts MainActivity with CLEAR_TOP, so an existing
            // MainActivity in the task comes to the top instead of a second copy being stacked.
            if (!getClass().equals(MainActivity.class)) {
                finish();
                final Intent intent2 = new Intent(BaseDrawerActivity.this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.action_about))) {
            if (!getClass().equals(AboutActivity.class)) {
                final Intent intent2 = new Intent(BaseDrawerActivity.this, AboutActivity.class);
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.send_position))) {

            // Each detail screen hands its shown item to LocationShareTask. The class is checked
            // before the cast, so the cast only runs on a matching screen. Without such an item
            // the task is built from the activity alone.
            if (getClass().equals(DetailActivity.class) && ((DetailActivity) this).getPlaceItem() != null) {
                final LocationShareTask locationShareTask = new LocationShareTask(BaseDrawerActivity.this,
                        ((DetailActivity) this).getPlaceItem());
                locationShareTask.execute();

            } else if (getClass().equals(DetailEventActivity.class) && ((DetailEventActivity) this).loadDistricts() != null) {
                final LocationShareTask locationShareTask = new LocationShareTask(BaseDrawerActivity.this,
                        ((DetailEventActivity) this).loadDistricts());
                locationShareTask.execute();

            } else if (getClass().equals(DetailTransitActivity.class) && ((DetailTransitActivity) this).getStop() != null) {
                final LocationShareTask locationShareTask = new LocationShareTask(BaseDrawerActivity.this,
                        ((DetailTransitActivity) this).getStop());
                locationShareTask.execute();

            } else {
                final LocationShareTask locationShareTask = new LocationShareTask(this);
                locationShareTask.execute();
            }

        } else if (drawerTitles[pos].equals(getString(R.string.misplaced))) {
            // Builds the report body from the detail screen's item: for a place or stop it is name
            // and search text, and for an event it is the events label, name and address. On any
            // other screen the body stays empty and only the subject is set.
            String title = "";
            String categoryText = "";
            Place category = null;
            CategoryDatabase db = new CategoryDatabase(this);
            if (getClass().equals(DetailActivity.class) && ((DetailActivity) this).getPlaceItem() != null) {
                category = db.getCategory(((DetailActivity) this).getPlaceItem().getType());
                title += ((DetailActivity) this).getPlaceItem().getDisplayName();
                categoryText = title + "\n" + ((DetailActivity) this).getPlaceItem().getSearchText();

            } else if (getClass().equals(DetailEventActivity.class) && ((DetailEventActivity) this).loadDistricts() != null) {
                title += getString(R.string.events);
                categoryText = title + "\n" + ((DetailEventActivity) this).loadDistricts().getDisplayName()
                        + "\n" + ((DetailEventActivity) this).loadDistricts().getAddress();

            } else if (getClass().equals(DetailTransitActivity.class) && ((DetailTransitActivity) this).getStop() != null) {
                category = db.getCategory(((DetailTransitActivity) this).getStop().getType());
                title += ((DetailTransitActivity) this).getStop().getDisplayName();
                categoryText = title + "\n" + ((DetailTransitActivity) this).getStop().getSearchText();

            }
            // The database is only needed for the category lookup, so it is closed before the
            // email intent is started.
            db.close();

            if (category != null) {
                // The category name goes first. For example, a stop whose category is found yields
                // "category\nname\nsearch text".
                categoryText = category.getLocalizedName(AppSettings.language) + "\n" + categoryText;
            }

            // ACTION_SENDTO with a mailto URI reaches only apps that handle mailto. If none is
            // installed, startActivity throws and the catch shows a toast instead.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + getString(R.string.us_email)));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.misplaced));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, categoryText);

            try {
                startActivity(emailIntent);

            } catch (final ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_app_available,
                        Toast.LENGTH_SHORT).show();
            }
        }

        // A second, separate chain; it is tested after the first chain runs.
        if (drawerTitles[pos].equals(getString(R.string.tab_categories))) {
            if (!getClass().equals(CategoryActivity.class)) {
                // Clear the location and accuracy inherited from BaseActivity before switching
                // sections.
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this, CategoryActivity.class);
                // The flag is only set from API 11 (HONEYCOMB) on; on older systems the intent
                // carries no flags and only the finish above removes this screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.tab_favorites))) {
            if (!getClass().equals(ListFavoriteActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this,
                        ListFavoriteActivity.class);
                // 11 is the numeric value of HONEYCOMB, so this test matches the one in the other
                // branches.
                if (Build.VERSION.SDK_INT >= 11) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.tab_aroundme))) {
            if (!getClass().equals(MapARoundMeActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this, MapARoundMeActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.route))) {
            if (!getClass().equals(RouteSearchActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this, RouteSearchActivity.class);
                if (Build.VERSION.SDK_INT >= 11) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.events))) {
            if (!getClass().equals(EventsActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this, EventsActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }

        } else if (drawerTitles[pos].equals(getString(R.string.profile))) {
            if (!getClass().equals(ProfileActivity.class)) {
                currentLocation = null;
                locationAccuracy = 0;

                finish();

                final Intent intent2 = new Intent(BaseDrawerActivity.this, ProfileActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
            }
        }
    }

    @Override
    protected void hideKeyboard(final IBinder window) {
        // Hides the soft keyboard tied to the given window token; flag 0 hides it whether it was
        // shown explicitly or implicitly.
        final InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(window, 0);
    }

    @Override
    protected void showKeyboard(final View window) {
        // Asks for the keyboard as an implicit show for a view that should already have focus, as
        // onMenuSearchButtonClick arranges.
        final InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(window, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setSubtitle(final CharSequence subtitle) {
        // Null and an empty sequence both clear the subtitle, so callers may pass null.
        if (subtitle == null || subtitle.length() == 0) {
            ((TextView) this.findViewById(R.id.header_bar_subtitle)).setText("");

        } else {
            ((TextView) this.findViewById(R.id.header_bar_subtitle)).setText(subtitle);
        }
    }

    /**
     * Must run after the layout with the header and drawer is set, because each lookup here is by
     * id and the popup's setVisibility call needs a view that exists. The row that gets checked is
     * chosen by class with fixed indices 0 to 7, so it only matches while the drawer array keeps
     * that order.
     */
    protected void initHeader() {
        if (getClass().equals(MainActivity.class)) {
            final ImageView logo = (ImageView) findViewById(R.id.header_bar_logo);
            logo.setImageResource(R.drawable.ic_main_logowhite);
        }

        headerMenuPopup = findViewById(R.id.headerbar_menu_popup);
        headerMenuPopup.setVisibility(View.GONE);
        popupMenuContainer = findViewById(R.id.header_popup_menu_container);
        headerMenuPopup.setOnClickListener(new AnimationClickListener(this));

        // Titles and icons come from parallel arrays; if index i has no icon, a transparent color
        // resource is used instead.
        drawerTitles = getResources().getStringArray(R.array.drawler_array);
        drawerIcons = getResources().obtainTypedArray(R.array.drawler_array_icons);

        // Each row becomes a map with the keys "title" and "icon". The adapter binds them to text1
        // and icon1 through the from and to arrays below.
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0, count = drawerTitles.length; i < count; i++) {
            final Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", drawerTitles[i]);
            item.put("icon", drawerIcons.getResourceId(i, android.R.color.transparent));
            data.add(item);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The shadow resource is given for both edges, so it appears whichever side the drawer
        // opens from.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START | Gravity.END);

        // Set the adapter for the list view
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setSelected(true);
        drawerList.setAdapter(new SpacedListAdapter(this, data, R.layout.drawer_list_item,
                new String[]{"title", "icon"}, new int[]{android.R.id.text1,
                android.R.id.icon1}));

        // Set the list's click listener
        drawerList.setOnItemClickListener(new SelectionItemClickListener(this));

        searchEditText = (EditText) findViewById(R.id.header_search_edittext);
        titleView = (TextView) findViewById(R.id.header_bar_title);
        autoCompleteSearch = (AutoCompleteTextViewPlus) findViewById(R.id.header_search_autocompleted);
        searchDeleteButton = findViewById(R.id.header_search_deletebutton);

        showMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.header_popup_menu_show);
        hideMenuAnimation = AnimationUtils.loadAnimation(this, R.anim.header_popup_menu_hide);

        // The listener is attached once here, so every close path that starts hideMenuAnimation
        // shares it.
        hideMenuAnimation.setAnimationListener(new AnimationHideListener(this));

        // Select the correct row in the list
        if (getClass().equals(MainActivity.class)) {
            drawerList.setItemChecked(0, true);

        } else if (getClass().equals(CategoryActivity.class)) {
            drawerList.setItemChecked(1, true);

        } else if (getClass().equals(ListFavoriteActivity.class)) {
            drawerList.setItemChecked(2, true);

        } else if (getClass().equals(MapARoundMeActivity.class)) {
            drawerList.setItemChecked(3, true);

        } else if (getClass().equals(RouteSearchActivity.class)) {
            drawerList.setItemChecked(4, true);

        } else if (getClass().equals(EventsActivity.class)) {
            drawerList.setItemChecked(5, true);

        } else if (getClass().equals(ProfileActivity.class)) {
            drawerList.setItemChecked(6, true);

        } else if (getClass().equals(AboutActivity.class)) {
            drawerList.setItemChecked(7, true);
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // The TypedArray is recycled once and then set to null, so a repeated call does not
        // recycle it again. Any exception is caught so that super.onDestroy still runs.
        try {
            if (drawerIcons != null) {
                drawerIcons.recycle();
                drawerIcons = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Only closes the popup menu; a null view does nothing.
     */
    public void onHeaderListButtonClick(final View view) {
        if (view != null) {
            popupMenuContainer.startAnimation(hideMenuAnimation);
        }
    }

    /**
     * On MainActivity the logo acts like back, with a four-second window. For example, a first tap
     * at 10000 ms warns and stores 10000. A tap at 12500 finds 10000 is not below 8500 and closes
     * the screen. A tap at 15000 finds 10000 is below 11000 and warns again. On other screens the
     * logo finishes this screen, and when this screen is the task root it first starts
     * MainActivity.
     */
    public void onHeaderLogoClick(final View view) {
        if (view != null) {
            if (getClass().equals(MainActivity.class)) {
                if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                    toast = Toast.makeText(this, getString(R.string.press_back_again_to_close), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    if (toast != null)
                        toast.cancel();

                    this.finish();
                    return;
                }
            } else {
                // A screen with others below it in the task can simply finish and reveal them.
                if (!isTaskRoot()) {
                    finish();

                } else {
                    // schliessen und MainActiviy erstellen
                    finish();

                    final Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The map button only closes the popup menu; unlike the list button, it starts the animation
     * even when the view is null.
     */
    public void onHeaderMapButtonClick(final View view) {
        popupMenuContainer.startAnimation(hideMenuAnimation);
    }

    /**
     * Like the map button, this only starts the popup close animation.
     */
    public void onHeaderPlusButtonClick(final View view) {
        popupMenuContainer.startAnimation(hideMenuAnimation);
    }

    /**
     * Clears whichever search field is visible; both are checked so the handler works on screens
     * that have either field.
     */
    public void onHeaderSearchDeleteClick(final View view) {
        if (view != null) {
            if (searchEditText != null) {
                if (searchEditText.getVisibility() == View.VISIBLE) {
                    searchEditText.setText("");
                }
            }
            if (autoCompleteSearch != null) {
                if (autoCompleteSearch.getVisibility() == View.VISIBLE) {
                    autoCompleteSearch.setText("");
                }
            }
        }
    }

    /**
     * Opens the popup menu. Any visible search field is first hidden and emptied and its keyboard
     * dismissed, and the title and subtitle come back. The delete button is then hidden, and only
     * after that is the popup made visible and animated in.
     */
    public void onHeaderSettingButtonClick(final View view) {
        if (searchEditText != null) {
            if (searchEditText.getVisibility() == View.VISIBLE) {
                // search button schliessen
                searchEditText.setVisibility(View.GONE);
                findViewById(R.id.header_button_advance_search).setVisibility(View.GONE);
                searchEditText.setText("");
                titleView.setVisibility(View.VISIBLE);
                // Some layouts have no subtitle view, so the lookup is checked for null.
                if (findViewById(R.id.header_bar_subtitle) != null) {
                    findViewById(R.id.header_bar_subtitle).setVisibility(View.VISIBLE);
                }
                hideKeyboard(searchEditText.getWindowToken());
            }
        }

        if (autoCompleteSearch != null) {
            if (autoCompleteSearch.getVisibility() == View.VISIBLE) {
                // search button schliessen
                autoCompleteSearch.setVisibility(View.GONE);
                autoCompleteSearch.setText("");
                titleView.setVisibility(View.VISIBLE);
                if (findViewById(R.id.header_bar_subtitle) != null) {
                    findViewById(R.id.header_bar_subtitle).setVisibility(View.VISIBLE);
                }
                hideKeyboard(autoCompleteSearch.getWindowToken());
            }
        }

        if (searchDeleteButton != null) {
            searchDeleteButton.setVisibility(View.GONE);
        }

        headerMenuPopup.setVisibility(View.VISIBLE);
        popupMenuContainer.startAnimation(showMenuAnimation);
    }

    /**
     * Back is handled one layer at a time: an open popup is animated closed, then a visible edit
     * text search is closed, then a visible autocomplete search. Only when none of these is open
     * does back leave the screen. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Abfangen der Hardware Buttons
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (headerMenuPopup != null && headerMenuPopup.getVisibility() == View.VISIBLE) {
                popupMenuContainer.startAnimation(hideMenuAnimation);

            } else if (searchEditText != null && searchEditText.getVisibility() == View.VISIBLE) {
                // search button schliessen
                searchEditText.setVisibility(View.GONE);
                if (searchDeleteButton != null) {
                    searchDeleteButton.setVisibility(View.GONE);
                }
                findViewById(R.id.header_button_advance_search).setVisibility(View.GONE);
                searchEditText.setText("");
                titleView.setVisibility(View.VISIBLE);
                if (findViewById(R.id.header_bar_subtitle) != null) {
                    findViewById(R.id.header_bar_subtitle).setVisibility(View.VISIBLE);
                }
                hideKeyboard(searchEditText.getWindowToken());

            } else if (autoCompleteSearch != null && autoCompleteSearch.getVisibility() == View.VISIBLE) {
                // search button schliessen
                autoCompleteSearch.setVisibility(View.GONE);
                if (searchDeleteButton != null) {
                    searchDeleteButton.setVisibility(View.GONE);
                }
                autoCompleteSearch.setText("");
                titleView.setVisibility(View.VISIBLE);
                if (findViewById(R.id.header_bar_subtitle) != null) {
                    findViewById(R.id.header_bar_subtitle).setVisibility(View.VISIBLE);
                }
                // The advance search button may be missing in layouts that use the autocomplete
                // field, so it is checked here; its selected state is also reset.
                if (findViewById(R.id.header_button_advance_search) != null) {
                    findViewById(R.id.header_button_advance_search).setSelected(false);
                }
                hideKeyboard(autoCompleteSearch.getWindowToken());
            } else {
                // A screen with others below it just finishes. A root screen other than
                // MainActivity replaces itself with MainActivity, so back from a section that
                // began a fresh task lands on the main screen.
                if (!isTaskRoot()) {
                    finish();
                    return true;

                } else {
                    if (!getClass().equals(MainActivity.class)) {
                        finish();

                        final Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        return true;
                    } else {
                        // Key repeats from a held button are ignored, so holding back cannot warn
                        // and close in one gesture. This uses the same four-second window and the
                        // same lastBackPressTime as onHeaderLogoClick, so a logo tap followed by
                        // back within that window closes the screen.
                        if (event.getRepeatCount() == 0) {
                            if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                                toast = Toast.makeText(this, getString(R.string.press_back_again_to_close), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                if (toast != null)
                                    toast.cancel();

                                this.finish();
                                return true;
                            }
                        }

                    }
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Closes the popup and opens ProfileActivity on top unless it is already shown; unlike the
     * drawer path, it leaves this screen in place.
     */
    public void onMenuProfileButtonClick(final View view) {
        if (view != null) {
            popupMenuContainer.startAnimation(hideMenuAnimation);

            if (!getClass().equals(ProfileActivity.class)) {
                final Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the header search. MainActivity uses the autocomplete field and gives it focus and the
     * keyboard; other screens show the plain edit text, which gets neither here. When
     * searchEditText is null nothing changes, even on MainActivity, but the popup still closes.
     */
    public void onMenuSearchButtonClick(final View view) {
        if (searchEditText != null) {
            if (getClass().equals(MainActivity.class)) {
                // MainActivity braucht das AutoComplete Feld
                autoCompleteSearch.setVisibility(View.VISIBLE);
                autoCompleteSearch.requestFocus();
                showKeyboard(autoCompleteSearch);
            } else {
                searchEditText.setVisibility(View.VISIBLE);
            }

            if (searchDeleteButton != null) {
                searchDeleteButton.setVisibility(View.VISIBLE);
            }

            titleView.setVisibility(View.GONE);
            if (findViewById(R.id.header_bar_subtitle) != null) {
                findViewById(R.id.header_bar_subtitle).setVisibility(View.GONE);
            }
        }

        popupMenuContainer.startAnimation(hideMenuAnimation);
    }

    public void onMenuSettingButtonClick(final View view) {
        if (view != null) {
            popupMenuContainer.startAnimation(hideMenuAnimation);

            // Started with request code 1, which is the code onActivityResult receives back for
            // this launch.
            final Intent intent = new Intent(this, SettingsActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Writes to the custom header title and does not call super, so the platform title is left
     * unchanged; the layout must contain header_bar_title.
     */
    @Override
    public void setTitle(final CharSequence title) {
        ((TextView) this.findViewById(R.id.header_bar_title)).setText(title);
    }
}
