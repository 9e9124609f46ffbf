/*
 * Gives a GestureDetector the basic gesture callbacks it requires while reacting to none of them.
 * Every boolean callback returns false and the void ones do nothing, so this listener consumes no
 * touch event by itself.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;

class EmptyGestureListener implements GestureDetector.OnGestureListener {

    final RouteSearchActivity activity;

    EmptyGestureListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
