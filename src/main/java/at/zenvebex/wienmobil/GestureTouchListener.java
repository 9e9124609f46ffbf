/*
 * Passes each touch on the view it is attached to into a GestureDetector and returns the
 * detector's result as whether the touch was consumed; the activity is not used.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

	final GestureDetector detector;
	final ProfileActivity activity;

	GestureTouchListener(ProfileActivity activity, GestureDetector gestureDetector) {
		this.activity = activity;
		this.detector = gestureDetector;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
