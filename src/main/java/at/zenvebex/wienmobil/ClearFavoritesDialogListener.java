/*
 * Dialog button handler that overwrites the stored favourite categories with the categories
 * currently selected on the around-me screen.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.CheckBox;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;

/**
 * Replaces the stored favorites with the current category selection.
 */
class ClearFavoritesDialogListener implements DialogInterface.OnClickListener {

    final MapARoundMeActivity activity;
    final CheckBox checkBox;
    final CategoryDatabase store;

    ClearFavoritesDialogListener(MapARoundMeActivity activity, CheckBox box, CategoryDatabase store) {
        this.activity = activity;
        this.checkBox = box;
        this.store = store;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A ticked checkbox stops this message from appearing again.
        if (checkBox.isChecked()) {
            AppSettings.hideSaveCategoryMessage();
        }
        // The favourites are cleared first so that the saved set equals the selection exactly.
        // Without the clear, old favourites would stay alongside the new ones.
        store.clearFavorites();
        store.setFavorites(MapARoundMeActivity.selectedCategories);
        dialog.dismiss();
    }
}
