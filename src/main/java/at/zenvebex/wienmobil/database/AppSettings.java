/*
 * Keeps app-wide state in static fields (map view, categories, locations, language, search
 * history) and wraps the default SharedPreferences behind typed getters and setters. The shared
 * preferences field is loaded lazily by initialize or by any method that takes a Context. Methods
 * without a Context assume that has already happened. initialize picks the UI language, writes it
 * once as pref_language, applies it to the default Locale and the activity's resources, and reads
 * the start screen. The user profile is stored as one serialized string under "UserProfile", and
 * getUserType and setUserType read, change and write it back through that string.
 */
package at.zenvebex.wienmobil.database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.preference.PreferenceManager;

import at.zenvebex.wienmobil.R;

import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppSettings {
	// application settings
	public static SharedPreferences preferences = null;
	
	public static LatLng mapCenter = null;
	public static float defaultZoom = 14f;
	public static boolean followLocation = false;
	/**
	 * Set only by initialize, so it is null before that call.
	 */
	public static StartScreen startScreen;
	
	public static List categories = new ArrayList();
	public static List selectedCategories;
	
	public static Location currentLocation;
	public static Location lastKnownLocation;
	
	public static String language = "en";
	public static Locale locale = null;
	
	public static List searchHistory = new ArrayList();
	
	public static boolean showSaveCategoryMessage = false;
	public static boolean showResetCategoryMessage = false;
    

    private static String homeAddressKey = "HOME_ADDRESS";
	private static String homeLatLngKey = "HOME_LATLNG";
	
    public static LatLng homeLatLng = null;
    
    private static String wienerLinienUpdateKey="WIENERLINIEN_UPDATE";
	/**
	 * Falls back to a new UserProfile when none is stored, so it returns the transport mode a
	 * fresh profile has rather than failing on null.
	 */
	public static String getUserType(){
    	
    	UserProfile up=AppSettings.getUserProfile();
    	
    	if(up==null)
    		up=new UserProfile();
    	
    	return up.getTransportMode().name();
    }
    
    /**
     * Each Context-taking method loads the preferences if needed, so it is safe to call before
     * initialize.
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
    	if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
    	
    	return preferences.getInt(key, defaultValue);
    }
    
	public static void setIntPreference(Context context, String key, int value) {
    	if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		// commit writes synchronously, so the value is on disk when the method returns.
		SharedPreferences.Editor settings = preferences.edit();
		settings.putInt(key, value);
		settings.commit();
    }
	
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
    	if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
    	
    	return preferences.getBoolean(key, defaultValue);
    }
    
	public static void setBooleanPreference(Context context, String key, boolean value) {
    	if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		SharedPreferences.Editor settings = preferences.edit();
		settings.putBoolean(key, value);
		settings.commit();
    }
	
	/**
	 * Uses the preferences without loading them, so initialize or a Context-taking method must
	 * have run first; defaults to true.
	 */
	public static boolean shouldShowRouteOnClick(){
		return preferences.getBoolean("pref_show_route_on_click", true);
	}
	
	public static EventNotificationMode getEventNotificationMode(Context context){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		// A stored string that is not an EventNotificationMode name makes valueOf throw; there is
		// no fallback as in the tile and routing getters.
		return EventNotificationMode.valueOf(preferences.getString("pref_event_notification", context.getResources().getString(R.string.pref_event_notification_default)));
	}
    
	/**
	 * TravelMode.valueOf throws on an unknown name before anything is saved; the accepted form is
	 * the name string that getUserType returns.
	 */
	public static void setUserType(String type){
	
		UserProfile up=AppSettings.getUserProfile();
		
		if(up==null){
			up=new UserProfile();
		}
		
		up.setTransportMode(TravelMode.valueOf(type));
		
		AppSettings.saveUserProfile(up);
	}
	
	public static void setShowLastMessageAfterLeave(boolean show){
		
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean("ShowLastMessageAfterLeave", show);
	    editor.commit();
	}
	
	public static boolean shouldShowLastMessageAfterLeave(){
		return preferences.getBoolean("ShowLastMessageAfterLeave", false);
	}
	
	@SuppressLint("CommitPrefEdits")
	public static void initialize(Activity activity){
		
	    if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		}
	    
	    // Only German is kept from the device locale; for example "fr" becomes "en" while "de"
	    // stays "de".
	    language = Locale.getDefault().getLanguage();
	    if(!language.equals("de")) language = "en";
	    
	    // The device-based default is written only on first run, so a language the user picked
	    // later is not overwritten.
	    if(!preferences.contains("pref_language")){
	    	SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("pref_language", language);
		    editor.commit();
	    }
	    	    	    
	    // The stored value wins over the device language from here on.
	    language = preferences.getString("pref_language", language);
	    
		locale = new Locale(language);
		Locale.setDefault(locale);
		
	    // Updating the base context's configuration makes later resource lookups use the chosen
	    // language.
	    Configuration config = new Configuration();
	    
	    config.locale = locale;
	    activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
	
	    try{
	    	// A missing or unknown stored name falls back to LIST through the catch.
	    	startScreen = StartScreen.valueOf(preferences.getString("pref_start_screen", "LIST"));
	    }catch(Exception ex){
	    	startScreen = StartScreen.LIST;
	    }	    
	}
	
	public static MapTileProvider getMapTileProvider(Context context){
		
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		// GOOGLE is used both when the key is missing and when the stored name matches no
		// constant.
		MapTileProvider mtp=MapTileProvider.GOOGLE;
		
		try{
			mtp=MapTileProvider.valueOf(preferences.getString("pref_map_tile_provider", mtp.name()));
		}catch(Exception ex){}
		
		return mtp;
	}
	
	public static MapRoutingProvider getMapRoutingProvider(Context context){
		
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		MapRoutingProvider mrp=MapRoutingProvider.GOOGLE;
		
		try{
			mrp=MapRoutingProvider.valueOf(preferences.getString("pref_map_routing", mrp.name()));
		}catch(Exception ex){}
		
		return mrp;
	}
	
	/**
	 * Needs preferences already loaded; the whole profile is replaced by its new serialized form
	 * on each save.
	 */
	public static void saveUserProfile(UserProfile up){
		
		SharedPreferences.Editor editor = preferences.edit();
		
		String upStr=AppUtils.serialize(up);
		
		editor.putString("UserProfile", upStr);
		editor.commit();
	}
    
    /**
     * Returns null when no profile was ever saved; getUserType and setUserType replace that null
     * with a new UserProfile.
     */
    public static UserProfile getUserProfile(){
    	
    	UserProfile up=null;
    	
    	if(preferences.contains("UserProfile")){			
			String upStr=preferences.getString("UserProfile", "");
			
			up=(UserProfile)AppUtils.deserialize(upStr);
		}
    	
    	return up;
    }
    
	public static int getMonitorDepartureTime(Context context){
		
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		 
		// The value is held as text and parsed; a non-numeric string makes parseInt throw
		// NumberFormatException.
		String toStr = preferences.getString("pref_monitor_departure_time", "2");
		return Integer.parseInt(toStr); 
	}
	
	/**
	 * These persisted flags default to true until the matching hide method stores false, and they
	 * are kept apart from the static message fields above.
	 */
	public static boolean shouldShowSaveCategoryMessage() {
		return preferences.getBoolean("ShowMessageOnSaveCategory", true);
	}
	
	public static boolean shouldShowResetCategoryMessage() {
		return preferences.getBoolean("ShowMessageOnResetCategory", true);
	}
	
	public static void hideSaveCategoryMessage() {
		
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean("ShowMessageOnSaveCategory", false);
	    editor.commit();
	}
	
	public static void hideResetCategoryMessage() {
		
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean("ShowMessageOnResetCategory", false);
	    editor.commit();
	}
}
