/*
 * Drives the profile screen through the dialogs it opens, always acting on the latest alert
 * dialog, and checks what each profile row shows afterwards. Helpers find views by text or id,
 * press dialog buttons, tick check-list rows and pick from the home-address drop-down; most of
 * them call AppRun.idleUntil after acting. The tests cover the whole profile being saved and
 * re-read by the profile screen, the event import and the around-me map; sign-ins filling rows; an
 * unknown gender; switching language; and the home-address dialog. Two tests change process-wide
 * state, the "stubs.data" property and the default locale, and put it back in finally.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.model.Event;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Robolectric's latest alert dialog, so every helper below acts on whichever dialog was shown
	 * last. A dialog opened by a press replaces the earlier one for all later calls.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog on screen and lets what it started run. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		AppRun.idleUntil(() -> true, 0);
	}

	/** Taps the view that shows the text, or the row holding the view with the id. */
	static void tap(Activity activity, String text) {
		// Searches the whole window depth first and takes the first TextView whose text equals the
		// argument exactly. Buttons are TextViews, so button labels match too.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null)
			throw new AssertionError("no " + text);
		view.performClick();
		AppRun.idleUntil(() -> true, 0);
	}

	/**
	 * Clicks the value view's direct parent, so the click handler must sit on that parent. No idle
	 * step follows; the callers read the dialog straight away.
	 */
	static void tapRow(Activity activity, int valueId) {
		((View) activity.findViewById(valueId).getParent()).performClick();
	}

	/**
	 * Returns null when nothing in the tree matches. The caller tap turns that null into an
	 * AssertionError naming the text.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The profile screen, opened by the main menu's profile button. */
	static ProfileActivity openProfile(Activity menu) {
		// Unlike follow, this keeps no controller, so a screen opened this way cannot later be
		// paused or destroyed by the test.
		menu.findViewById(R.id.main_profile_button).performClick();
		return (ProfileActivity) AppRun.next(menu);
	}

	/** Starts the activity that the given one sent, keeping its controller to pause it later. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume. The returned controller lets
		// a test drive pause, stop and destroy itself later.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		AppRun.idleUntil(() -> true, 0);
		return controller;
	}

	/** Types into the home address field and picks the suggestion at the position. */
	static void pickHome(ProfileActivity profile, String typed, String suggestion) {
		tapRow(profile, R.id.profile_homeaddress);
		AutoCompleteTextView field = (AutoCompleteTextView) dialog().findViewById(R.id.home_location_value);
		field.setText(typed);
		// Waits until the adapter holds at least two suggestions before opening the drop-down.
		AppRun.idleUntil(() -> field.getAdapter().getCount() > 1, 30000);
		field.showDropDown();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		ListView list = popup.getListView();
		// The popup list is measured and laid out at 480 by 2000 pixels so its rows exist as child
		// views. performItemClick clicks the child at the position, which it can do only once
		// those children exist.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Suggestions are compared with equals on the adapter items, so the text must match an
		// item exactly.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (suggestion.equals(list.getAdapter().getItem(i))) {
				popup.performItemClick(i);
				return;
			}
		throw new AssertionError("no suggestion " + suggestion);
	}

	/**
	 * The month is zero-based, as in Calendar: Calendar.MAY is 4.
	 */
	static void pickDate(int year, int month, int day) {
		((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(year, month, day);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Ticks the rows of the check list dialog on screen that show the names. */
	static void tick(String... names) {
		// Rows are built fresh by getView and clicked directly, so ticking depends on each row's
		// own click handling. A name shown in several rows clicks all of them.
		ListView list = (ListView) dialog().findViewById(R.id.listView1);
		for (String name : names)
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString()))
					row.performClick();
			}
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Job: each profile row set through its dialog, shown, saved and read back by the profile
	 * screen, the event import (categories, and the range up to the stay's end) and the maps'
	 * travel mode.
	 */
	@Test
	public void profileIsSetSavedAndReadByTheScreensThatUseIt() throws Exception {
		// The position is set before the app starts, which the home-address pick later uses.
		AppRun.setLocation(48.2085, 16.3731);
		Activity menu = AppRun.startApp();
		menu.findViewById(R.id.main_profile_button).performClick();
		// Opened through follow, not openProfile, so the controller is kept for the pause, stop
		// and destroy that trigger the event import.
		ActivityController<ProfileActivity> screen = follow(menu);
		ProfileActivity profile = screen.get();

		tapRow(profile, R.id.profile_age);
		pickDate(1965, Calendar.MAY, 20);
		tapRow(profile, R.id.profile_gender);
		dialog().findViewById(R.id.profile_female_bt).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		tapRow(profile, R.id.profile_usertype);
		dialog().findViewById(R.id.profile_visitor_bt).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// A stay ending tomorrow sets both the date the row shows and the upper bound of the
		// imported events.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tapRow(profile, R.id.profile_stay_until);
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		tapRow(profile, R.id.profile_hometown);
		((EditText) dialog().findViewById(R.id.dialog_edittext)).setText("Graz");
		press(DialogInterface.BUTTON_POSITIVE);
		tapRow(profile, R.id.profile_interest);
		tick("Musik und Tanz");
		tapRow(profile, R.id.profile_transport);
		tick("Bus");
		tapRow(profile, R.id.profile_transport_default);
		dialog().findViewById(R.id.profile_transit_default_transit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		pickHome(profile, "Stephansplatz", "Stephansplatz");
		// pickHome leaves the home dialog open; this press confirms it.
		press(DialogInterface.BUTTON_POSITIVE);

		// The age is the current year minus 1965, whether or not the birthday has passed yet. The
		// transport row lacks Bus after Bus was ticked. English is never chosen, so it is the
		// starting value.
		String[] rows = { String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1965), "female", "Visitor",
				new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(tomorrow.getTime()), "Graz",
				"Musik und Tanz", "U-Bahn, S-Bahn and trains, Tram", "Public transport", "Stephansplatz", "English" };
		int[] ids = { R.id.profile_age, R.id.profile_gender, R.id.profile_usertype, R.id.profile_stay_until,
				R.id.profile_hometown, R.id.profile_interest, R.id.profile_transport, R.id.profile_transport_default,
				R.id.profile_homeaddress, R.id.profile_language };
		// rows and ids are parallel arrays of ten entries each, matched by index.
		for (int i = 0; i < ids.length; i++)
			assertEquals(rows[i], text(profile, ids[i]));
		// a birthday before 1970 opens the picker at it
		tapRow(profile, R.id.profile_age);
		assertEquals(1965, ((DatePicker) dialog().findViewById(R.id.datePicker)).getYear());
		// The negative button closes the picker without changing the birthday.
		press(DialogInterface.BUTTON_NEGATIVE);

		// leaving the screen imports the events of the interests (music) up to the end of the stay
		screen.pause().stop().destroy();
		// Waits on the static running flag of the fetch task, which the screen's destruction
		// started.
		AppRun.idleUntil(() -> !at.zenvebex.wienmobil.fetch.RssFetchTask.running, 30000);
		List<String> events = new ArrayList<String>();
		// Every stored event is read back with both search arguments null. Only the two music
		// events must be present.
		for (Event event : new EventDatabase(menu).searchEvents(null, null))
			events.add(event.getDisplayName());
		assertEquals("[Konzert im Arkadenhof, Orgelkonzert im Stephansdom]", events.toString());

		// A new profile screen opened from the menu must show the same ten values, so they were
		// saved and are not just held by the first screen.
		ProfileActivity again = openProfile(menu);
		for (int i = 0; i < ids.length; i++)
			assertEquals(rows[i], text(again, ids[i]));

		menu.findViewById(R.id.main_aroundme_button).performClick();
		// Public transport chosen as the default travel mode reaches the around-me map as the
		// field value "transit".
		assertEquals("transit", ((MapARoundMeActivity) AppRun.next(menu)).travelMode);
	}

	/**
	 * Job: Facebook sign-in fills name, birthday, gender and hometown, signing out clears the
	 * login; Google sign-in fills the name and the place lived.
	 */
	@Test
	public void signInFillsTheProfile() {
		Activity menu = AppRun.startApp();
		ProfileActivity profile = openProfile(menu);
		tapRow(profile, R.id.profile_usertype);
		dialog().findViewById(R.id.profile_visitor_bt).performClick();
		press(DialogInterface.BUTTON_POSITIVE);

		tap(profile, "Log in with Facebook");
		AppRun.idleUntil(() -> profile.findViewById(R.id.profile_facebook_logged).isShown(), 30000);
		assertEquals("Logged in with Facebook", ShadowToast.getTextOfLatestToast());
		assertEquals("Lena Huber", text(profile, R.id.profile_facebook_logged));
		// The age comes from a birth year of 1988 in the sign-in data, again as the current year
		// minus that year.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1988), text(profile, R.id.profile_age));
		assertEquals("female", text(profile, R.id.profile_gender));
		assertEquals("Wien", text(profile, R.id.profile_hometown));

		// The button keeps its label while signed in, so finding it by the same text and tapping
		// it again signs out.
		tap(profile, "Log in with Facebook");
		assertFalse(profile.findViewById(R.id.profile_facebook_logged).isShown());
		assertEquals("Logged out", ShadowToast.getTextOfLatestToast());

		// The hometown is emptied first, so the "Wien" shown after the second sign-in must come
		// from that sign-in.
		tapRow(profile, R.id.profile_hometown);
		((EditText) dialog().findViewById(R.id.dialog_edittext)).setText("");
		press(DialogInterface.BUTTON_POSITIVE);
		tap(profile, "Sign in with Google");
		AppRun.idleUntil(() -> profile.findViewById(R.id.profile_google_logged).isShown(), 30000);
		assertEquals("Signed in with Google", ShadowToast.getTextOfLatestToast());
		assertEquals("Lena Huber", text(profile, R.id.profile_google_logged));
		assertEquals("Wien", text(profile, R.id.profile_hometown));
	}

	/** A gender other than male or female signs in all the same and shows as none. */
	@Test
	public void otherGenderSignsInAndShowsNoGender() throws Exception {
		// Copies the sign-in user file from the directory named by "stubs.data" into a temporary
		// directory with "female" replaced by "other". The property is then pointed at the copy
		// until finally puts back the old value, or clears it if there was none.
		File data = Files.createTempDirectory("social").toFile();
		String user = new String(Files.readAllBytes(new File(System.getProperty("stubs.data"), "social-user.json").toPath()), "UTF-8");
		Files.write(new File(data, "social-user.json").toPath(), user.replace("\"female\"", "\"other\"").getBytes("UTF-8"));
		String stubs = System.getProperty("stubs.data");
		System.setProperty("stubs.data", data.getPath());
		try {
			ProfileActivity profile = openProfile(AppRun.startApp());
			tap(profile, "Log in with Facebook");
			AppRun.idleUntil(() -> profile.findViewById(R.id.profile_facebook_logged).isShown(), 30000);
			assertEquals("", text(profile, R.id.profile_gender));

			// Female is set by hand first, so the empty gender after the second sign-in shows that
			// sign-in also clears it.
			tapRow(profile, R.id.profile_gender);
			dialog().findViewById(R.id.profile_female_bt).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			tap(profile, "Sign in with Google");
			AppRun.idleUntil(() -> profile.findViewById(R.id.profile_google_logged).isShown(), 30000);
			assertEquals("", text(profile, R.id.profile_gender));
		} finally {
			if (stubs == null)
				System.clearProperty("stubs.data");
			else
				System.setProperty("stubs.data", stubs);
		}
	}

	/** Picking German in the language dialog starts the profile screen again, in German. */
	@Test
	public void languageChoiceRestartsTheScreenInThatLanguage() {
		// The default locale is saved and restored so that later tests run in the device language,
		// whatever the language choice changed.
		Locale device = Locale.getDefault();
		try {
			ProfileActivity profile = openProfile(AppRun.startApp());
			tapRow(profile, R.id.profile_gender);
			dialog().findViewById(R.id.profile_female_bt).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			tapRow(profile, R.id.profile_language);
			dialog().findViewById(R.id.profile_german_bt).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			// Choosing a language finishes this screen and starts a new one. The gender picked
			// before shows translated there, so the screen re-reads the saved choice.
			assertTrue(profile.isFinishing());
			ProfileActivity german = (ProfileActivity) AppRun.next(profile);
			assertEquals("Deutsch", text(german, R.id.profile_language));
			assertEquals("weiblich", text(german, R.id.profile_gender));
			assertEquals("Profil", text(german, R.id.header_bar_title));
		} finally {
			Locale.setDefault(device);
		}
	}

	/**
	 * The home dialog refuses the current position without a fix, and keeps an address with its
	 * district.
	 */
	@Test
	public void homeIsSetAsAnAddress() {
		ProfileActivity profile = openProfile(AppRun.startApp());
		// This test sets no position, so choosing the current-position suggestion shows a toast
		// and leaves the field empty.
		pickHome(profile, "Karlsplatz", "Current position");
		assertEquals("Your position is not known.", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) dialog().findViewById(R.id.home_location_value)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the empty field leaves the home row empty.
		assertEquals("", text(profile, R.id.profile_homeaddress));

		pickHome(profile, "Karlsplatz 13", "Karlsplatz 13");
		press(DialogInterface.BUTTON_POSITIVE);
		// The saved address gains its postal code and city: "Karlsplatz 13" becomes "Karlsplatz
		// 13, 1040 Vienna".
		assertEquals("Karlsplatz 13, 1040 Vienna", text(profile, R.id.profile_homeaddress));
	}
}
