/*
 * Shows and edits the stored user profile: age, gender, home address, resident or visitor status,
 * stay-until date, interest categories, shown transit modes, default travel mode and language.
 * onCreate loads the profile from AppSettings and, when Facebook is the saved login provider,
 * restores a Facebook session. It then calls refreshProfileViews, which writes each field into its
 * view and saves the profile back. Each edit opens an AlertDialog whose buttons are helper
 * listener classes given this activity, so they share the fields profile, profileChanged,
 * selectedInterests and selectedTransitModes. Facebook and Google sign-in are exclusive toggles,
 * and onPause persists a changed profile and may start an RssFetchTask.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.wienmobil.adapter.CheckableListAdapter;
import at.zenvebex.wienmobil.adapter.StopAutoCompleteAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryIcons;
import at.zenvebex.wienmobil.database.Gender;
import at.zenvebex.wienmobil.database.LoginProvider;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.ui.AutoCompleteTextViewPlus;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initHeader and currentTitle are not declared here, so they come from BaseDrawerActivity; many
 * fields are package-private so the listener classes constructed with this activity can use them.
 */
public class ProfileActivity extends BaseDrawerActivity {

	/**
	 * onActivityResult compares requestCode with this value to decide whether to call connect() on
	 * googlePlusClient again.
	 */
	private final int googleSignInRequestCode = 9000;
	
	protected Geocoder geocoder;
	private TextView ageText;
	private TextView genderText;
	private TextView hometownText;
	private TextView userTypeText;
	private TextView interestText;
	private TextView stayUntilText;

	final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Puts the day before the month, so the fifth day of the third month renders as 05/03 followed
	 * by the four-digit year; refreshProfileViews uses it for the stay-until date.
	 */
	private final SimpleDateFormat europeanDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	/**
	 * Opened in onCreate and closed in onDestroy; it backs the StopAutoCompleteAdapter of the
	 * home-address dialog.
	 */
	private WienerLinienDatabase profileDatabase;

	private LinearLayout stayUntilContainer;
	/**
	 * The one UserProfile being edited; after onCreate it is never null, because a missing stored
	 * profile is replaced by a new UserProfile.
	 */
	UserProfile profile;
	/**
	 * onPause saves and refetches only while this is true; onCreate resets it to false.
	 */
	boolean profileChanged = false;

	/**
	 * Seeded from profile.getUpdatedAt() in onCreate, together with the other home fields below,
	 * but only when the profile has a providerId.
	 */
	long homeLocationId = 0L;
	/**
	 * Null until onLoadGoogleProfileClick builds it, which is why each use in this class checks
	 * for null first.
	 */
	PlusClient googlePlusClient;
	/**
	 * homeAddress, homeLatLng and homeDistrict mirror the profile's providerId, latitude/longitude
	 * and accessToken; the home-address dialog pre-fills its text only when both homeAddress and
	 * homeLatLng are set.
	 */
	String homeAddress;
	LatLng homeLatLng;
	String homeDistrict;

	/**
	 * Loaded from CategoryIcons in onCreate and left null if that JSON lacks a "categories" array;
	 * it supplies the interest dialog rows and the names joined by selectedNamesJoined.
	 */
	private JSONArray categories;
	/**
	 * Uses the checkbox tag's class to pick the list: a TransportType tag toggles membership in
	 * selectedTransitModes, and any other tag is cast to Integer and toggles selectedInterests.
	 * The tag must be non-null, and a tag of another type throws ClassCastException. Callers flip
	 * the box first, so isChecked() already holds the new state.
	 */
	private void updateSelection(CheckBox chk) {
		if (chk.getTag().getClass().equals(TransportType.class)) {
			if (chk.isChecked()) {
				selectedTransitModes.add((TransportType) chk.getTag());
			} else {
				selectedTransitModes.remove((TransportType) chk.getTag());
			}
		} else {
			// Kept as an Integer object so that remove() below takes the remove(Object) overload
			// and drops the value; an int would remove by index instead.
			Integer category = (Integer) chk.getTag();
			if (chk.isChecked()) {
				selectedInterests.add(category);
			} else {
				selectedInterests.remove(category);
			}
		}
	}

