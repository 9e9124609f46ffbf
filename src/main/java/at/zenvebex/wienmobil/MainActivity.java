/*
 * Acts as the app's home screen: a drawer with six section buttons, a header search field with an
 * autocomplete dropdown, and a settings button. Each section button stores its ListType in shared
 * preferences and then starts that section's activity. On API 11 and later it uses flags that
 * clear the existing task. updateMenuSelection reads that stored value back to highlight the
 * matching button, so the stored name and the enum must stay in step. The three databases opened
 * in onCreate feed the dropdown adapter and stay open until onDestroy closes them. onResume
 * restarts the screen when the app language differs from the current one.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import at.zenvebex.wienmobil.adapter.SearchResultAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.LocationDatabase;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;

public class MainActivity extends BaseDrawerActivity {
	/**
	 * 
	 * CLASS VARIABLES
	 * 
	 */
	private final String lastUsingKey = "SETTING_MAIN_LAST_USING";

	/**
	 * 
	 * UI CONTROLS
	 * 
	 */
	protected ImageView drawerIcon;

	/**
	 * 
	 * OBJECT VARIABLES
	 * 
	 */
	Animation showAnimation;
	Animation hideAnimation;
	SearchResultAdapter dropdownAdapter;

	/**
	 * Opened in onCreate and handed to the dropdown adapter, so they must stay open for the
	 * activity's lifetime; onDestroy closes them.
	 */
	private WienerLinienDatabase dataStore;
	private LocationDatabase catalogStore;
	private EventDatabase historyStore;

	/**
	 * 
	 * UTILITIES
	 * 
	 */
	private void saveLastUsing(ListType list) {
		// A null section is ignored, so the stored value is never cleared here; commit writes
		// synchronously before the next activity starts.
		if (list != null) {
			SharedPreferences.Editor editor = AppSettings.preferences.edit();
			editor.putString(lastUsingKey, list.name());
			editor.commit();
		}
	}

	/**
	 * All six buttons are deselected first, so at most one stays selected. If nothing was stored
	 * yet, none is highlighted.
	 */
	private void updateMenuSelection() {
		ListType last = loadLastUsing();
		this.findViewById(R.id.main_aroundme_button).setSelected(false);
		this.findViewById(R.id.main_category_button).setSelected(false);
		this.findViewById(R.id.main_events_button).setSelected(false);
		this.findViewById(R.id.main_favorite_button).setSelected(false);
		this.findViewById(R.id.main_profile_button).setSelected(false);
		this.findViewById(R.id.main_route_button).setSelected(false);

		if (last != null) {
			switch (last) {
				case AROUNDME:
					this.findViewById(R.id.main_aroundme_button).setSelected(true);
					break;
				case CATEGORY:
					this.findViewById(R.id.main_category_button).setSelected(true);
					break;
				case EVENT:
					this.findViewById(R.id.main_events_button).setSelected(true);
					break;
				case FAVORITE:
					this.findViewById(R.id.main_favorite_button).setSelected(true);
					break;
				case PROFILE:
					this.findViewById(R.id.main_profile_button).setSelected(true);
					break;
				case ROUTE:
					this.findViewById(R.id.main_route_button).setSelected(true);
					break;
			}
		}
	}

	private ListType loadLastUsing() {
		String result = AppSettings.preferences.getString(lastUsingKey, null);
		// valueOf throws IllegalArgumentException if the stored name no longer matches a ListType
		// constant, for example after a constant is renamed.
		return (result != null ? ListType.valueOf(result) : null);
	}

	/**
	 * 
	 * MAIN BUTTON
	 * 
	 */
	@TargetApi(11)
	public void onARoundMeClickButton(View v) {
		// A null view is a no-op, so these handlers do nothing unless called with a real view.
		if (v != null) {
			saveLastUsing(ListType.AROUNDME);
			updateMenuSelection();
			Intent intent = new Intent(this, MapARoundMeActivity.class);
			
			// On API 11 and later, NEW_TASK together with CLEAR_TASK removes the existing task, so
			// the section becomes the root and Back does not return here. Below 11 no flags are
			// set and the activity is stacked normally.
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	@TargetApi(11)
	public void onCategoryClickButton(View v) {
		if (v != null) {
			saveLastUsing(ListType.CATEGORY);
			updateMenuSelection();
			Intent intent = new Intent(this, CategoryActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	@TargetApi(11)
	public void onEventsClickButton(View v) {
		if (v != null) {
			saveLastUsing(ListType.EVENT);
			updateMenuSelection();
			Intent intent = new Intent(this, EventsActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	@TargetApi(11)
	public void onFavoriteClickButton(View v) {
		if (v != null) {
			saveLastUsing(ListType.FAVORITE);
			updateMenuSelection();
			Intent intent = new Intent(this, ListFavoriteActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	@TargetApi(11)
	public void onProfileClickButton(View v) {
		if (v != null) {
			saveLastUsing(ListType.PROFILE);
			updateMenuSelection();
			Intent intent = new Intent(this, ProfileActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	@TargetApi(11)
	public void onRouteClickButton(View v) {
		if (v != null) {
			saveLastUsing(ListType.ROUTE);
			updateMenuSelection();
			Intent intent = new Intent(this, RouteSearchActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		}
	}

	/**
	 * 
	 * EVENT HANDLERS
	 * 
	 */
	public void onHeaderAdvanceSearchClick(View v) {
		// Toggles the search field. When visible it is hidden, cleared and replaced by the title,
		// the keyboard closes and the header button is deselected; otherwise the button is
		// selected and the menu search handler shows it.
		if (autoCompleteSearch != null) {
			if (autoCompleteSearch.getVisibility() == View.VISIBLE) {
				autoCompleteSearch.setVisibility(View.GONE);
				autoCompleteSearch.setText("");
				titleView.setVisibility(View.VISIBLE);

				if (searchDeleteButton != null) {
					searchDeleteButton.setVisibility(View.GONE);
				}

				hideKeyboard(autoCompleteSearch.getWindowToken());
				this.findViewById(R.id.header_button_advance_search).setSelected(false);
			} else {
				this.findViewById(R.id.header_button_advance_search).setSelected(true);
				onMenuSearchButtonClick(v);
			}
		}
	}

	@Override
	public void onHeaderSettingButtonClick(View v) {
		Intent i = new Intent(this, SettingsActivity.class);
		// Settings is opened for a result with request code 1.
		startActivityForResult(i, 1);
	}

	/**
	 * 
	 * LIFECYCLE METHODS
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag already holds during the base class's setup.
		manualEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.initHeader();

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.drawler_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.drawler_hide);

		findViewById(R.id.header_button_advance_search).setVisibility(View.VISIBLE);
		drawerIcon = (ImageView) findViewById(R.id.header_drawler_icon);
		drawerIcon.setVisibility(View.VISIBLE);
		// The drawer icon starts in its hidden animation state; the drawer listener created next
		// receives this activity.
		drawerIcon.startAnimation(hideAnimation);

		drawerLayout.setDrawerListener(new MainDrawerListener(this));

		historyStore = new EventDatabase(this);
		dataStore = new WienerLinienDatabase(this);
		catalogStore = new LocationDatabase(this);
		dropdownAdapter = new SearchResultAdapter(this, catalogStore, dataStore, historyStore, R.layout.dropdown_item);
		autoCompleteSearch.setAdapter(dropdownAdapter);
		autoCompleteSearch.setOnItemClickListener(new SearchResultClickListener(this));

		updateMenuSelection();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		catalogStore.close();
		dataStore.close();
		historyStore.close();
	}

	@Override
	@TargetApi(11)
	protected void onResume() {
		super.onResume();
		// Any previous location fix and its accuracy are dropped on every resume.
		currentLocation = null;
		locationAccuracy = 0;
		// On a language change, currentTitle is updated and this instance is replaced by a new
		// MainActivity with CLEAR_TASK on API 11 and later. Otherwise only the button highlight is
		// refreshed.
		if (!currentTitle.equals(AppSettings.language)) {
			currentTitle = AppSettings.language;
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			
			if (android.os.Build.VERSION.SDK_INT >=11) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			
			startActivity(intent);
		} else {
			updateMenuSelection();
		}
	}
}
