/*
 * Event notification frequencies that getEventNotificationMode reads from pref_event_notification.
 */
package at.zenvebex.wienmobil.database;

public enum EventNotificationMode {
	NONE,
	WEEKLY,
	DAILY,
	INTIME;
}
