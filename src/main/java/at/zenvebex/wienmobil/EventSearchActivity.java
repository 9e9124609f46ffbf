/*
 * Base for event list screens that adds a slide-in advanced search panel and a sort popup in the
 * header. setupSlidingMenu must run first: it builds the panel from the saved UserProfile and the
 * event search JSON, wires the small listener classes and loads the saved sort order. Starting a
 * search gathers the text, district, period or date range and checked categories into protected
 * fields, then calls applySearch, and putSearch and readSearch carry those fields across an
 * Intent. The events list feeds the items rows through addEventItems, and location moves and
 * favorite clicks update those rows in place.
 */
package at.zenvebex.wienmobil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.fetch.Period;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.ui.CheckBoxPlus;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventSearchActivity extends BaseSensorListActivity {

	private Spinner districtSpinner;
	private EditText searchEdit;
	private RadioButton todayRadio, tomorrowRadio, weekendRadio;
	/**
	 * Package-private, like timeFromView, timeToView and slidingMenu, so the listener classes in
	 * this package can reach it.
	 */
	RadioButton fromRadio;
	TextView timeFromView, timeToView;
	/**
	 * Category boxes in the order of the categories array; each tag holds that category's value
	 * string.
	 */
	private List checkBoxes;
	protected String searchText, districtId, categoryIds;
	protected Period timeRange;
	protected boolean useLocalDb;

	/**
	 * Event search JSON. Its "categories" and "bezirk" arrays feed the boxes and the district
	 * spinner, and "bezirk" is indexed again by spinner position when a search starts.
	 */
	private JSONObject filterData;
	/**
	 * Custom range bounds in epoch millis. Both are set to the current time when a search starts,
	 * and only the custom range replaces them.
	 */
	protected long fromMillis, toMillis;
	SlidingMenu slidingMenu;
	protected List events;
	/**
	 * Parses the date fields. Their unpadded text, such as 5/3/2024, still parses, because
	 * SimpleDateFormat ignores the letter count of numeric fields when parsing.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	/**
	 * Sort order 1, 2 or 3, as toggleOrderMenu maps them, loaded from and stored under
	 * pref_event_order_by.
	 */
	protected int orderBy = 1;

	protected View sortButton;
	protected View sortPopup, sortTodayButton, sortPictureButton, sortStartdateButton;
	private Animation showAnimation, hideAnimation;
	protected View emptyContainer;
	private TextView emptyMessage;
	protected View sortMenuContainer;

	/**
	 * Finds the row in items whose "id" equals the given Long, or returns -1. Ad rows have no "id"
	 * and are skipped, so a row index can be larger than the event index. For example, with rows
	 * built from event 0, event 11 sits at row 12 because an ad row follows event 10.
	 */
	int indexOfId(Long id) {
		for (int i = 0; i < items.size(); i++) {
			if (((HashMap) items.get(i)).containsKey("id")) {
				if (((HashMap) items.get(i)).get("id").equals(id)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Opens a DatePicker dialog for the given date field. Checking fromRadio first makes
	 * ClearTimeGroupListener clear the preset radios, so editing either date switches the search
	 * to a custom range. DateChangedListener is given the field to write picked dates into.
	 */
	void showDatePicker(TextView view) {
		fromRadio.setChecked(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datepicker_dialog, null);
		builder.setView(dialogView);
		if (dialogView != null) {
			DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePicker);
			Calendar cal = Calendar.getInstance();
			// start from the date already shown, if it can be parsed
			if (view.getText() != null && view.getText().length() > 0) {
				try {
					long time = dateFormat.parse(view.getText().toString()).getTime();
					// A parsed time of 0 or less keeps the current date.
					if (time > 0) {
						cal.setTimeInMillis(time);
					}
				} catch (ParseException ex) {
					// ignore
				}
			}
			// Rewrites the field as day/month/year before the dialog opens, so the field shows a
			// date even after Cancel. Calendar months are zero-based, hence the +1.
			view.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
					+ String.valueOf(cal.get(Calendar.YEAR)));
			// The picker takes Calendar's zero-based month as it is.
			picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DateChangedListener(this, view));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.profile_datepicker_ok, new DialogDismissListener(this));
			builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
			builder.show();
		}
	}

	/**
	 * Rebuilds the category boxes in the sliding menu from filterData's "categories" array and
	 * groups them into horizontal rows. Boxes whose numeric value searchState contains start
	 * checked. A JSONException ends the build, and boxes added before it remain.
	 */
	private void buildCategoryCheckboxes() {
		try {
			LinearLayout checkboxContainer = (LinearLayout) slidingMenu.findViewById(R.id.advance_search_categories_checkboxes_container);
			checkboxContainer.removeAllViews();

			int boxPerLine;

			// tablets show three category boxes per row, phones one, other devices two
			if (AppUtils.isTablet(this)) {
				boxPerLine = 3;
			} else if (AppUtils.isPhone(this)) {
				boxPerLine = 1;
			} else {
				boxPerLine = 2;
			}

			LinearLayout llLayout = new LinearLayout(this);
			llLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Cleared along with the container, so checkBoxes holds exactly the boxes on screen.
			checkBoxes.clear();

			JSONArray categories = filterData.getJSONArray("categories");
			int count = categories.length();
			for (int i = 0; i < count; i++) {
				CheckBoxPlus check = new CheckBoxPlus(this);
				String id = categories.getJSONObject(i).getString("value");
				// The tag carries the category value that onEventAdvanceSearchStartClick joins
				// into categoryIds.
				check.setTag(id);
				if (currentTitle.equals("en") && categories.getJSONObject(i).has("name_en")) {
					check.setText(categories.getJSONObject(i).getString("name_en"));
				} else {
					check.setText(categories.getJSONObject(i).getString("name"));
				}
				check.setFontFromAsset(this, "Roboto-Light.ttf");
				if (searchState != null && searchState.containsId(Integer.parseInt(id))) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
				// With two boxes per row, the even (left) box gets weight 0.4 and the odd (right)
				// box gets 0.6.
				if (boxPerLine == 2) {
					if (i % 2 == 1) {
						check.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.6f));
					} else {
						check.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.4f));
					}
				} else {
					check.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				}
				check.setMaxLines(1);
				llLayout.addView(check);
				checkBoxes.add(check);
				// A row is flushed when it holds boxPerLine boxes or at the last box. With one box
				// per row it is flushed after every box, which the i > 0 test alone would skip for
				// box 0. With 3 per row and 7 boxes, flushes happen at i = 2, 5 and 6, giving rows
				// of 3, 3 and 1.
				if ((i > 0 && (i + 1) % boxPerLine == 0) || i == count - 1 || boxPerLine == 1) {
					checkboxContainer.addView(llLayout);
					llLayout = new LinearLayout(this);
					llLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
		} catch (JSONException ex) {
			// Ignore
		}
	}

	/**
	 * Shared by the three preset radios; checking any of them unchecks fromRadio.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new ClearFromCheckListener(this);

	/**
	 * Fills the district spinner with names from "bezirk", using name_en when currentTitle is "en"
	 * and the entry has one. Array order is kept, so a spinner position matches the same index in
	 * "bezirk". A JSONException leaves the spinner without a new adapter.
	 */
	private void loadDistricts() {
		try {
			final String[] districts = new String[filterData.getJSONArray("bezirk").length()];
			JSONArray districtArray = filterData.getJSONArray("bezirk");
			int districtCount = districtArray.length();
			for (int i = 0; i < districtCount; i++) {
				if (currentTitle.equals("en") && districtArray.getJSONObject(i).has("name_en")) {
					districts[i] = districtArray.getJSONObject(i).getString("name_en");
				} else {
					districts[i] = districtArray.getJSONObject(i).getString("name");
				}
			}

			final ArrayAdapter<String> discAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, districts);
			discAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			districtSpinner.setAdapter(discAdapter);
		} catch (JSONException ex) {
			// ignore
		}
	}

	private void closeAdvanceSearch() {
		slidingMenu.showContent();
		AppUtils.hideKeyboard(this);
	}

	public void applySearch() {

	}

	/**
	 * Must run before any handler here touches slidingMenu, the panel views, the sort views or
	 * emptyMessage, because it assigns them all. It falls back to a new UserProfile when none is
	 * saved, so searchState is non-null from here on.
	 */
	protected void setupSlidingMenu() {
		searchState = AppSettings.getUserProfile();
		if (searchState == null) {
			searchState = new UserProfile();
		}
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(1);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadowright);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.attachToActivity(this, 1);
		// The panel views below are looked up in this layout, so it must be set before any
		// findViewById on slidingMenu.
		slidingMenu.setMenu(R.layout.event_advance_search);

		districtSpinner = (Spinner) slidingMenu.findViewById(R.id.advance_search_bezirk);
		searchEdit = (EditText) slidingMenu.findViewById(R.id.advance_search_text);
		todayRadio = (RadioButton) slidingMenu.findViewById(R.id.advance_search_today);
		tomorrowRadio = (RadioButton) slidingMenu.findViewById(R.id.advance_search_tomorow);
		weekendRadio = (RadioButton) slidingMenu.findViewById(R.id.advance_search_weekend);
		fromRadio = (RadioButton) slidingMenu.findViewById(R.id.advance_search_from);

		// Checked before the listeners are attached, so no listener fires for this default.
		todayRadio.setChecked(true);
		todayRadio.setOnCheckedChangeListener(checkedListener);
		tomorrowRadio.setOnCheckedChangeListener(checkedListener);
		weekendRadio.setOnCheckedChangeListener(checkedListener);
		fromRadio.setOnCheckedChangeListener(new ClearTimeGroupListener(this));

		timeFromView = (TextView) slidingMenu.findViewById(R.id.advance_search_time_from);
		timeToView = (TextView) slidingMenu.findViewById(R.id.advance_search_time_to);

		// checkBoxes and filterData must exist before buildCategoryCheckboxes and loadDistricts
		// read them.
		checkBoxes = new ArrayList();
		filterData = CategoryIcons.loadEventSearchJson(this);

		buildCategoryCheckboxes();
		loadDistricts();

		Calendar cal = Calendar.getInstance();
		timeFromView.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "/" + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/"
				+ Integer.toString(cal.get(Calendar.YEAR)));

		// A visitor with a recorded sync time gets that time as the end date, and checking
		// fromRadio clears the presets. Otherwise the end date is three months ahead, and Calendar
		// rolls the month over: November (10) plus 3 gives 13, which is February of the next year.
		if (searchState != null && searchState.getUserType() == UserType.VISITOR && searchState.getLastSyncTime() > 0) {
			cal.setTimeInMillis(searchState.getLastSyncTime());
			fromRadio.setChecked(true);
		} else {
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 3);
		}
		timeToView.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "/" + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/"
				+ Integer.toString(cal.get(Calendar.YEAR)));

		slidingMenu.findViewById(R.id.advance_search_from_bt).setOnClickListener(new FromDateClickListener(this));

		slidingMenu.findViewById(R.id.advance_search_to_bt).setOnClickListener(new ToDateClickListener(this));

		if (screenWidth <= 720) {
			slidingMenu.findViewById(R.id.advance_search_string_caption).setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.advance_search_time_caption).setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.advance_search_bezirk_caption).setVisibility(View.GONE);
			slidingMenu.findViewById(R.id.advance_search_categories_caption).setVisibility(View.GONE);

			slidingMenu.findViewById(R.id.advance_search_string_container).setBackgroundResource(R.color.category_item_bg_color);
			slidingMenu.findViewById(R.id.advance_search_time_container).setBackgroundResource(R.color.category_item_bg_color);
			slidingMenu.findViewById(R.id.advance_search_bezirk_container).setBackgroundResource(R.color.category_item_bg_color);
			slidingMenu.findViewById(R.id.advance_search_categories_container).setBackgroundResource(R.color.category_item_bg_color);
		}

		// The sort and empty views come from the activity layout, not the menu, so they are found
		// on the activity.
		sortPopup = findViewById(R.id.headerbar_sort_option_popup);
		sortMenuContainer = findViewById(R.id.order_selection_menu_container);

		sortTodayButton = findViewById(R.id.button_order_by_today);
		sortPictureButton = findViewById(R.id.button_order_by_picture);
		sortStartdateButton = findViewById(R.id.button_order_by_startdate);

		sortButton = findViewById(R.id.header_button_sort);
		sortButton.setOnClickListener(new SortToggleListener(this));

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.header_popup_menu_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.header_popup_menu_hide);
		// The listeners finish each transition: the hide listener sets sortPopup GONE and
		// deselects sortButton, and the show listener selects sortButton.
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
		orderBy = AppSettings.getIntPreference(this, "pref_event_order_by", 1);

		emptyContainer = findViewById(R.id.list_empty_container);
		emptyMessage = (TextView) findViewById(R.id.list_empty_message);
	}

	/**
	 * Shows the popup with the button for orderBy highlighted, or starts the hide animation if the
	 * popup is visible. The popup only becomes GONE when HideAnimationListener sees that animation
	 * end, so a tap during hiding starts the hide animation again.
	 */
	final void toggleOrderMenu() {
		if (sortPopup.getVisibility() == View.GONE) {
			sortTodayButton.setSelected(false);
			sortPictureButton.setSelected(false);
			sortStartdateButton.setSelected(false);

			// 1 = today, 2 = picture, 3 = start date
			if (orderBy == 1) {
				sortTodayButton.setSelected(true);
			} else if (orderBy == 2) {
				sortPictureButton.setSelected(true);
			} else if (orderBy == 3) {
				sortStartdateButton.setSelected(true);
			}

			sortPopup.setVisibility(View.VISIBLE);
			sortMenuContainer.startAnimation(showAnimation);
		} else {
			sortMenuContainer.startAnimation(hideAnimation);
		}
	}

	/**
	 * Index in events, not items, of the PlaceInfo with this id, or -1; ad rows in items make the
	 * two indexes differ.
	 */
	protected int indexOfEvent(long id) {
		int count = events.size();
		for (int i = 0; i < count; i++) {
			if (((PlaceInfo) events.get(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Hands the search fields on to the events list, which reads them back with readSearch.
	 */
	protected void putSearch(Intent intent) {
		intent.putExtra("EVENT_SEARCH_TEXT", searchText);
		intent.putExtra("EVENT_CATEGORIES", categoryIds);
		intent.putExtra("EVENT_DISTRICT", districtId);
		intent.putExtra("EVENT_PERIOD", timeRange);
		intent.putExtra("EVENT_FROM", fromMillis);
		intent.putExtra("EVENT_TO", toMillis);
	}

	/**
	 * Missing keys leave the strings and timeRange null and both millis at 0.
	 */
	protected void readSearch(Bundle extras) {
		searchText = extras.getString("EVENT_SEARCH_TEXT");
		categoryIds = extras.getString("EVENT_CATEGORIES");
		districtId = extras.getString("EVENT_DISTRICT");
		timeRange = (Period) extras.getSerializable("EVENT_PERIOD");
		fromMillis = extras.getLong("EVENT_FROM");
		toMillis = extras.getLong("EVENT_TO");
	}

	/**
	 * A move keeps the rows and brings their distances up to date.
	 */
	@Override
	protected void onLocationMoved() {
		if (events != null && items != null) {
			int size = events.size();
			for (int i = 0; i < size; i++) {
				Event event = (Event) events.get(i);
				event.updateDistance(AppSettings.lastKnownLocation);
				// Events without a location, or without a row yet, keep their previous distance text.
				int row = indexOfId(event.getId());
				if (event.getPosition() != null && row >= 0) {
					((HashMap) items.get(row)).put("distance",
							String.format(locale, "%.2f km", Double.valueOf(event.getDistanceKm())));
				}
			}
			// One notify after the loop refreshes every row changed above.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onEventAdvanceSearchCloseClick(View v) {
		if (v != null) {
			closeAdvanceSearch();
		}
	}

	/**
	 * Collects the panel into searchText, districtId, timeRange, fromMillis, toMillis and
	 * categoryIds, then hands over to applySearch. Each field is reset first, so a failed lookup
	 * leaves an empty string or the current time rather than an older value.
	 */
	public void onEventAdvanceSearchStartClick(View v) {
		if (v != null) {
			closeAdvanceSearch();

			AppUtils.hideKeyboard(this);

			searchText = "";
			if (searchEdit.getText() != null) {
				searchText = searchEdit.getText().toString();
			}

			categoryIds = "";
			districtId = "";

			try {
				// The spinner position indexes the same "bezirk" array that loadDistricts read.
				// With no selection the position is -1, the lookup throws JSONException, and
				// districtId stays empty.
				districtId = filterData.getJSONArray("bezirk").getJSONObject(districtSpinner.getSelectedItemPosition()).getString("value");
			} catch (JSONException e) {
			}

			// The presets leave both bounds at now; only the custom range overwrites them.
			fromMillis = toMillis = Calendar.getInstance().getTimeInMillis();
			timeRange = null;
			if (todayRadio.isChecked()) {
				timeRange = Period.h;
			} else if (tomorrowRadio.isChecked()) {
				timeRange = Period.m;
			} else if (weekendRadio.isChecked()) {
				timeRange = Period.w;
			} else {
				timeRange = Period.d;
				// Parsed dates fall at local midnight. If the from text fails to parse, the to
				// text is never read and toMillis stays at now.
				try {
					if (timeFromView.getText() != null) {
						fromMillis = dateFormat.parse(timeFromView.getText().toString()).getTime();
					}
					if (timeToView.getText() != null) {
						toMillis = dateFormat.parse(timeToView.getText().toString()).getTime();
					}
				} catch (ParseException ex) {
				}
			}

			String comma = "";
			// Checked tags are joined with commas, so tags 3 and 7 give "3,7"; with none checked,
			// categoryIds stays empty.
			for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext();) {
				CheckBox checkBox = (CheckBox) iterator.next();
				if (checkBox.isChecked()) {
					categoryIds = categoryIds + comma + checkBox.getTag();
					comma = ",";
				}
			}

			applySearch();
		}
	}

	public void onHeaderAdvanceSearchClick(View v) {
		if (v != null) {
			slidingMenu.showMenu();
		}
	}

	/**
	 * Back is consumed while slidingMenu.isMenuShowing(). Otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Flips the tapped event's favorite flag, stores it, and swaps the row's icon. The view
	 * carries the event id as a Long under R.string.tag_uid; a missing or non-positive id does
	 * nothing.
	 */
	@Override
	public void onLocationFavoriteClick(View v) {
		Long id = (Long) v.getTag(R.string.tag_uid);
		if (id != null && id > 0) {
			int eventIndx = indexOfEvent(id);
			if (eventIndx >= 0) {
				((PlaceInfo) events.get(eventIndx)).setSelected(!((PlaceInfo) events.get(eventIndx)).isSelected());

				// useLocalDb picks the store: EventDatabase toggles the event itself, while
				// FavoriteDatabase gets an explicit add or remove.
				if (useLocalDb) {
					EventDatabase ed = new EventDatabase(this);
					ed.toggleFavorite(((Event) events.get(eventIndx)));
					ed.close();
				} else {
					FavoriteDatabase fd = new FavoriteDatabase(this);
					if (((PlaceInfo) events.get(eventIndx)).isSelected()) {
						fd.addFavorite((PlaceInfo) events.get(eventIndx));
					} else {
						fd.removeFavorite((PlaceInfo) events.get(eventIndx));
					}
					fd.close();
				}

				boolean selected = ((PlaceInfo) events.get(eventIndx)).isSelected();
				// The row is looked up by id because ad rows shift row indexes.
				int modelIndx = indexOfId(id);

				if (modelIndx >= 0 && items.size() > modelIndx) {
					if (selected) {
						((HashMap) items.get(modelIndx)).put("favorite", R.drawable.ic_favorite_on);
					} else {
						((HashMap) items.get(modelIndx)).put("favorite", R.drawable.ic_favorite_off);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Each order button hides the popup, sets orderBy and stores it, and does nothing else here.
	 */
	public void onMenuOrderByPictureButtonClick(View v) {
		sortMenuContainer.startAnimation(hideAnimation);
		orderBy = 2;
		AppSettings.setIntPreference(this, "pref_event_order_by", orderBy);
	}

	public void onMenuOrderByStartdateButtonClick(View v) {
		sortMenuContainer.startAnimation(hideAnimation);
		orderBy = 3;
		AppSettings.setIntPreference(this, "pref_event_order_by", orderBy);
	}

	public void onMenuOrderByTodayButtonClick(View v) {
		sortMenuContainer.startAnimation(hideAnimation);
		orderBy = 1;
		AppSettings.setIntPreference(this, "pref_event_order_by", orderBy);
	}

	/**
	 * A tap outside the menu hides it like a choice would, but leaves orderBy as it is.
	 */
	public void onMenuOrderOutSizeClick(View v) {
		if (v != null) {
			sortMenuContainer.startAnimation(hideAnimation);
		}
	}

	@Override
	public void onMenuSearchButtonClick(View v) {
		// Shows the advanced search header button before the base handling runs.
		findViewById(R.id.header_button_advance_search).setVisibility(View.VISIBLE);
		super.onMenuSearchButtonClick(v);
	}

	public void onRemoveSearchStringClick(View v) {
		if (v != null) {
			searchEdit.setText("");
		}
	}

	/**
	 * Appends rows to items for events from index from up to, but not including, to, and skips
	 * indexes past the end of events. Each row holds id, name, favorite icon and time; image,
	 * address and the distance and direction keys appear only when the event has them and a
	 * location is known. Afterwards the empty message replaces the list whenever events is null or
	 * empty, whatever from and to were.
	 */
	protected void addEventItems(int from, int to) {
		for (int i = from; i < to; i++) {
			if (events != null && events.size() > i) {
				Event event = (Event) events.get(i);
				HashMap item = new HashMap();

				item.put("id", event.getId());
				if (event.hasImage()) {
					item.put("image", event.getImageUrl());
				}

				item.put("name", event.getDisplayName());

				if (event.isSelected()) {
					item.put("favorite", R.drawable.ic_favorite_on);
				} else {
					item.put("favorite", R.drawable.ic_favorite_off);
				}

				// The time text is the start date, then "-end" and ", byDay" when present, giving
				// for example "start-end, byDay".
				String time = event.getStartDate();
				if (event.getEndDate() != null) {
					time = time + "-" + event.getEndDate();
				}

				if (event.getByDay() != null) {
					time = time + ", " + event.getByDay();
				}

				item.put("time", time);

				if (event.getLocationAddress() != null) {
					item.put("address", event.getLocationAddress());
				}

				if (event.getPosition() != null && AppSettings.lastKnownLocation != null) {
					item.put("distance", String.format(Locale.getDefault(), getString(R.string.route_km), event.getDistanceKm()));

					final float targetDirection = event.getBearing();
					item.put("degree", targetDirection);
					// direction and last_direction add the event's bearing to lastAzimuth and to
					// lastPitch.
					item.put("direction", lastAzimuth + targetDirection);
					item.put("last_direction", lastPitch + targetDirection);
				}

				items.add(item);

				// an ad row follows every tenth event
				if (i > 0 && i % 10 == 0) {
					HashMap ad = new HashMap();
					ad.put("adView", true);
					items.add(ad);
				}
			}
		}

		if (events == null || events.size() <= 0) {
			emptyMessage.setText(getString(R.string.event_empty));
			emptyContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		}
	}
}
