package at.zenvebex.wienmobil.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import at.zenvebex.wienmobil.net.GpsTracker;

/**
 * Location updates for all screens (started in BaseActivity.onResume, stopped when no screen is
 * started). GpsTracker asks the providers for updates; each fix goes out as a broadcast with
 * action 1 and the location, and no enabled provider as action 2 (read by LocationReceiver).
 */
public class WienMobileLocationService extends Service {

	public static final String ACTION = "at.zenvebex.wienmobil.services.receiver";

	private GpsTracker tracker;

	public static void sendLocation(Context context, Location location) {
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("action", 1).putExtra("location", location));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (tracker == null) {
			tracker = new GpsTracker(this);
		}
		// Asks again, so the last known fix is sent right away.
		Location location = tracker.updateLocation();
		if (!tracker.gpsEnabled && !tracker.networkEnabled) {
			sendBroadcast(new Intent(ACTION).putExtra("action", 2));
		} else if (location != null) {
			sendLocation(this, location);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (tracker != null) {
			tracker.stopListening();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
