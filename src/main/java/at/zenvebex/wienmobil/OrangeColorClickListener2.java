/*
 * Colour button handler that passes its grid index and the colour "orange" to the map activity's
 * updateBackgroundColor.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class OrangeColorClickListener2 implements View.OnClickListener {

    final MapActivity activity;
    final int index;

    OrangeColorClickListener2(MapActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.updateBackgroundColor(index, "orange");
    }
}