	/**
	 * Raw lists: selectedInterests holds Integer category values, and selectedTransitModes holds
	 * TransportType constants. Each is cleared and reseeded when its dialog opens, then toggled by
	 * updateSelection.
	 */
	List selectedInterests = new ArrayList();
	List selectedTransitModes = new ArrayList();
	/**
	 * The same callback goes into every Facebook open request; onStart adds it to the active
	 * session and onStop removes it.
	 */
	private Session.StatusCallback facebookStatusCallback = new FacebookRequestCallback(
			this);
	/**
	 * Set only when the user starts a Facebook login and cleared at the start of both login
	 * clicks; onActivityResult requests the user's own profile only while it is true.
	 */
	private boolean facebookLoginPending = false;
	/**
	 * Read from the intent extra SHOW_HOMEADDRESS_AT_STARTUP; onResume opens the home-address
	 * dialog once and then clears it.
	 */
	private boolean showHomeAddressAtStartup = false;
	/**
	 * Receives the user returned by the newMeRequest issued in onActivityResult.
	 */
	Request.GraphUserCallback facebookRequestCallback = new FacebookProfileCallback(this);
	/**
	 * Passed to PlusClient.Builder in onLoadGoogleProfileClick along with
	 * googleConnectionFailedListener.
	 */
	private GooglePlayServicesClient.ConnectionCallbacks googleConnectionCallbacks = new PlusConnectionCallbacks(this);

	/**
	 * Copies every profile field into its view and ends by saving the profile. Any correction made
	 * here, such as the login-provider downgrade, is therefore persisted too. It runs from
	 * onCreate only when a stored profile existed, and again after each logout.
	 */
	final void refreshProfileViews() {
		int age = profile.getAge();
		// An age of zero or less, for example when no birth date is set, shows an empty field.
		if (age > 0) {
			ageText.setText(String.valueOf(age));
		} else {
			ageText.setText("");
		}

		TextView profileLabel = null;
		// Both login labels are hidden first, so at most one of them ends up visible.
		findViewById(R.id.profile_google_logged).setVisibility(View.GONE);
		findViewById(R.id.profile_facebook_logged).setVisibility(View.GONE);
		
		if (profile.getLoginProvider() != null) {
			
			// A Facebook or Google provider with a null or empty name is downgraded to DEFINE, so
			// neither label shows. The final saveUserProfile call stores this change.
			if ((profile.getLoginProvider() == LoginProvider.FACEBOOK || profile.getLoginProvider() == LoginProvider.GOOGLE) && 
					(profile.getName() == null || profile.getName().equals(""))) {
				profile.setLoginProvider(LoginProvider.DEFINE);
			}
			
			if (profile.getLoginProvider() == LoginProvider.FACEBOOK) {
				profileLabel = (TextView) findViewById(R.id.profile_facebook_logged);				
			} else if (profile.getLoginProvider() == LoginProvider.GOOGLE) {
				profileLabel = (TextView) findViewById(R.id.profile_google_logged);	
			}
				
			if (profileLabel != null) {				
				profileLabel.setText(profile.getName().equals("") ? getString(R.string.profile_logged) : profile.getName());
				profileLabel.setVisibility(View.VISIBLE);
			}
		}
		
		// A null gender leaves the text the view already had.
		if (profile.getGender() != null) {			
			if (profile.getGender() == Gender.MALE) {
				genderText.setText(getString(R.string.profile_male));
			} else if (profile.getGender() == Gender.FEMALE) {
				genderText.setText(getString(R.string.profile_female));
			} else {
				genderText.setText("");
			}
		}

		// providerId holds the home address and accessToken the district, so values A and B render
		// as "A, B " followed by the vienna string. With no district, only A is shown, and with no
		// address the field is cleared.
		if (profile.getProviderId() != null) {
			if (profile.getAccessToken() != null) {
				((TextView) findViewById(R.id.profile_homeaddress))
						.setText(profile.getProviderId() + ", "
								+ profile.getAccessToken() + " "
								+ getString(R.string.vienna));
			} else {
				((TextView) findViewById(R.id.profile_homeaddress))
						.setText(profile.getProviderId());
			}
		} else {
			((TextView) findViewById(R.id.profile_homeaddress)).setText("");
		}

		// The four show flags map in order to bus, subway, train and tram labels. format stays
		// empty until the first entry, so the separator appears only between entries: stops and
		// traffic set gives the bus label, ", ", then the tram label.
		String text = "";
		String format = "";
		if (profile.isShowStops()) {
			text += getString(R.string.transit_bus);
			format = ", ";
		}
		if (profile.isShowLines()) {
			text += (format + getString(R.string.transit_subway));
			format = ", ";
		}

		if (profile.isShowFavorites()) {
			text += (format + getString(R.string.transit_train));
			format = ", ";
		}

		if (profile.isShowTraffic()) {
			text += (format + getString(R.string.transit_tram));
			format = ", ";
		}

		((TextView) findViewById(R.id.profile_transport)).setText(text);

		// The hometown row shows the profile's phone value, which is the same value the hometown
		// dialog in onSetHomeTownClick edits.
		hometownText.setText(profile.getPhone());

		// A null user type leaves both the text and the stay-until container as they were;
		// onCreate starts the container as GONE.
		if (profile.getUserType() != null) {
			if (profile.getUserType() == UserType.RESIDENT) {
				userTypeText.setText(getString(R.string.profile_resident));
				stayUntilContainer.setVisibility(View.GONE);
			} else if (profile.getUserType() == UserType.VISITOR) {
				userTypeText.setText(getString(R.string.profile_visitor));
				stayUntilContainer.setVisibility(View.VISIBLE);
			}
		}

		// The hometown row is shown only for visitors, just as the stay-until row is.
		if (profile.getUserType() != null
				&& profile.getUserType() == UserType.VISITOR) {
			findViewById(R.id.profile_hometown_container).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.profile_hometown_container).setVisibility(
					View.GONE);
		}

