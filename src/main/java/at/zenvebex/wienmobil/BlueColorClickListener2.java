/*
 * Colour button handler that passes its grid index and the colour "blue" to the map activity's
 * updateBackgroundColor.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class BlueColorClickListener2 implements View.OnClickListener {

    final MapActivity activity;
    final int index;

    BlueColorClickListener2(MapActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.updateBackgroundColor(index, "blue");
    }
}
