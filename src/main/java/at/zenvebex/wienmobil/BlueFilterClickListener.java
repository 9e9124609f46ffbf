/*
 * Colour choice handler for the around-me category dialog that applies blue to one category.
 */
package at.zenvebex.wienmobil;

import android.view.View;

import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.model.Place;

class BlueFilterClickListener implements View.OnClickListener {

    final MapARoundMeActivity activity;
    final CategoryDatabase store;
    final Place item;

    BlueFilterClickListener(MapARoundMeActivity activity, Place item, CategoryDatabase store) {
        this.activity = activity;
        this.item = item;
        this.store = store;
    }

    @Override
    public void onClick(View view) {
        // setColor comes first because the store and the activity both read the new colour back
        // through getColorName. The dialog is dismissed before the grid and route are redrawn.
        item.setColor("blue");
        store.setCategoryColor(item.getType(), item.getColorName());
        activity.setCategoryColor(item.getType(), item.getColorName());
        activity.colorDialog.dismiss();
        activity.refreshCategoryGrid();
        activity.refreshRoute();
    }
}
