/*
 * Shows Facebook friends on the map. onResume checks that the Facebook app is installed and
 * restores the cached session. It then opens the session for reading, or asks the user to log in,
 * and offers an install when the app is missing. setUpMap and onActivityResult query friends
 * through FacebookFriendsCallback. While fitPending is set, the next camera update zooms to cover
 * every entry in AppSettings.searchHistory. The header list button opens ListFriendsActivity with
 * the visible region as min/max bounds.
 */
package at.zenvebex.wienmobil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.LoginProvider;
import at.zenvebex.wienmobil.database.UserProfile;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.social.CheckinsListener;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.social.FacebookQueries;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.internal.SessionTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

public class MapFriendsActivity extends BaseMapActivity {

	Place friendCategory;
	/**
	 * Starts false, so the fit in onCameraPositionUpdated runs only after the flag is set, and
	 * only once each time it is set.
	 */
	boolean fitPending = false;
	
	private UserProfile userProfile;
	/**
	 * A single listener instance is passed to every queryFriends call from this screen.
	 */
	private CheckinsListener checkinsListener =
			new FacebookFriendsCallback(this);

	@Override
	protected void onCameraPositionUpdated(
			CameraPosition cameraPosition) {
		super.onCameraPositionUpdated(cameraPosition);
		
		if(fitPending){
			// Cleared first, so the fit runs once per request even when the camera call throws.
			fitPending = false;			
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			
			for(int i = 0; i < AppSettings.searchHistory.size(); i++){
				// Each searchHistory entry is cast to PlaceInfo; with an empty history
				// bounds.build() throws IllegalStateException, which the catch below swallows.
				bounds.include(((PlaceInfo) AppSettings.searchHistory.get(i)).getPosition());
			}
			
			// 48 dp converted to pixels for the fit padding.
			int padding = (int)AppUtils.dipToPixels(this, 48);
			try{
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
						padding));
			}catch(Exception ex){ }
		}
	}
	
	@Override
	protected void setUpMap() {
		super.setUpMap();
		
		if(googleMap != null){
			if(hasLocation() && viennaBounds.contains(AppSettings.homeLatLng)){
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppSettings.homeLatLng,
						16.f));
			}else{
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.20817565917969,16.37381935119629),
						16.f));
			}
			/*
			 * Query friends through the
			 * active Facebook session
			 */
			if(Session.getActiveSession() != null &&
					!Session.getActiveSession().isClosed()){
				FacebookQueries.queryFriends(
						checkinsListener);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode,
				resultCode, data);
		// Unlike setUpMap, which queries whenever the session is not closed, this path needs an
		// opened session, as after a login returns.
		if(Session.getActiveSession() != null &&
				Session.getActiveSession().isOpened()){
			
			FacebookQueries.queryFriends(
					checkinsListener);
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A blank profile stands in for a missing one, so getLoginProvider() below has an object
		// to call.
		userProfile = AppSettings.getUserProfile();
		if(userProfile == null){
			userProfile = new UserProfile();
		}
		
		CategoryDatabase categoryDatabase = new CategoryDatabase(this);		
	    // The database is opened only for this lookup and closed right after.
	    friendCategory = categoryDatabase.getCategory(CategoryType.FRIEND);    
        categoryDatabase.close();
		
		setTitle(getString(R.string.friends));
	}
	
	@Override
	public void onHeaderListButtonClick(View view){
		// With no map yet the button does nothing, since the visible region cannot be read.
		if(googleMap != null){			
			Intent intent = new Intent(this,
					ListFriendsActivity.class);			
			LatLngBounds bounds =
					googleMap.getProjection().getVisibleRegion().latLngBounds;
			intent.putExtra("MIN_LAT", Math.min(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MIN_LNG", Math.min(bounds.northeast.longitude, bounds.southwest.longitude));
			intent.putExtra("MAX_LAT", Math.max(bounds.northeast.latitude, bounds.southwest.latitude));
			intent.putExtra("MAX_LNG", Math.max(bounds.northeast.longitude, bounds.southwest.longitude));
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!currentTitle.equals(AppSettings.language)){
			finish();
			startActivity(new Intent(this, MapFriendsActivity.class));
		}else{
			userProfile = AppSettings.getUserProfile();
			if(userProfile == null){
				userProfile = new UserProfile();
			}
			
			try {
				if(getPackageManager() != null){
					// getApplicationInfo throws NameNotFoundException when the named package is
					// not installed; the catch below then offers the install dialog.
					getPackageManager().getApplicationInfo(
							"com.facebook.katana", 0);
				}
				SessionTracker sessionTracker =
						new SessionTracker(
								getBaseContext(),
								new FacebookNoopCallback(
										this),
								null,
								false);
				// getSession is read only after the cached session has been opened.
				Session.openActiveSessionFromCache(this);
				Session session = sessionTracker.getSession();
				
				// All three conditions are needed. A non-Facebook login, no session or a closed
				// session leads to the login-required dialog instead.
				if(userProfile.getLoginProvider() == LoginProvider.FACEBOOK &&
						session != null && !session.getState().isClosed()){
					
					// A session that is already open needs no request; only an unopened one is
					// opened for reading.
					if(!session.isOpened()){
						Session.OpenRequest openRequest =
								new Session.OpenRequest(this);
						openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
						openRequest.setPermissions(Arrays.asList(
								"user_birthday",
								"email",
								"user_location",
								"friends_location",
								"user_status",
								"friends_status"));
						// SSO_WITH_FALLBACK lets the Facebook SDK fall back to another login route
						// when single sign-on is unavailable.
						openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);					
						session.openForRead(openRequest);
					}
				}else{
					
					// This dialog is built anew on each resume that reaches this branch.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.facebook_logged_required);
					builder.setPositiveButton(R.string.facebook_login, new FriendsProfileClickListener(this));
					builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
					builder.setCancelable(true);
					AlertDialog alert = builder.create();			
					alert.show();
				}
			}catch(PackageManager.NameNotFoundException ex){
				/* Offer to install the Facebook app */
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The negative button's listener is given this activity; the positive one leads to
				// the install.
				builder.setMessage(R.string.facebook_requirement);
				builder.setPositiveButton(R.string.facebook_install, new FacebookInstallClickListener(this));
				builder.setNegativeButton(R.string.cancel, new CancelDialogListener2(this));
				builder.setCancelable(true);
				AlertDialog alert = builder.create();			
				alert.show();
			}
		}
	}
}
