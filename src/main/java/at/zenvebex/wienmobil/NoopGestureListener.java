/*
 * Gesture listener that handles nothing: every callback returning a boolean returns false, and the
 * two void callbacks do nothing.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;

class NoopGestureListener implements GestureDetector.OnGestureListener {

	final ProfileActivity activity;

	NoopGestureListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent ignored) {
		// False from onDown tells the detector the down event was not consumed.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent m1, MotionEvent m2, float v1, float v2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent ignored) {
	}

	@Override
	public boolean onScroll(MotionEvent m1, MotionEvent m2, float v1, float v2) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent ignored) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ignored) {
		return false;
	}

}
