/*
 * Click handler for the green choice in the category color dialog. It sets the place's color,
 * stores it for the place's category in the database and applies it in the activity. Then it
 * dismisses the dialog and rebuilds the category items so they show the change.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.model.Place;

class GreenMarkerClickListener implements View.OnClickListener {

    final ListARoundMeActivity activity;
    final Place marker;
    final CategoryDatabase store;

    GreenMarkerClickListener(ListARoundMeActivity activity, Place place, CategoryDatabase database) {
        this.activity = activity;
        this.marker = place;
        this.store = database;
    }

    @Override
    public void onClick(View v) {
        marker.setColor("green");
        store.setCategoryColor(
                marker.getType(), marker.getColorName());
        activity.setCategoryColor(marker.getType(),
                marker.getColorName());
        activity.colorDialog.dismiss();
        activity.updateCategoryItems();
    }
}
