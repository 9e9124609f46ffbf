/*
 * Holds a point in time, kept in a Calendar in the default time zone, along with a duration in
 * minutes and accessibility and cancellation flags, and formats the time and duration as text.
 */
package at.zenvebex.wienmobil.model;

import java.util.Calendar;

public class TimeInfo {
	
	private Calendar calendar = Calendar.getInstance();
	
	private int durationMinutes;

	private boolean accessible;
	
	private boolean cancelled;
	
	public TimeInfo(long time, int duration, boolean accessible, boolean isCancelled) {
		calendar.setTimeInMillis(time);
		this.durationMinutes = duration;
		this.accessible = accessible;
		this.cancelled = isCancelled;
	}


	public int getDurationMinutes() {
		return durationMinutes;
	}


	/**
	 * Format 1 gives HH:mm, 2 gives the duration as at least two digits plus " min.", and any
	 * other value gives both: 9:05 with 7 minutes gives "09:05 (07)"; a duration of 100 or more
	 * keeps all its digits.
	 */
	public String formatTime(int timeFormat) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (timeFormat == 1) {
			// Time only (19:23)
			return (hour < 10 ? "0" : "") + String.valueOf(hour) + ":" + (minute < 10 ? "0" : "") + String.valueOf(minute);
		} else if (timeFormat == 2) {
			// Duration only (11 min.)
			return (durationMinutes < 10 ? "0" : "") + String.valueOf(durationMinutes) + " min.";
		} else {
			// Time and duration (19:23 (11))
			return (hour < 10 ? "0" : "") + String.valueOf(hour) + ":" + (minute < 10 ? "0" : "") + String.valueOf(minute) + " (" + (durationMinutes < 10 ? "0" : "") + String.valueOf(durationMinutes) + ")";
		}
	}


	public boolean isAccessible() {
		return accessible;
	}


	public boolean isCancelled() {
		return cancelled;
	}
	
}
