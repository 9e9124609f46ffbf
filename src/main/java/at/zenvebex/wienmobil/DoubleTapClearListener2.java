/*
 * Clears the origin or destination when the user double-taps while the matching text field has
 * focus. For each focused field it empties the text and makes the map marker at the endpoint's
 * position visible again. It then removes the endpoint marker and resets the endpoint's name,
 * location and stop id to null or 0.
 */
package at.zenvebex.wienmobil;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.Marker;

class DoubleTapClearListener2 implements GestureDetector.OnDoubleTapListener {

    final RouteSearchActivity activity;

    DoubleTapClearListener2(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // applyMapSource runs on every double tap, whichever field has focus and even when neither
        // has.
        activity.applyMapSource();

        if (activity.fromField.isFocused()) {
            activity.fromField.setText("");
            if (activity.originMarker != null) {

                // The first map marker whose position equals the origin marker's exactly is made
                // visible again; break stops after that one.
                for (Marker e1 : activity.markerMap.keySet()) {
                    if (e1.getPosition().equals(activity.originMarker.getPosition())) {
                        e1.setVisible(true);
                        break;
                    }
                }

                activity.originMarker.remove();
                activity.originMarker = null;
            }
            activity.originName = null;
            activity.originLocation = null;
            activity.originStopUid = 0;
        }

        if (activity.toField.isFocused()) {
            activity.toField.setText("");
            if (activity.destinationMarker != null) {

                // The same restore step as for the origin, using the destination marker's exact
                // position.
                for (Marker e1 : activity.markerMap.keySet()) {
                    if (e1.getPosition().equals(activity.destinationMarker.getPosition())) {
                        e1.setVisible(true);
                        break;
                    }
                }

                activity.destinationMarker.remove();
                activity.destinationMarker = null;
            }
            activity.destinationName = null;
            activity.destinationLocation = null;
            activity.destinationUid = 0;
        }

        // Returning false leaves the double tap unconsumed.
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
