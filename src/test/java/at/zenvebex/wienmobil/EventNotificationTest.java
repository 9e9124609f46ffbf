/*
 * Robolectric tests for event notifications. They cover the settings choice that sets or cancels a
 * repeating alarm, the notification that alarm posts for a running event, and a visitor's one-time
 * farewell. chooseNotification goes through the header menu to SettingsActivity and calls the
 * preference's change listener as its dialog would, storing the value only when the listener
 * accepts it. fire sends the next scheduled alarm's PendingIntent and reads the notification
 * posted under the wienmobil tag with id 2013.
 */
package at.zenvebex.wienmobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.services.EventNotificationReceiver;

@RunWith(RobolectricTestRunner.class)
public class EventNotificationTest {

	private static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Header menu, settings, the notification choice picked as in its dialog, back. */
	private static void chooseNotification(Activity screen, String mode) {
		screen.findViewById(R.id.header_button_setting).performClick();
		((ViewGroup) screen.findViewById(R.id.header_popup_menu_container)).getChildAt(2).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		ListPreference choice = (ListPreference) settings.get().findPreference("pref_event_notification");
		// Mirrors how a preference dialog works: the value is stored only when the change listener
		// returns true.
		if (choice.getOnPreferenceChangeListener().onPreferenceChange(choice, mode))
			choice.setValue(mode);
		// The settings screen is taken through pause, stop and destroy, so it does not stay
		// resumed behind the list.
		settings.pause().stop().destroy();
	}

	/** Fires the app's alarm and returns the event notification it posted. */
	private static Notification fire(Context context) throws PendingIntent.CanceledException {
		// Sends the alarm's PendingIntent directly instead of moving the clock. A
		// NullPointerException follows when no alarm is scheduled.
		alarms(context).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications(context)).getNotification("wienmobil", 2013);
	}

	@Test
	public void settingSetsOrCancelsTheAlarmWhichPostsARunningEvent() throws Exception {
		EventsActivity list = EventListTest.openEvents();
		chooseNotification(list, "NONE");
		// NONE leaves no alarm scheduled.
		assertNull(alarms(list).peekNextScheduledAlarm());

		chooseNotification(list, "WEEKLY");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(list).peekNextScheduledAlarm();
		// The weekly choice repeats every 7 × INTERVAL_DAY milliseconds, and the alarm targets
		// EventNotificationReceiver.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(EventNotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Notification first = fire(list);
		// the running event that started first: Sisi Museum, since 20 days
		assertEquals("Sisi Museum in der Hofburg", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Michaelerkuppel, 1010 Wien", first.extras.getString(Notification.EXTRA_TEXT));
		// The big content view is inflated against the list to read its time text. That text
		// starts with the address, then the start and end dates.
		TextView date = (TextView) first.bigContentView.apply(list, null).findViewById(R.id.notification_time);
		assertTrue(date.getText().toString().startsWith("Michaelerkuppel, 1010 Wien\n" + EventListTest.day(-20) + " to " + EventListTest.day(40)));
		// The notification carries two actions: a share intent and the single-event map for the
		// event's uid.
		assertEquals(2, first.actions.length);
		assertEquals(Intent.ACTION_SEND, shadowOf(first.actions[0].actionIntent).getSavedIntent().getAction());
		Intent map = shadowOf(first.actions[1].actionIntent).getSavedIntent();
		assertEquals(MapEventDetailActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1029, map.getLongExtra("uid", 0));

		// within the week the next running event comes, and its tap opens it
		Notification second = fire(list);
		// The second firing posts under the same tag and id, so it replaces the first
		// notification.
		assertEquals("Klimt und die Wiener Moderne", second.extras.getString(Notification.EXTRA_TITLE));
		DetailEventActivity detail = (DetailEventActivity) AppRun.open(shadowOf(second.contentIntent).getSavedIntent());
		assertEquals("Klimt und die Wiener Moderne", detail.event.getTitle());
	}

	@Test
	public void visitorGetsTheFarewellOnceWhenTheVisitHasEnded() {
		Activity menu = AppRun.startApp();
		// Starting the app already schedules an alarm, and the farewell is expected to remove it.
		assertTrue(alarms(menu).peekNextScheduledAlarm() != null);
		UserProfile visitor = new UserProfile();
		visitor.setUserType(UserType.VISITOR);
		// A visitor profile whose last sync was one day ago is what this test uses as an ended
		// visit.
		visitor.setLastSyncTime(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY);
		AppSettings.saveUserProfile(visitor);

		menu.findViewById(R.id.main_events_button).performClick();
		Activity list = AppRun.next(menu);
		// The farewell is posted under the lastMessage tag with id 0 as soon as the events list
		// opens.
		Notification farewell = shadowOf(notifications(list)).getNotification("lastMessage", 0);
		assertEquals(list.getString(R.string.last_message_title), farewell.extras.getString(Notification.EXTRA_TITLE));
		assertNull(alarms(list).peekNextScheduledAlarm());

		// All notifications are cleared and another screen is opened, and the farewell must not
		// come back.
		notifications(list).cancelAll();
		list.findViewById(R.id.header_button_map).performClick();
		AppRun.next(list);
		assertEquals(0, shadowOf(notifications(list)).size());
	}
}
