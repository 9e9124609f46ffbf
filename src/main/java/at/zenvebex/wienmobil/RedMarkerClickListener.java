/*
 * Click handler for the red choice in the category color dialog. It sets the place's color, saves
 * it for the place's category in the database and applies it in the activity. Then it closes the
 * dialog and rebuilds the category items so they show the new color.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.model.Place;

class RedMarkerClickListener implements View.OnClickListener {

    final ListARoundMeActivity activity;
    final Place marker;
    final CategoryDatabase store;

    RedMarkerClickListener(ListARoundMeActivity activity, Place place, CategoryDatabase database) {
        this.activity = activity;
        this.marker = place;
        this.store = database;
    }

    @Override
    public void onClick(View v) {
        marker.setColor("red");
        store.setCategoryColor(
                marker.getType(), marker.getColorName());
        activity.setCategoryColor(marker.getType(),
                marker.getColorName());
        activity.colorDialog.dismiss();
        activity.updateCategoryItems();
    }
}
