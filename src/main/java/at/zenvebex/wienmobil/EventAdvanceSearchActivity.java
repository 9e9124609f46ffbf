/*
 * Event search screen whose criteria panel is a sliding menu built in onCreate. District names and
 * category check boxes come from a JSON object with "bezirk" and "categories" arrays. The period
 * radios and the custom-date radio clear each other through listeners, and the date fields open a
 * picker that checks the custom radio. onEventAdvanceSearchStartClick reads every control into the
 * protected fields. refreshRoute then finishes this screen and starts EventsActivity with those
 * fields as extras.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.fetch.Period;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.ui.CheckBoxPlus;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventAdvanceSearchActivity extends BaseMapActivity {

    /**
     * Package-visible, like the two date views and searchMenu, so the listener classes can reach
     * it. When it is checked, the search uses the custom date range.
     */
    RadioButton fromRadio;
    TextView timeFromView;
    TextView timeToView;
    SlidingMenu searchMenu;
    private UserProfile session2;
    /**
     * Parses the date fields back into times. The fields are written without zero padding, for
     * example 5/3 plus the year, and this pattern still reads a single-digit day or month.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Shared by the today, tomorrow and weekend radios. When any of them becomes checked, it
     * unchecks fromRadio.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new FromRadioUncheckListener(
            this);
    private EditText searchEditText2;
    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;
    private RadioButton weekendRadio;
    /**
     * Search criteria set by onEventAdvanceSearchStartClick and sent as extras by refreshRoute.
     * fromTime and toTime are epoch milliseconds.
     */
    protected String searchString;
    protected Period searchPeriod;
    protected String categoryIds;
    protected String district;
    protected long fromTime;
    protected long toTime;
    /**
     * Loaded once in onCreate. Each entry of its "bezirk" and "categories" arrays is read for a
     * "name" to display and a "value" to search with.
     */
    private JSONObject searchOptions;
    private Spinner districtSpinner;
    /**
     * Holds the category check boxes in the same order as the JSON array. Each box is tagged with
     * its category value string.
     */
    private List checkBoxes;

    void showDatePicker(TextView view) {
        // Choosing a date means a custom range, so the custom radio is checked first. Its listener
        // then clears the period radio group.
        fromRadio.setChecked(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.datepicker_dialog, null);
        builder.setView(content);
        // If inflation gives no view, no dialog is shown.
        if (content != null) {
            final DatePicker dp = (DatePicker) content
                    .findViewById(R.id.datePicker);
            Calendar c = Calendar.getInstance();
            // The picker starts at the date already in the view if it parses to a positive time.
            // Otherwise, or on a parse error, it starts at now.
            if (view.getText() != null && view.getText().length() > 0) {
                try {
                    long time = dateFormat.parse(view.getText().toString())
                            .getTime();
                    if (time > 0) {
                        c.setTimeInMillis(time);
                    }
                } catch (ParseException e) {
                }
            }
            // The view is rewritten at once as day/month/year with a 1-based month. So an empty
            // field holds today's date even if the dialog is then cancelled.
            view.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.valueOf(c.get(Calendar.MONTH) + 1) + "/"
                    + String.valueOf(c.get(Calendar.YEAR)));
            // DatePicker months are 0-based like Calendar's, so the raw month is passed here. The
            // change listener is given the view to write to.
            dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH), new DatePickerChangedListener(
                    this, view));

            builder.setCancelable(true);
            builder.setPositiveButton(R.string.profile_datepicker_ok,
                    new DatePickerOkListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new DatePickerCancelListener(this));

            builder.show();
        }
    }

    /**
     * Fills the district spinner with the "name" of each "bezirk" entry in JSON order. Keeping
     * that order lets a spinner position also index the array, which the start handler relies on.
     * On a JSON error no adapter is set.
     */
    private void applyMapSource() {
        try {
            String[] districtNames = new String[searchOptions.getJSONArray(
                    "bezirk").length()];
            for (int i = 0; i < searchOptions.getJSONArray("bezirk").length(); i++) {
                districtNames[i] = searchOptions.getJSONArray("bezirk")
                        .getJSONObject(i).getString("name");
            }

            ArrayAdapter adapter = new ArrayAdapter<String>(
                    this, R.layout.simple_spinner_item, districtNames);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            districtSpinner.setAdapter(adapter);

        } catch (JSONException e) {
        }
    }

    /**
     * Rebuilds the category check boxes from the "categories" array, placing count boxes per row.
     * A box is checked when the user profile contains its numeric value.
     */
    private void clearOverlays() {
        LinearLayout categoryCheckBoxes = (LinearLayout) searchMenu
                .findViewById(R.id.advance_search_categories_checkboxes_container);
        categoryCheckBoxes.removeAllViews();
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The list is cleared together with the views, so it holds only the boxes now shown.
        checkBoxes.clear();
        // number of check boxes per row
        int count;
        // Tablets get 3 boxes per row, phones 1, and any other device 2.
        if (AppUtils.isTablet(this)) {
            count = 3;
        } else if (AppUtils.isPhone(this)) {
            count = 1;
        } else {
            count = 2;
        }
        try {
            for (int i = 0; i < searchOptions.getJSONArray("categories").length(); i++) {
                CheckBoxPlus checkBox = new CheckBoxPlus(this);
                String mapCatId = searchOptions.getJSONArray(
                        "categories").getJSONObject(i).getString(
                        "value");
                checkBox.setTag(mapCatId);
                checkBox.setText(searchOptions.getJSONArray("categories")
                        .getJSONObject(i).getString("name"));
                // parseInt runs only when a profile exists. A non-numeric value then throws
                // NumberFormatException, which the JSON catch below does not handle.
                if (session2 != null
                        && session2.containsId(Integer.parseInt(mapCatId))) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox
                        .setFontFromAsset(this, "Roboto-Light.ttf");
                // With two per row, the left box (even i) gets weight 0.4 and the right box (odd
                // i) gets 0.6. In every other layout each box gets weight 1.
                if (count == 2) {
                    if (i % 2 == 1) {
                        checkBox
                                .setLayoutParams(new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.WRAP_CONTENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT, 0.6f));
                    } else {
                        checkBox
                                .setLayoutParams(new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.WRAP_CONTENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT, 0.4f));
                    }
                } else {
                    checkBox
                            .setLayoutParams(new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT, 1f));
                }
                checkBox.setMaxLines(1);
                row.addView(checkBox);
                checkBoxes.add(checkBox);
                // A row is attached when it is full, at the last category, or after each box when
                // count is 1. The count == 1 test is needed because i > 0 excludes index 0.
                // Example: count 3 with 7 categories closes rows after i = 2, 5 and 6, giving 3, 3
                // and 1 boxes.
                if ((i > 0 && (i + 1) % count == 0)
                        || i == searchOptions.getJSONArray("categories")
                        .length() - 1 || count == 1) {
                    categoryCheckBoxes.addView(row);
                    row = new LinearLayout(this);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Slides the panel away to show the content and hides the soft keyboard.
     */
    private void showMapnikOverlay() {
        searchMenu.showContent();
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile may be null, and every later use checks for that.
        session2 = AppSettings.getUserProfile();
        searchMenu = new SlidingMenu(this);
        searchMenu.setMode(1);
        searchMenu.setTouchModeAbove(0);
        searchMenu.setShadowWidthRes(R.dimen.shadow_width);
        searchMenu.setShadowDrawable(R.drawable.shadowright);
        searchMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        searchMenu.setFadeDegree(0.35f);
        searchMenu.setFadeEnabled(true);
        searchMenu.attachToActivity(this, 1);
        // The menu layout must be set before the findViewById calls below, because they search
        // inside the menu.
        searchMenu.setMenu(R.layout.event_advance_search);
        districtSpinner = (Spinner) searchMenu.findViewById(R.id.advance_search_bezirk);
        searchEditText2 = (EditText) searchMenu
                .findViewById(R.id.advance_search_text);
        todayRadio = (RadioButton) searchMenu
                .findViewById(R.id.advance_search_today);
        tomorrowRadio = (RadioButton) searchMenu
                .findViewById(R.id.advance_search_tomorow);
        weekendRadio = (RadioButton) searchMenu
                .findViewById(R.id.advance_search_weekend);
        fromRadio = (RadioButton) searchMenu
                .findViewById(R.id.advance_search_from);
        // Today is the default period. The listeners are attached after setChecked, so this first
        // check does not trigger them.
        todayRadio.setChecked(true);
        todayRadio.setOnCheckedChangeListener(checkedListener);
        tomorrowRadio.setOnCheckedChangeListener(checkedListener);
        weekendRadio.setOnCheckedChangeListener(checkedListener);
        fromRadio.setOnCheckedChangeListener(new TimeRadioClearListener(this));
        timeFromView = (TextView) searchMenu
                .findViewById(R.id.advance_search_time_from);
        timeToView = (TextView) searchMenu
                .findViewById(R.id.advance_search_time_to);
        // checkBoxes must exist before clearOverlays clears and fills it. searchOptions must be
        // loaded before both fill methods run.
        checkBoxes = new ArrayList<CheckBox>();
        searchOptions = CategoryIcons.loadEventSearchJson(this);
        clearOverlays();
        applyMapSource();
        // The from field shows today. The to field also shows today, unless the user is a visitor
        // with a positive last sync time; then it shows that time's date.
        Calendar c = Calendar.getInstance();
        timeFromView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(c.get(Calendar.MONTH) + 1) + "/"
                + String.valueOf(c.get(Calendar.YEAR)));
        if (session2 != null && session2.getUserType() == UserType.VISITOR
                && session2.getLastSyncTime() > 0) {
            c.setTimeInMillis(session2.getLastSyncTime());
        }
        timeToView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "/"
                + String.valueOf(c.get(Calendar.MONTH) + 1) + "/"
                + String.valueOf(c.get(Calendar.YEAR)));
        // Each date button opens the picker for its own field.
        searchMenu.findViewById(R.id.advance_search_from_bt).setOnClickListener(
                new FromTimeClickListener(this));
        searchMenu.findViewById(R.id.advance_search_to_bt).setOnClickListener(
                new ToTimeClickListener(this));
        // compact layout on small screens
        if (screenWidth <= 720) {
            // screenWidth comes from the base class. At 720 or less, the captions are hidden and
            // the containers get the item background so the panel takes less room.
            searchMenu.findViewById(R.id.advance_search_string_caption)
                    .setVisibility(View.GONE);
            searchMenu.findViewById(R.id.advance_search_time_caption)
                    .setVisibility(View.GONE);
            searchMenu.findViewById(R.id.advance_search_bezirk_caption)
                    .setVisibility(View.GONE);
            searchMenu.findViewById(R.id.advance_search_categories_caption)
                    .setVisibility(View.GONE);
            searchMenu.findViewById(R.id.advance_search_string_container)
                    .setBackgroundResource(R.color.category_item_bg_color);
            searchMenu.findViewById(R.id.advance_search_time_container)
                    .setBackgroundResource(R.color.category_item_bg_color);
            searchMenu.findViewById(R.id.advance_search_bezirk_container)
                    .setBackgroundResource(R.color.category_item_bg_color);
            searchMenu.findViewById(R.id.advance_search_categories_container)
                    .setBackgroundResource(R.color.category_item_bg_color);
        }

    }

    /**
     * Click handler taking the clicked view. A null view makes the call do nothing.
     */
    public void onEventAdvanceSearchCloseClick(View view) {
        if (view != null) {
            showMapnikOverlay();
        }
    }

    public void onEventAdvanceSearchStartClick(View view) {
        if (view != null) {
            showMapnikOverlay();
            AppUtils.hideKeyboard(this);
            // A null text becomes an empty search string.
            searchString = searchEditText2.getText() != null ? searchEditText2
                    .getText().toString() : "";
            categoryIds = "";
            // read search params
            district = "";
            // The spinner position indexes the "bezirk" array directly. With no selection the
            // position is -1, the lookup throws, and district stays empty.
            try {
                district = searchOptions.getJSONArray(
                        "bezirk").getJSONObject(districtSpinner.getSelectedItemPosition()).getString(
                        "value");
            } catch (JSONException e) {
            }
            // Both times default to now and change only when the custom range is chosen.
            fromTime = Calendar.getInstance().getTimeInMillis();
            toTime = fromTime;
            searchPeriod = null;
            // The radios map to periods this way: today to Period.h, tomorrow to Period.m, weekend
            // to Period.w, and otherwise, the custom range, to Period.d.
            if (todayRadio.isChecked()) {
                searchPeriod = Period.h;
            } else if (tomorrowRadio.isChecked()) {
                searchPeriod = Period.m;
            } else if (weekendRadio.isChecked()) {
                searchPeriod = Period.w;
            } else {
                searchPeriod = Period.d;
                // The from field is parsed before the to field. If it fails, toTime is not parsed
                // and keeps the current time.
                try {
                    if (timeFromView.getText() != null) {
                        fromTime = dateFormat
                                .parse(timeFromView.getText().toString())
                                .getTime();
                    }
                    if (timeToView.getText() != null) {
                        toTime = dateFormat.parse(
                                timeToView.getText().toString()).getTime();
                    }
                } catch (ParseException e) {
                }
            }
            // The tags of the checked boxes are joined with commas. Boxes tagged 3, 7 and 12 give
            // "3,7,12", and no checked box gives an empty string.
            String sep = "";
            for (CheckBox checkBox : (List<CheckBox>) checkBoxes) {
                if (checkBox.isChecked()) {
                    categoryIds += sep + checkBox.getTag();
                    sep = ",";
                }
            }
            // refreshRoute finishes this screen, so it must run only after every criterion is set.
            refreshRoute();
        }
    }

    /**
     * Opens the search panel.
     */
    public void onHeaderAdvanceSearchClick(View view) {
        if (view != null) {
            searchMenu.showMenu();
        }
    }

    /**
     * Back is consumed only when searchMenu.isMenuShowing() is true; otherwise the base class
     * handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchMenu.isMenuShowing()) {
                searchMenu.showContent();
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onMenuSearchButtonClick(View view) {
        // Shows the advance search header button before the base class handles the search button.
        findViewById(R.id.header_button_advance_search).setVisibility(
                View.VISIBLE);
        super.onMenuSearchButtonClick(view);
    }

    /**
     * Clears the search text.
     */
    public void onRemoveSearchStringClick(View view) {
        if (view != null) {
            searchEditText2.setText("");
        }
    }

    /**
     * Finishes this screen and starts EventsActivity, passing every search field as an extra.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void refreshRoute() {
        finish();
        Intent intent = new Intent(this, EventsActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK requires API 11, so below that version the intent is sent with
        // no flags and the old task is not cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("EVENT_ADVANCE_SEARCH", true);
        intent.putExtra("EVENT_SEARCH_TEXT", searchString);
        intent.putExtra("EVENT_CATEGORIES", categoryIds);
        intent.putExtra("EVENT_DISTRICT", district);
        intent.putExtra("EVENT_PERIOD", searchPeriod);
        intent.putExtra("EVENT_FROM", fromTime);
        intent.putExtra("EVENT_TO", toTime);
        startActivity(intent);
    }
}
