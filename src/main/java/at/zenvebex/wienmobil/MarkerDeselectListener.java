package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.mapext.OnMoveByTouchListener;

/**
 * Listener for touch moves of the map that turns off the follow mode.
 */
class MarkerDeselectListener implements OnMoveByTouchListener {

    final MapARoundMeActivity activity;

    MarkerDeselectListener(MapARoundMeActivity activity) {
        this.activity = activity;
    }

    /**
     * Only touch moves arrive here. The button is deselected only when follow mode is actually
     * switched off.
     */
    @Override
    public void onMoveByTouch() {
        if (activity.followPosition) {
            activity.followPosition = false;
            activity.currentPositionButton.setSelected(false);
        }
    }
}
