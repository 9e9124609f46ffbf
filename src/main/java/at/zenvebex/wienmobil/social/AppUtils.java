/*
 * Static helpers used across the app for display sizing, transit line colours, geocoding, image
 * caching, Base64 object serialization, event notifications and the location service.
 * downloadImage saves images under StoragePaths.storageRoot + "images/", and showEventNotification
 * later looks there, by the same last-path-segment rule, for a notification picture.
 * scheduleNotifications decides from the user profile and the stored notification mode whether the
 * EventNotificationReceiver alarm is cancelled, replaced or created, and that alarm path ends in
 * showEventNotification. The location service helpers check the running services list first, so
 * start and stop only act when needed.
 */
package at.zenvebex.wienmobil.social;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import at.zenvebex.wienmobil.CategoryActivity;
import at.zenvebex.wienmobil.DetailEventActivity;
import at.zenvebex.wienmobil.ListARoundMeActivity;
import at.zenvebex.wienmobil.ListFavoriteActivity;
import at.zenvebex.wienmobil.MapARoundMeActivity;
import at.zenvebex.wienmobil.MapEventDetailActivity;
import at.zenvebex.wienmobil.MapEventsActivity;
import at.zenvebex.wienmobil.MapFavoriteActivity;
import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.RouteDetailActivity;
import at.zenvebex.wienmobil.RouteListActivity;
import at.zenvebex.wienmobil.RouteSearchActivity;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.EventNotificationMode;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.database.UserType;
import at.zenvebex.wienmobil.net.MapHelper;
import at.zenvebex.wienmobil.model.ServiceLine;
import at.zenvebex.wienmobil.model.Event;
import at.zenvebex.wienmobil.services.EventNotificationReceiver;
import at.zenvebex.wienmobil.services.WienMobileLocationService;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class AppUtils {

	//Calculate size in px of given DP 
	public static float dipToPixels(Context context, int dip) {
		if (context == null || context.getResources() == null) return 0;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	//Get line color by type
	public static int getLineColor(ServiceLine line, int colorFallback, boolean invert) {
		int lineColor = colorFallback;
		// A fallback of 0 means none was given, so green becomes the default; any non-zero
		// fallback is assumed to be a colour resource id too.
		if (colorFallback == 0) {
			lineColor = invert ? R.color.green_opacity : R.color.green;
		}

		// Counts 1 to 5 select a colour per transport type; any other count keeps the fallback.
		if (line.getCount() == 5) {
			lineColor = invert ? R.color.transit_line_sbanh_opacity : R.color.transit_line_sbanh;
		} else {
			if (line.getCount() == 1 ) {
				lineColor = invert ? R.color.transit_line_strassenbanh_opacity : R.color.transit_line_strassenbanh;
			}
			else if (line.getCount() == 2 ) {
				lineColor = invert ? R.color.transit_line_autobus_opacity : R.color.transit_line_autobus;
			}
			else if (line.getCount() == 3 ) {
				lineColor = invert ? R.color.transit_line_regionbus_opacity : R.color.transit_line_regionbus;
			}
			else if (line.getCount() == 4 ) {
				// Subway lines are told apart by exact name, bars included, so a count-4 line
				// whose name matches none of these five keeps the fallback colour.
				if (line.getName().equals("|U1|")) { lineColor = invert ? R.color.transit_line_u1_opacity : R.color.transit_line_u1;} 
				else if (line.getName().equals("|U2|")) { lineColor = invert ? R.color.transit_line_u2_opacity : R.color.transit_line_u2;} 
				else if (line.getName().equals("|U3|")) { lineColor = invert ? R.color.transit_line_u3_opacity : R.color.transit_line_u3;} 
				else if (line.getName().equals("|U4|")) { lineColor = invert ? R.color.transit_line_u4_opacity : R.color.transit_line_u4;} 
				else if (line.getName().equals("|U6|")) { lineColor = invert ? R.color.transit_line_u6_opacity : R.color.transit_line_u6;} 
			}
		}

		return lineColor;
	}

	//Get address from geocoded location
	public static Address getAddressFromLocation(Geocoder coder, LatLng coord) {
		List<Address> foundLocations = null;
		try {
			// Asks for at most one result, and an IOException (for example no network or geocoder
			// backend) is swallowed so the method returns null.
			foundLocations = coder.getFromLocation(coord.latitude, coord.longitude, 1);
		} catch (IOException e) {
		}

		return foundLocations != null && foundLocations.size() > 0 ? foundLocations.get(0) : null;
	}
	
	//Get address from name
	public static Address getAddressFromName(Geocoder coder, String name) {
		List<Address> foundLocations = null;
		try {
			// The city and country suffix keeps lookups inside Vienna, so "Stephansplatz" is sent
			// as "Stephansplatz, Wien, Österreich"; failure or no match yields null.
			foundLocations = coder.getFromLocationName(name + ", Wien, Österreich", 1);
		} catch (IOException e) {
		}

		return foundLocations != null && foundLocations.size() > 0 ? foundLocations.get(0) : null;
	}
	
	//Download image and store it in local file system
	public static String downloadImage(Context context, String url) {
		// Images act as a file cache keyed by the last path segment of the URL; without a writable
		// directory the method returns null and never touches the network.
		if (ensureWritableDir(StoragePaths.storageRoot + "images")) {
			// The substring keeps the leading slash of the last segment, and showEventNotification
			// builds its lookup path with the identical expression, so both must change together.
			String filename = StoragePaths.storageRoot + "images/" + url.substring(url.lastIndexOf("/"));
			File file = new File(filename);
			
			// A cached file is returned without checking whether the remote image changed.
			if (file.exists()) {
				return file.getAbsolutePath();
			} else if (MapHelper.isNetworkAvailable(context)) {
				// Download image from given URL and save it
				InputStream input = null;
				OutputStream output = null;
				try {

					// This sets a process-wide system property, so it affects every later
					// URLConnection in the app, not just this download.
					System.setProperty("http.agent", "");
					URL imageUrl = new URL(url);
					URLConnection ucon = imageUrl.openConnection();
					// Only the connect phase is bounded; reads from the stream have no timeout set
					// here.
					ucon.setConnectTimeout(500); // set timeout to 0.5 seconds
					ucon.connect();

					// Stream used for reading the data from the URL
					input = new BufferedInputStream(ucon.getInputStream());

					// Stream used for writing the data.
					output = new FileOutputStream(filename);
					// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
					// loop.
					byte data[] = new byte[1024];
					
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
					return file.getAbsolutePath();
				} catch (final Exception e) {
					// Removes a partially written file so a failed download is not served later as
					// a cached hit.
					file.delete();
				} finally {
					// The streams are closed again here because an exception may skip the closes
					// inside the try; closing twice is harmless for these streams.
					try { if (output != null) output.close(); } catch (IOException e) { }
					try { if (input != null) input.close(); } catch (IOException e) { }
				}
			}
		}
		
		return null;
	}

	//Get first address line from reverse geocoded address
	public static String getFirstAddressLine(Address address) {
		// Yields an empty string rather than null both for a missing address and for one with no
		// address lines (max index -1).
		return address != null ? (address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "") : "";
	}
	
	//Serialize Java object to an encoded String
	public static String serialize(Serializable object) {
	    // Writes the object with Java serialization and returns it as Base64 text so it can be
	    // stored as a string; an IOException, such as a non-serializable field, gives null.
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        ObjectOutputStream oos = new ObjectOutputStream(baos);
	        oos.writeObject(object);
	        oos.flush();
	        oos.close();
	        return new String(Base64.encode(baos.toByteArray()));
	    } catch(IOException e) {
	    	return null;
	    }
	}
	
	//Deserialize Java object from an encoded String
	public static Object deserialize(String object) {
		// Reverses serialize; returns null when the stream is not valid serialized data or a class
		// in it cannot be found, and the caller must cast the result.
		try {
			byte[] data = Base64.decode(object);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object o = ois.readObject();
			ois.close();
			return o;
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	public static void hideKeyboard(Activity activity) {
		// Both the focused view and its window token must exist, since hideSoftInputFromWindow
		// needs the token of an attached window.
		if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) { 
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//Show notification for upcoming events
	public static void showEventNotification(Context context, long eventRemoteId) {
		// Any exception while building or posting the notification is swallowed, so a failure
		// shows nothing and does not record a notification time.
		try {
			EventDatabase db = new EventDatabase(context);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the previous event notification first, using the same tag and id as the
			// notify call below, so at most one event notification is visible at a time.
			mNotificationManager.cancel("wienmobil", 2013);

			// When takeDueNotification gives no event for this id, nothing is posted and the
			// preference timestamp stays unchanged.
			Event event = db.takeDueNotification(eventRemoteId);
			if (event != null) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

				PendingIntent contentIntent = PendingIntent.getActivity
						(context, 0, new Intent(context, DetailEventActivity.class).putExtra("uid", event.getId()), PendingIntent.FLAG_UPDATE_CURRENT);

				PendingIntent mapIntent = PendingIntent.getActivity
						(context, 0, new Intent(context, MapEventDetailActivity.class).putExtra("uid", event.getId()), PendingIntent.FLAG_UPDATE_CURRENT);

				// An empty string means no picture; the image is only used if downloadImage
				// already cached it, nothing is downloaded here.
				String largeIcon = "";
				if (event.getImageUrl() != null && event.getImageUrl().length() > 0) {
					String filename = StoragePaths.storageRoot + "images/" +  event.getImageUrl().substring(event.getImageUrl().lastIndexOf("/"));
					File file = new File (filename);
					if (file.exists()) {
						largeIcon = file.getAbsolutePath();
					}
				}

				// Example: address "Ringstraße 1" with postcode "1010" gives "Ringstraße 1, 1010
				// Wien"; with only a postcode the text starts with ", 1010 Wien".
				String address = "";
				if (event.getLocationAddress()  != null) {
					address = event.getLocationAddress() + "";
				}
				if (event.getLocationPlz()  != null) {
					address += ", " + event.getLocationPlz()  + " Wien";
				}

				// Each present field is appended after a comma, so start, end, time, weekday and
				// description all end up on one line.
				String datetime = event.getStartDate() + "";
				if (event.getEndDate()  != null) {
					datetime += " " + context.getString(R.string.event_to) + " " + event.getEndDate();
				}
				if (event.getTime()  != null) {
					datetime += ", " + event.getTime();
				}
				if (event.getByDay()  != null) {
					datetime += ", " + event.getByDay();
				}
				if (event.getDescription()  != null) {
					datetime += ", " + event.getDescription();
				}

				// Share
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.setType("text/plain");
				
				// The shared text is the app name, title, address and date line, each on its own
				// line.
				sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + " \n" + event.getTitle() + "\n" + address + "\n" + datetime);
				PendingIntent shareIntent = PendingIntent.getActivity(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(event.getTitle())
				.setContentText(address)
				.setSmallIcon(R.drawable.ic_main_looblue)
				.setLargeIcon(largeIcon.equals("") ? null : BitmapFactory.decodeFile(largeIcon))
				.setContentIntent(contentIntent)
				.addAction(android.R.drawable.ic_menu_share, "Share", shareIntent)
				.addAction(R.drawable.ic_map, "Map", mapIntent);

				Notification notification = mBuilder.build();
				// bigContentView exists from Jelly Bean on, so older devices only get the standard
				// layout built above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					//rich view for Android 4.1 and above
					RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification);
					if (!largeIcon.equals("")) {
						bigView.setImageViewBitmap(R.id.notification_image, BitmapFactory.decodeFile(largeIcon));
						bigView.setViewVisibility(R.id.notification_image, View.VISIBLE);
					}
					
					bigView.setTextViewText(R.id.notification_title, context.getResources().getString(R.string.app_name) + " - " + context.getResources().getString(R.string.event_announ));
					bigView.setTextViewText(R.id.notification_location, event.getTitle());
					bigView.setTextViewText(R.id.notification_time, address + "\n" + datetime);
					bigView.setOnClickPendingIntent(R.id.notification_share, shareIntent);
					bigView.setOnClickPendingIntent(R.id.notification_map, mapIntent);
					
					notification.bigContentView = bigView;
				}
				// Auto-cancel removes the notification when the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				mNotificationManager.notify("wienmobil", 2013, notification);
				
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Records when the last event notification was shown, saved only after a
				// notification was actually posted.
				editor.putLong("EVENT_SERVICE_LAST_NOTIFICATION", Calendar.getInstance().getTimeInMillis());
				editor.commit();
			}
		} catch (Exception e) {	
		}
	}
	
	//Schedule event notification alarms depending on mode and user profile
	public static void scheduleNotifications(Context context, EventNotificationMode notificationMode, UserProfile userProfile) {
		// Milliseconds in one day.
		final long msOfDay = 86400000;
		
		Calendar calendar = Calendar.getInstance();
		// Subtracts only whole hours, so at 14:30 this is 00:30 today and msToEndOfDay is 10
		// hours.
		long msAtStartOfDay = calendar.getTimeInMillis() - (calendar.get(Calendar.HOUR_OF_DAY) * 3600000L);
		long msToEndOfDay = ((24L - calendar.get(Calendar.HOUR_OF_DAY)) * 3600000L);
		
		//Stop all alarms when user profile is visitor and visit time is in past
		EventNotificationReceiver eventNotificationReceiver = new EventNotificationReceiver();
		// A visitor whose last sync lies before msAtStartOfDay but within msToEndOfDay plus one
		// day of it counts as having left; at 14:30 that window runs from 14:30 two days ago to
		// 00:30 today.
		if (userProfile.getUserType() == UserType.VISITOR && userProfile.getLastSyncTime() > 0 && userProfile.getLastSyncTime() < msAtStartOfDay && msAtStartOfDay < userProfile.getLastSyncTime() + msToEndOfDay + msOfDay) {
			eventNotificationReceiver.cancelAlarm(context);

			// The farewell notification is posted once, after which the flag is set so later calls
			// only cancel the alarm.
			if (!AppSettings.shouldShowLastMessageAfterLeave()) {
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.last_message_title))
				.setContentText(context.getString(R.string.last_message_content))
				.setSmallIcon(R.drawable.ic_main_looblue)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_main_looblue));

				Notification notification = mBuilder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				mNotificationManager.notify("lastMessage", 0, notification);
				AppSettings.setShowLastMessageAfterLeave(true);
			}
		} else if (AppSettings.getEventNotificationMode(context) != notificationMode) {
			//Mode did change, cancel old alarm first
			eventNotificationReceiver.cancelAlarm(context);
			EventNotificationMode nMode = AppSettings.getEventNotificationMode(context);
			// No alarm is set for mode NONE, nor for a visitor whose last sync falls before
			// msAtStartOfDay.
			if (nMode != EventNotificationMode.NONE && (userProfile.getUserType() != UserType.VISITOR || userProfile.getLastSyncTime() <= 0 || userProfile.getLastSyncTime() > msAtStartOfDay)) {
				eventNotificationReceiver.setAlarm(context, nMode);
			}
		} else {
			//Check if alarm already created, if not, create it
			if (notificationMode != EventNotificationMode.NONE && (userProfile.getUserType() != UserType.VISITOR || userProfile.getLastSyncTime() <= 0 || userProfile.getLastSyncTime() > msAtStartOfDay)) {
				// Checking first avoids creating a second alarm when this is called repeatedly
				// with an unchanged mode.
				boolean isAlarmAlreadyCreated = eventNotificationReceiver.isAlarmSet(context);
				if (!isAlarmAlreadyCreated) {
					eventNotificationReceiver.setAlarm(context, notificationMode);
				}	
			}
		}
	}
	
	//Check if device has a Froyo or higher API version
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	//Check if device has a Gingerbread or higher API version
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	//Check if device has a Honeycomb or higher API version
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	//Check if device has a Honeycomb MR1 or higher API version
	public static boolean hasHoneycombMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	//Check if device has a KitKat or higher API version
	public static boolean hasKitKat() {
		// 19 is the KitKat API level, compared as a plain number.
		return Build.VERSION.SDK_INT >= 19;
	}

	//Detect tablet
	public static boolean isTablet(Context context) {
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// xdpi is a float, so this is a float division giving physical inches.
			float widthInInches = metrics.widthPixels / metrics.xdpi;
			float heightInInches = metrics.heightPixels / metrics.ydpi;
			double diagonalInInches = Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));

			// Needs both a diagonal of at least 6 inches and landscape orientation; 1280x800 at
			// 160 dpi gives 8 by 5 inches, diagonal about 9.4, so it returns true.
			if (diagonalInInches >= 6 && widthInInches > heightInInches) {
				return true;
			}

			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	//Detect phone
	public static boolean isPhone(Context context) {
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float widthInInches = metrics.widthPixels / metrics.xdpi;
			float heightInInches = metrics.heightPixels / metrics.ydpi;
			double diagonalInInches = Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));

			// Needs a diagonal under 6 inches in portrait, for example 720x1280 at 320 dpi gives
			// 2.25 by 4 inches, diagonal about 4.6; a large portrait or small landscape screen
			// makes both this and isTablet return false.
			if (diagonalInInches < 6 && heightInInches > widthInInches) {
				return true;
			}

			return false;
		} catch (Throwable t) {
			return false;
		}
	}
	
	//Create local dir if needed and check if it is writable
	public static boolean ensureWritableDir(String path) {
		File file = new File(path);
		// An existing directory is reused, otherwise the whole path is created; if a plain file
		// already has that path, both checks fail and false is returned.
		if ((file.isDirectory()) || (file.mkdirs())) {
			return file.canWrite();
		}
		
		return false;
	}
	
	//Get AdUnit Id by activity
	public static String getAdUnitId(Activity activity) {
		// Exact class equality is used, so a subclass of one of these activities falls through to
		// the default ad unit.
		if (activity.getClass().equals(ListARoundMeActivity.class) || activity.getClass().equals(MapARoundMeActivity.class))  {
			return activity.getResources().getString(R.string.adUnitId_Aroundme);
		}
		
		if (activity.getClass().equals(CategoryActivity.class)) {
			return activity.getResources().getString(R.string.adUnitId_cat);
		}
		
		if (activity.getClass().equals(DetailEventActivity.class) || activity.getClass().equals(MapEventDetailActivity.class) || activity.getClass().equals(MapEventsActivity.class)) {
			return activity.getResources().getString(R.string.adUnitId_event);
		}
		
		if (activity.getClass().equals(ListFavoriteActivity.class) || activity.getClass().equals(MapFavoriteActivity.class)) {
			return activity.getResources().getString(R.string.adUnitId_fav);
		}
		
		if (activity.getClass().equals(RouteListActivity.class) || activity.getClass().equals(RouteSearchActivity.class) || activity.getClass().equals(RouteDetailActivity.class)) {
			return activity.getResources().getString(R.string.adUnitId_route);
		}

		return activity.getResources().getString(R.string.adUnitId);
	}
	
	//Check if location service is running
	private static boolean isLocationServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			// Asks for all running services and matches by fully qualified class name.
			List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
			if (serviceList != null) {
				for (ActivityManager.RunningServiceInfo service : serviceList) {
					if (WienMobileLocationService.class.getName().equals(service.service.getClassName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	//Start location service
	public static void startLocationService(Context context) {
		// Starting only when not already running avoids a redundant start request; any exception
		// from startService is ignored.
		if (!isLocationServiceRunning(context)) {
			try {
				context.startService(new Intent(context, WienMobileLocationService.class));
			} catch (Exception e) {
			}
		}
	}
	
	//Stop location service
	public static void stopLocationService(Context context) {
		// Stops only if the running-services list shows the service, and errors from stopService
		// are ignored.
		if (isLocationServiceRunning(context)) {
			try {
				context.stopService(new Intent(context, WienMobileLocationService.class));
			} catch (Exception e) {
			}
		}
	}
}
