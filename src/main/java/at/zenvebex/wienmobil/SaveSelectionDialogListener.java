package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.CheckBox;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;

/**
 * Makes the stored favorites the current category selection.
 */
class SaveSelectionDialogListener implements DialogInterface.OnClickListener {

    final MapARoundMeActivity activity;
    final CheckBox checkBox;
    final CategoryDatabase store;

    SaveSelectionDialogListener(MapARoundMeActivity activity, CheckBox box, CategoryDatabase store) {
        this.activity = activity;
        this.checkBox = box;
        this.store = store;
    }

    /**
     * A ticked box suppresses this message in future.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            AppSettings.hideResetCategoryMessage();
        }
        // This replaces the static selection shared by all instances. The grid is then rebuilt
        // so the menu shows the favorites.
        MapARoundMeActivity.selectedCategories = store.getFavorites();
        activity.refreshCategoryGrid();
        dialog.dismiss();
    }
}
