/*
 * Sets, cancels and detects one repeating alarm whose broadcast returns to this receiver, which
 * hands the carried interval to AppUtils.showEventNotification. All three alarm methods build the
 * same PendingIntent: same component, request code 0.
 */
package at.zenvebex.wienmobil.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.zenvebex.wienmobil.database.EventNotificationMode;
import at.zenvebex.wienmobil.social.AppUtils;

/**
 * The repeating alarm of the event notifications (AppUtils.scheduleNotifications). Each alarm
 * shows one running event that was not shown within the mode's interval: WEEKLY every 7 days,
 * DAILY every day, INTIME every hour with each event at most once a day.
 */
public class EventNotificationReceiver extends BroadcastReceiver {

	private static final String EXTRA_INTERVAL = "interval";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra falls back to one day.
		AppUtils.showEventNotification(context, intent.getLongExtra(EXTRA_INTERVAL, AlarmManager.INTERVAL_DAY));
	}

	private static PendingIntent alarmIntent(Context context, long interval, int flags) {
		Intent intent = new Intent(context, EventNotificationReceiver.class).putExtra(EXTRA_INTERVAL, interval);
		// Extras are ignored when PendingIntents are matched, so the interval 0 passed by
		// cancelAlarm and isAlarmSet still finds the alarm that setAlarm created with 7 days.
		return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	public void setAlarm(Context context, EventNotificationMode mode) {
		// Both values start at one day. WEEKLY sets both to 7 days. INTIME shortens only the
		// repeat, so an hourly alarm still passes a one-day interval. Any other mode keeps the
		// defaults.
		long repeat = AlarmManager.INTERVAL_DAY;
		long interval = AlarmManager.INTERVAL_DAY;
		if (mode == EventNotificationMode.WEEKLY) {
			repeat = interval = 7 * AlarmManager.INTERVAL_DAY;
		} else if (mode == EventNotificationMode.INTIME) {
			repeat = AlarmManager.INTERVAL_HOUR;
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires one repeat period from now, not at once. FLAG_UPDATE_CURRENT
		// replaces the extra of an existing intent, so calling again with another mode changes the
		// interval.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + repeat, repeat,
				alarmIntent(context, interval, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public void cancelAlarm(Context context) {
		// FLAG_NO_CREATE returns null when no alarm exists, so nothing is created just to be
		// cancelled.
		PendingIntent pendingIntent = alarmIntent(context, 0, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			// Cancelling the PendingIntent itself is what makes isAlarmSet return false
			// afterwards.
			pendingIntent.cancel();
		}
	}

	public boolean isAlarmSet(Context context) {
		return alarmIntent(context, 0, PendingIntent.FLAG_NO_CREATE) != null;
	}
}
