/*
 * Tests the home-screen widget and its settings screen. A widget is created through Robolectric's
 * shadow AppWidgetManager, and its settings button opens WidgetSettingsActivity. There the
 * ShellViews helpers pick list values and toggle the screens checklist. The test then reads the
 * stored preferences and the widget's screen label. The openScreens and screenShown helpers below
 * are shared by both tests.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.widget.MainWidgetProvider;

/** The home-screen widget and its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellWidgetTest {

	/**
	 * The widget opens its settings, which store the default screen, the update interval and the
	 * screens shown; on leaving them the widget shows the new default screen and opens the app.
	 */
	@Test
	public void widgetSettingsReachTheWidget() {
		AppRun.startApp();
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget inflates widget_main for MainWidgetProvider, so before any setting is
		// stored the label reads the default screen, "Events".
		int widget = shadowOf(manager).createWidget(MainWidgetProvider.class, R.layout.widget_main);
		assertEquals("Events", screenShown(manager, widget));

		shadowOf(manager).getViewFor(widget).findViewById(R.id.widget_settings).performClick();
		WidgetSettingsActivity settings = (WidgetSettingsActivity) AppRun.open(shadowOf(app).getNextStartedActivity());
		// choose looks up the entry's index from the value and dismisses the dialog by hand, so
		// each call leaves no dialog open for the next tap.
		ShellViews.choose(settings, "widget_pref_default_screen", "AROUNDME");
		ShellViews.choose(settings, "widget_pref_update", "60");
		// The stored value "60" is shown in the summary as "1 hour".
		assertEquals("1 hour", settings.findPreference("widget_pref_update").getSummary());
		ListView screens = openScreens(settings);
		// Clicking the second row unticks it. The positive button then stores the checklist, which
		// the asserts read as widget_pref_monitor_show being false and a summary without that
		// screen.
		screens.getChildAt(1).performClick();
		ShellViews.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Events, Around me", settings.findPreference("widget_pref_screens_show").getSummary());
		assertFalse(AppSettings.preferences.getBoolean("widget_pref_monitor_show", true));
		assertEquals("60", AppSettings.preferences.getString("widget_pref_update", null));

		// The widget is expected to change only once the settings activity is paused, so the label
		// check below must come after this call.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(settings);
		AppRun.idleUntil(() -> true, 0);
		assertEquals("Around me", screenShown(manager, widget));
		// A tap on the widget's root view starts the splash screen rather than the main menu.
		shadowOf(manager).getViewFor(widget).performClick();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The checklist starts from the stored choice, and cancelling it stores nothing. */
	@Test
	public void screensChecklistCancelKeepsTheStoredChoice() {
		AppRun.startApp();
		WidgetSettingsActivity settings = (WidgetSettingsActivity) AppRun
				.open(new android.content.Intent(RuntimeEnvironment.getApplication(), WidgetSettingsActivity.class));
		// The value is written before the checklist opens, because the dialog reads the stored
		// choice when it is built.
		AppSettings.preferences.edit().putBoolean("widget_pref_events_show", false).commit();
		ListView screens = openScreens(settings);
		// The first three rows are read, which is why openScreens lays the list out, so that
		// getChildAt returns views.
		boolean[] checked = new boolean[3];
		for (int i = 0; i < 3; i++)
			checked[i] = ((android.widget.CheckBox) screens.getChildAt(i).findViewById(R.id.event_cat_search_checkbox)).isChecked();
		assertFalse(checked[0]);
		assertTrue(checked[1] && checked[2]);
		// Row 0 is ticked back on and row 2 is unticked. After the negative button, events stays
		// false and the around-me key is never written.
		screens.getChildAt(0).performClick();
		screens.getChildAt(2).performClick();
		ShellViews.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(AppSettings.preferences.getBoolean("widget_pref_events_show", true));
		assertFalse(AppSettings.preferences.contains("widget_pref_aroundme_show"));
	}

	private static ListView openScreens(WidgetSettingsActivity settings) {
		ShellViews.tap(settings, "widget_pref_screens_show");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's list is unmeasured in Robolectric and has no children until laid out.
		return ShellViews.laidOut((ListView) dialog.findViewById(R.id.listView1));
	}

	private static String screenShown(AppWidgetManager manager, int widget) {
		// The widget's view is fetched on each call, so the text read reflects the latest update
		// sent to it.
		View view = shadowOf(manager).getViewFor(widget);
		return ((TextView) view.findViewById(R.id.widget_screen)).getText().toString();
	}
}
