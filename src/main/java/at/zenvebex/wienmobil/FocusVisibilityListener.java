/*
 * Shows the header container only while the watched view has focus and the travel mode is
 * "transit"; any other focus change hides it.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class FocusVisibilityListener implements View.OnFocusChangeListener {

    final RouteSearchActivity activity;

    FocusVisibilityListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus, headerFromField is set to toField, whichever view triggered the
            // change.
            activity.headerFromField = activity.toField;
        }

        if(hasFocus && activity.travelMode.equals("transit")){
            activity.headerContainer.setVisibility(View.VISIBLE);
        }else{
            activity.headerContainer.setVisibility(View.GONE);
        }
    }
}
