/*
 * Double-tapping the home address field clears the profile activity's home address, district,
 * position and location id, together with the field's text; all three callbacks return false.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;

import at.zenvebex.wienmobil.ui.AutoCompleteTextViewPlus;

/**
 * Implements the double-tap-to-clear gesture listener for the home address search field
 * 
 */
class DoubleTapClearListener implements GestureDetector.OnDoubleTapListener {

	final AutoCompleteTextViewPlus searchView;
	final ProfileActivity activity;

	DoubleTapClearListener(ProfileActivity profileActivity, AutoCompleteTextViewPlus searchView) {
		this.activity = profileActivity;
		this.searchView = searchView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		activity.homeDistrict = null;
		activity.homeAddress = null;
		activity.homeLatLng = null;
		// A location id of 0 is the same empty value the address picker sets when no stop is
		// chosen.
		activity.homeLocationId = 0L;
		searchView.setText("");
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