		// The stay-until date is stored in lastSyncTime as epoch milliseconds; zero or less leaves
		// the text unchanged.
		if (profile.getLastSyncTime() > 0L) {
			stayUntilText.setText(europeanDateFormat.format(new Date(profile.getLastSyncTime())));
		}
		
		interestText.setText(profile.selectedNamesJoined(categories));
		
		// getTransportMode() must not return null, because switching on a null enum throws
		// NullPointerException.
		switch (profile.getTransportMode()) {
			case walking:
				((TextView) findViewById(R.id.profile_transport_default)).setText(getString(R.string.walking));
				break;
			case driving:
				((TextView) findViewById(R.id.profile_transport_default)).setText(getString(R.string.driving));
				break;
			case transit:
				((TextView) findViewById(R.id.profile_transport_default)).setText(getString(R.string.transit));
				break;
			case bicycling:
				((TextView) findViewById(R.id.profile_transport_default)).setText(getString(R.string.bicycling));
				break;
		}
		
		// Any language value other than "en" is shown as German.
		if (AppSettings.language.equals("en")) {
			((TextView) findViewById(R.id.profile_language)).setText(getString(R.string.english));
		} else {
			((TextView) findViewById(R.id.profile_language)).setText(getString(R.string.german));
		}

		AppSettings.saveUserProfile(profile);
	}

	/**
	 * Forwards every result to the active Facebook session so it can finish a login. Once that
	 * session is open, a user-started login is pending and the provider is not already FACEBOOK,
	 * it asks for the user's own profile asynchronously. The Google branch below is independent of
	 * the Facebook one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			if (Session.getActiveSession().isOpened() && facebookLoginPending
					&& profile.getLoginProvider() != LoginProvider.FACEBOOK) {
				Request.newMeRequest(Session.getActiveSession(),
						facebookRequestCallback).executeAsync();
			}
		} 
		
		// On RESULT_OK for the Google sign-in request, googlePlusClient.connect() is called again. Other
		// result codes leave the client as it is.
		if (requestCode == googleSignInRequestCode) {
	        if (resultCode == RESULT_OK) {
	        	if (googlePlusClient != null) googlePlusClient.connect();
	        } 
		}
	}

	/**
	 * Flips the row's checkbox and syncs the selection lists; the clicked view must contain
	 * event_cat_search_checkbox with a tag that updateSelection accepts.
	 */
	public void onCatSearchSelection(View view) {
		CheckBox box = (CheckBox) view.findViewById(R.id.event_cat_search_checkbox);
		box.setChecked(!box.isChecked());
		this.updateSelection(box);
	}

	/**
	 * Behaves exactly like onCatSearchSelection: flip, then updateSelection.
	 */
	public void onCatSearchSingleClick(View view) {
		CheckBox box = (CheckBox) view.findViewById(R.id.event_cat_search_checkbox);
		box.setChecked(!box.isChecked());
		this.updateSelection(box);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initHeader and the findViewById calls below, or those
		// lookups return null.
		setContentView(R.layout.activity_profile);
		initHeader();

		profileDatabase = new WienerLinienDatabase(this);

		showHomeAddressAtStartup = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The same extra is read again in onNewIntent when the activity is reused.
			if (extras.containsKey("SHOW_HOMEADDRESS_AT_STARTUP")) {
				showHomeAddressAtStartup = extras
						.getBoolean("SHOW_HOMEADDRESS_AT_STARTUP");
			}
		}

		profileChanged = false;

		SystemClock.uptimeMillis();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"at.zenvebex.wienmobil", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// The search popup is hidden only when the layout contains it.
		if (findViewById(R.id.menu_popup_search) != null) findViewById(R.id.menu_popup_search).setVisibility(View.GONE);
		
		ageText = (TextView) findViewById(R.id.profile_age);
		genderText = (TextView) findViewById(R.id.profile_gender);
		hometownText = (TextView) findViewById(R.id.profile_hometown);
		userTypeText = (TextView) findViewById(R.id.profile_usertype);
		interestText = (TextView) findViewById(R.id.profile_interest);
		stayUntilText = (TextView) findViewById(R.id.profile_stay_until);
		stayUntilContainer = (LinearLayout) findViewById(R.id.profile_stay_until_container);
		// Hidden until refreshProfileViews finds a VISITOR user type.
		stayUntilContainer.setVisibility(View.GONE);

		setTitle(getString(R.string.profile));

		geocoder = new Geocoder(this, Locale.getDefault());
		
		// On JSONException, categories stays null.
		try {
			JSONObject categoryIcons = CategoryIcons.loadEventSearchJson(this);
			categories = categoryIcons.getJSONArray("categories");
		} catch (JSONException e) {
		}
		
		profile = AppSettings.getUserProfile();
		// A fresh profile skips refreshProfileViews, so the views keep their layout defaults until
		// the user edits something.
		if (profile == null) {
			profile = new UserProfile();
		} else {
			if (profile.getProviderId() != null) {
				homeLocationId = profile.getUpdatedAt();
				homeAddress = profile.getProviderId();
				homeLatLng = new LatLng(profile.getLatitude(), profile.getLongitude());
				homeDistrict = profile.getAccessToken();
			}

			// For a saved Facebook login, the session is restored from the intent extras or newly
			// created, made active and opened for read with the same permissions as a manual
			// login. An existing session that is not open is closed and opened again.
			if (profile.getLoginProvider() == LoginProvider.FACEBOOK) {
				
				Session session = Session.getActiveSession();
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest.setPermissions(Arrays.asList("user_birthday", "email",
						"user_location", "friends_location", "user_status",
						"friends_status"));
				openRequest.setCallback(facebookStatusCallback);
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

				if (session == null) {
					if (extras != null) {
						session = Session.restoreSession(this, null,
								facebookStatusCallback, extras);
					}
					if (session == null) {
						session = new Session(this);
					}
					Session.setActiveSession(session);
					session.openForRead(openRequest);

				} else if (!session.isOpened()) {
					session.close();
					session.openForRead(openRequest);
				}

			}

			refreshProfileViews();
		}
	}

	/**
	 * Ignores view, which lets onResume call it with null. The field autocompletes from
	 * profileDatabase through StopAutoCompleteAdapter, and a GestureDetector with a double-tap
	 * listener holding locationText is attached through the touch listener. OK goes to
	 * SaveProfileClickListener and Cancel goes to RestoreProfileClickListener.
	 */
	public void onDefineHomeAddressClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_homeaddress));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.home_localtion_dialog,
				null);

		alertBuilder.setView(layoutView);
		
		final AutoCompleteTextViewPlus locationText = (AutoCompleteTextViewPlus) layoutView.findViewById(R.id.home_location_value);
		StopAutoCompleteAdapter locationAdapter = new StopAutoCompleteAdapter(this,
				profileDatabase, R.layout.dropdown_item);
		
		// Pre-filled only when both the address text and its coordinates are known.
		if (homeAddress != null && homeLatLng != null)
			locationText.setText(homeAddress);
		
		locationText.setAdapter(locationAdapter);
		GestureDetector gestureDetector = new GestureDetector(ProfileActivity.this, new NoopGestureListener(this));
		gestureDetector.setOnDoubleTapListener(new DoubleTapClearListener(this, locationText));
		locationText.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
		locationText.setOnItemClickListener(new AddressItemClickListener(this, locationAdapter, locationText));

		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(R.string.dialog_ok, new SaveProfileClickListener(this));

		alertBuilder.setNegativeButton(R.string.cancel, new RestoreProfileClickListener(this));

		alertBuilder.show();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// The database opened in onCreate is released here after the superclass teardown.
		if (profileDatabase != null) {
			profileDatabase.close();
		}
	}

	@Override
	public void onHeaderSettingButtonClick(View view) {
		Intent preferencesActivity = new Intent(this, SettingsActivity.class);
		// Request code 1 gets no handling of its own in onActivityResult; a language change made
		// there is caught by onResume's comparison with currentTitle.
		startActivityForResult(preferencesActivity, 1);
	}

	/**
	 * Toggles Facebook login. It first disconnects a connected Google client, then checks that the
	 * com.facebook.katana app is installed, offering an install dialog and returning if it is not.
	 * Because this check comes first, logging out also needs the app. If already FACEBOOK, it
	 * clears the session token, blanks the name, sets DEFINE and refreshes, which saves. Otherwise
	 * it marks the login pending and opens a session.
	 */
	public void onLoadFacebookProfileClick(View view) {

		facebookLoginPending = false;

		// A profile keeps a single login provider, so the Google client is torn down first when
		// googlePlusClient.isConnected() is true.
		if (googlePlusClient != null && googlePlusClient.isConnected()) {
			googlePlusClient.clearDefaultAccount();
			googlePlusClient.disconnect();
		}

		try {
			getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.facebook_requirement);

			alert.setPositiveButton(R.string.facebook_install,
					new FacebookInstallClickListener(this));
			alert.setNegativeButton(R.string.cancel, new DismissDialogListener2(this));

			alert.setCancelable(true);
			alert.create().show();

			return;
		}

		if (profile.getLoginProvider() == LoginProvider.FACEBOOK) {
			Session session = Session
					.getActiveSession();
			if (session != null && !session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
			profile.setName("");
			profile.setLoginProvider(LoginProvider.DEFINE);

			refreshProfileViews();
			Toast.makeText(this, R.string.profile_not_logged_in,
					Toast.LENGTH_SHORT).show();
		} else {
			facebookLoginPending = true;
			Session session = Session
					.getActiveSession();
			if (session == null) {

				if (session == null) {
					session = new Session(this);
				}
				Session.setActiveSession(session);
			}

			// A session that is neither opened nor closed is opened with an explicit request. Any
			// other session is replaced through openActiveSession with the login UI allowed.
			if (!session.isOpened() && !session.isClosed()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest
						.setPermissions(Arrays.asList("user_birthday", "email",
								"user_location", "friends_location",
								"user_status", "friends_status"));
				openRequest.setCallback(facebookStatusCallback);
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				session.openForRead(openRequest);
			} else {
				Session.openActiveSession(this, true,
						facebookStatusCallback);
			}
		}
	}

	PlusClient.OnPeopleLoadedListener googleSignInListener = new PeopleLoadCallback(this);
	/**
	 * Paired with googleConnectionCallbacks when googlePlusClient is built.
	 */
	private GooglePlayServicesClient.OnConnectionFailedListener googleConnectionFailedListener = new ConnectionFailedListener(this);

	/**
	 * Toggles Google login. Any Facebook session is closed and its token cleared first, whatever
	 * the current provider. If already GOOGLE, the client is disconnected and the profile reset as
	 * in the Facebook logout. Otherwise a new client is built with the plus.login, profile and
	 * plus.me scopes and connected, and the result arrives in googleConnectionCallbacks or
	 * googleConnectionFailedListener.
	 */
	public void onLoadGoogleProfileClick(View view) {

		facebookLoginPending = false;
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}

		if (profile.getLoginProvider() == LoginProvider.GOOGLE) {
			if (googlePlusClient != null && googlePlusClient.isConnected()) {
				googlePlusClient.clearDefaultAccount();
				googlePlusClient.disconnect();
			}

			profile.setName("");
			profile.setLoginProvider(LoginProvider.DEFINE);

			refreshProfileViews();
			Toast.makeText(this, R.string.profile_not_logged_in,
					Toast.LENGTH_SHORT).show();
		} else {
			googlePlusClient = new PlusClient.Builder(
					this, googleConnectionCallbacks, googleConnectionFailedListener)
					.setScopes(
							"https://www.googleapis.com/auth/plus.login",
							"profile", "https://www.googleapis.com/auth/plus.me")
					.build();

			googlePlusClient.connect();
		}
	}

	/**
	 * setIntent makes getIntent() return the new intent, so the flag is re-read from its extras.
	 * onResume, which follows, then opens the home-address dialog if the flag is set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extras = getIntent().getExtras();

		showHomeAddressAtStartup = false;

		extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("SHOW_HOMEADDRESS_AT_STARTUP")) {
				showHomeAddressAtStartup = extras
						.getBoolean("SHOW_HOMEADDRESS_AT_STARTUP");
			}
		}

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onPause() {

		// Nothing is saved or fetched unless an edit set profileChanged.
		if (profileChanged) {
			AppSettings.saveUserProfile(profile);

			// The fetch starts only with a network and when RssFetchTask.running is false. From
			// Honeycomb on, AsyncTask.execute() runs tasks one after another, so the thread-pool
			// executor lets this task run alongside others.
			if (MapHelper.isNetworkAvailable(this) && !at.zenvebex.wienmobil.fetch.RssFetchTask.running) {

				AppSettings.followLocation = true;
				AppSettings.showResetCategoryMessage = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new at.zenvebex.wienmobil.fetch.RssFetchTask(this)
						.executeOnExecutor(
								android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				} else {
					new at.zenvebex.wienmobil.fetch.RssFetchTask(this)
							.execute();
				}
			}
		}

		super.onPause();
	}

	/**
	 * Pre-checks English when AppSettings.language is "en" and German otherwise. Each row button
	 * checks its own radio, and LanguageDialogListener receives both radios to apply the choice.
	 * The new language takes effect through onResume.
	 */
	public void onProfileLanguageClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.pref_title_select_language));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.profile_language_dialog, null);

		alertBuilder.setView(layoutView);

		RadioButton englishBox = (RadioButton) layoutView.findViewById(R.id.dialog_english);
		RadioButton germanBox = (RadioButton) layoutView.findViewById(R.id.dialog_german);
		
		layoutView.findViewById(R.id.profile_english_bt).setOnClickListener(new RadioCheckClickListener(this, englishBox));		
		layoutView.findViewById(R.id.profile_german_bt).setOnClickListener(new RadioTickClickListener(this, germanBox));
		
		if (AppSettings.language.equals("en")) {
			englishBox.setChecked(true);
		} else {
			germanBox.setChecked(true);
		}
		
		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new LanguageDialogListener(this, germanBox, englishBox));

		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelDialogListener3(this));
		alertBuilder.show();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onResume()  {
		super.onResume();
		
		// currentTitle holds the language this screen was built with; when the setting differs,
		// the activity finishes and starts itself again so every string reloads. The home-address
		// dialog is not opened in that pass.
		if (!currentTitle.equals(AppSettings.language)) {
			currentTitle = AppSettings.language;
			finish();
			final Intent intent = new Intent(this, ProfileActivity.class);
			startActivity(intent);
		} else if (showHomeAddressAtStartup) {
			onDefineHomeAddressClick(null);
			// Cleared after one showing, so later resumes do not reopen the dialog.
			showHomeAddressAtStartup = false;
		}	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a Facebook profile writes its session into the saved state.
		if (profile.getLoginProvider() == LoginProvider.FACEBOOK) {
			Session.saveSession(
				Session.getActiveSession(), outState);
		}
	}

	/**
	 * Pre-checks the stored gender; a null gender leaves both radios unchecked.
	 * GenderDialogListener receives both radios for the OK button.
	 */
	public void onSelectGenderClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_select_gender));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.profile_gender_dialog, null);

		alertBuilder.setView(layoutView);

		RadioButton maleRadioButton = (RadioButton) layoutView.findViewById(R.id.dialog_gender_male);
		RadioButton femaleRadioButton = (RadioButton) layoutView.findViewById(R.id.dialog_gender_female);

		layoutView.findViewById(R.id.profile_male_bt).setOnClickListener(new RadioMarkClickListener(this, maleRadioButton));
		layoutView.findViewById(R.id.profile_female_bt).setOnClickListener(new RadioSetClickListener(this, femaleRadioButton));
		
		if (profile.getGender() != null) {
			if (profile.getGender() == Gender.MALE) {
				maleRadioButton.setChecked(true);
			} else if (profile.getGender() == Gender.FEMALE) {
				femaleRadioButton.setChecked(true);
			}
		}
		
		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new GenderDialogListener(this, maleRadioButton, femaleRadioButton));

		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelProfileDialogListener(this));
		alertBuilder.show();
	}

	public void onSelectInterestsClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_interest));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.events_cat_search, null);

		alertBuilder.setView(layoutView);

		// Reseeded from the profile on each opening, so toggles from a cancelled dialog are
		// discarded.
		selectedInterests.clear();
		selectedInterests.addAll(profile.getSelectedIds());
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		try {
			// Builds one row per category with its name, its integer value as tag and a checked
			// flag. A JSONException stops the loop and keeps the rows built so far. contains()
			// boxes the int, so it matches only if getSelectedIds holds Integer values.
			for (int i = 0; i < categories.length(); i++) {
				Map<String, Object> datum = new HashMap<String, Object>();
				datum.put("name", categories.getJSONObject(i).getString("name"));
				datum.put("tag", categories.getJSONObject(i).getInt("value"));
				if (selectedInterests.contains(categories.getJSONObject(i).getInt("value"))) {
					datum.put("checked", true);
				} else {
					datum.put("checked", false);
				}
				data.add(datum);
			}
		} catch (JSONException e) {
		}
		
		// Binds the "name" key to text1 in each event_cat_search_item row.
		CheckableListAdapter adapter = new CheckableListAdapter(this, data, R.layout.event_cat_search_item,
				new String[] { "name" }, new int[] { android.R.id.text1 });

		final ListView listView = (ListView) layoutView.findViewById(R.id.listView1);
		listView.setAdapter(adapter);

		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new ResetProfileDialogListener(this));
		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelResetDialogListener(this));
		alertBuilder.show();
	}

	/**
	 * Builds four fixed rows in the same bus, subway, train, tram order and flag mapping as
	 * refreshProfileViews. selectedTransitModes is seeded to match the checked rows, so
	 * updateSelection toggles stay in step with the boxes until TransportTypeDialogListener reads
	 * them.
	 */
	public void onSelectTransportClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_transport));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.events_cat_search, null);

		alertBuilder.setView(layoutView);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		selectedTransitModes.clear();
		Map<String, Object> datum = new HashMap<String, Object>();
		datum.put("name", getString(R.string.transit_bus));
		datum.put("tag", TransportType.BUS);
		if (profile.isShowStops()) {
			selectedTransitModes.add(TransportType.BUS);
			datum.put("checked", true);
		} else {
			datum.put("checked", false);
		}
		data.add(datum);

		datum = new HashMap<String, Object>();
		datum.put("name", getString(R.string.transit_subway));
		datum.put("tag", TransportType.SUBWAY);
		if (profile.isShowLines()) {
			selectedTransitModes.add(TransportType.SUBWAY);
			datum.put("checked", true);
		} else {
			datum.put("checked", false);
		}
		data.add(datum);

		datum = new HashMap<String, Object>();
		datum.put("name", getString(R.string.transit_train));
		datum.put("tag", TransportType.TRAIN);
		if (profile.isShowFavorites()) {
			selectedTransitModes.add(TransportType.TRAIN);
			datum.put("checked", true);
		} else {
			datum.put("checked", false);
		}
		data.add(datum);

		datum = new HashMap<String, Object>();
		datum.put("name", getString(R.string.transit_tram));
		datum.put("tag", TransportType.TRAM);
		if (profile.isShowTraffic()) {
			selectedTransitModes.add(TransportType.TRAM);
			datum.put("checked", true);
		} else {
			datum.put("checked", false);
		}
		data.add(datum);

		CheckableListAdapter adapter = new CheckableListAdapter(this, data,
				R.layout.event_cat_search_item, new String[] { "name" },
				new int[] { android.R.id.text1 });

		final ListView listView = (ListView) layoutView.findViewById(R.id.listView1);
		listView.setAdapter(adapter);

		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new TransportTypeDialogListener(this));
		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CloseDialogListener(this));

		alertBuilder.show();
	}
	
	public void onSelectTransportDefaultClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.pref_transport));		
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.profile_transit_default_dialog, null);
		alertBuilder.setView(layoutView);
		
		RadioButton walkingRadioButton = (RadioButton) layoutView.findViewById(R.id.profile_radio_walking);
		RadioButton drivingRadioButton = (RadioButton) layoutView.findViewById(R.id.profile_radio_driving);
		RadioButton transitRadioButton = (RadioButton) layoutView.findViewById(R.id.profile_radio_transit);
		RadioButton bicyclingRadioButton = (RadioButton) layoutView.findViewById(R.id.profile_radio_bicycling);
		
		// Pre-checks the radio for the stored mode; like refreshProfileViews, this needs a
		// non-null transport mode.
		switch (profile.getTransportMode()) {
		case walking:
			walkingRadioButton.setChecked(true);
			break;
		case driving:
			drivingRadioButton.setChecked(true);
			break;
		case transit:
			transitRadioButton.setChecked(true);
			break;
		case bicycling:
			bicyclingRadioButton.setChecked(true);
			break;
		}
				
		layoutView.findViewById(R.id.profile_transit_default_walking).setOnClickListener(new RadioCheckListener(this, walkingRadioButton));
		
		layoutView.findViewById(R.id.profile_transit_default_driving).setOnClickListener(new RadioCheckListenerB(this, drivingRadioButton));
		layoutView.findViewById(R.id.profile_transit_default_transit).setOnClickListener(new RadioCheckListenerC(this, transitRadioButton));
		layoutView.findViewById(R.id.profile_transit_default_bicycling).setOnClickListener(new RadioCheckListenerD(this, bicyclingRadioButton));
		
		// TravelModeDialogListener receives all four radios so it can tell which one is checked.
		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new TravelModeDialogListener(this, walkingRadioButton, drivingRadioButton, transitRadioButton, bicyclingRadioButton));
		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelDialogListener4(this));
		
		alertBuilder.show();
	}
	

	public void onSelectVisitorClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_select_visitor));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.profile_visitor_dialog, null);

		alertBuilder.setView(layoutView);

		RadioButton resident = (RadioButton) layoutView.findViewById(R.id.dialog_resident);
		RadioButton visitor = (RadioButton) layoutView.findViewById(R.id.dialog_visitor);

		// A null user type leaves both radios unchecked.
		if (profile.getUserType() != null) {
			if (profile.getUserType() == UserType.RESIDENT) {
				resident.setChecked(true);
			} else if (profile.getUserType() == UserType.VISITOR) {
				visitor.setChecked(true);
			}
		}
			
		layoutView.findViewById(R.id.profile_visitor_bt).setOnClickListener(new RadioPickClickListener(this, visitor));		
		layoutView.findViewById(R.id.profile_resident_bt).setOnClickListener(new RadioChooseClickListener(this, resident));

		// ResidentTypeDialogListener receives both radios to decide the new user type.
		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new ResidentTypeDialogListener(this, resident, visitor));

		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelResidentDialogListener(this));

		alertBuilder.show();
	}

	public void onSetHomeTownClick(View view) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_hometown));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.profile_textinput_dialog, null);
		alertBuilder.setView(layoutView);
		
		// The field is pre-filled from the profile's phone value, the same value
		// refreshProfileViews shows as hometown.
		final EditText homeText = (EditText) layoutView.findViewById(R.id.dialog_edittext);		
		if (profile.getPhone() != null)
			homeText.setText(profile.getPhone());

		alertBuilder.setPositiveButton(getString(R.string.dialog_ok), new TextInputDialogListener(this, homeText));

		alertBuilder.setNegativeButton(getString(R.string.dialog_cancel), new CancelTextDialogListener(this));

		alertBuilder.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		Session session = Session.getActiveSession();
		// The status callback is re-attached only for a saved Facebook login. onStop removes it
		// from any active session.
		if (session != null && profile.getLoginProvider() == LoginProvider.FACEBOOK) {
			session.addCallback(facebookStatusCallback);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(facebookStatusCallback);
		}
	}

	/**
	 * The picker starts at today unless a non-zero birth date is stored. From Honeycomb on, its
	 * maximum is the current time, so future dates cannot be picked. The same Calendar goes to
	 * BirthdayChangeListener and BirthdayConfirmListener, which is how the picked date reaches the
	 * OK handler.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setSelectAgeClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_datepicker));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.datepicker_dialog, null);
		alertBuilder.setView(layoutView);
		
		DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datePicker);
		Calendar calendar = Calendar.getInstance();
		
		if (profile.getBirthDate() != 0L)
			calendar.setTimeInMillis(profile.getBirthDate());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
		}

		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new BirthdayChangeListener(this, calendar));
		
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(R.string.profile_datepicker_ok, new BirthdayConfirmListener(this, calendar));
				
		alertBuilder.setNegativeButton(R.string.cancel, new CancelClickListener2(this));		
		alertBuilder.show();
	}
	
	/**
	 * Same pattern as the birthday picker, but the stay-until date is read from lastSyncTime and
	 * no maximum is set, so future dates are allowed. CalendarDateChangeListener and
	 * DateSelectDialogListener share the one Calendar.
	 */
	public void setStayUntilDate(View view) {		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.profile_datepicker));
		LayoutInflater adbInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layoutView = adbInflater.inflate(R.layout.datepicker_dialog, null);
		alertBuilder.setView(layoutView);

		DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datePicker);
		Calendar calendar = Calendar.getInstance();
		if (profile.getLastSyncTime() > 0L) {
			calendar.setTimeInMillis(profile.getLastSyncTime());
		}
				
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new CalendarDateChangeListener(this, calendar));
		
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(R.string.profile_datepicker_ok, new DateSelectDialogListener(this, calendar));
				
		alertBuilder.setNegativeButton(R.string.cancel, new DismissCancelListener(this));		
		alertBuilder.show();
	}

} // end ProfileActivity
