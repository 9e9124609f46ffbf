package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.e;

class DoubleTapClearListener2 implements GestureDetector.OnDoubleTapListener {

    final RouteSearchActivity activity;

    DoubleTapClearListener2(RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears whichever of the origin and destination fields has focus, along with its marker,
     * name, location and stop id. The two blocks are independent.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.applyMapSource();

        if (activity.fromField.isFocused()) {
            activity.fromField.setText("");
            if (activity.originMarker != null) {

                // Before the marker is dropped, the first map entry whose b() equals the marker's
                // b() is updated. Entries are matched by b(), not by reference.
                for (e e1 : activity.markerMap.keySet()) {
                    if (e1.b().equals(activity.originMarker.b())) {
                        e1.a(true);
                        break;
                    }
                }

                activity.originMarker.a();
                activity.originMarker = null;
            }
            // The name, location and stop id are cleared even when there was no marker.
            activity.originName = null;
            activity.originLocation = null;
            activity.originStopUid = 0;
        }

        if (activity.toField.isFocused()) {
            activity.toField.setText("");
            if (activity.destinationMarker != null) {

                for (e e1 : activity.markerMap.keySet()) {
                    if (e1.b().equals(activity.destinationMarker.b())) {
                        e1.a(true);
                        break;
                    }
                }

                activity.destinationMarker.a();
                activity.destinationMarker = null;
            }
            activity.destinationName = null;
            activity.destinationLocation = null;
            activity.destinationUid = 0;
        }

        // Returns false, so the tap is not reported as consumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
