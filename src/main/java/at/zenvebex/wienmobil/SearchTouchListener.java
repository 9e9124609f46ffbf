/*
 * Passes each touch on the search view to the given GestureDetector and returns the detector's
 * answer as whether the event was consumed.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

    final RouteSearchActivity activity;
    final GestureDetector detector;

    SearchTouchListener(RouteSearchActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
