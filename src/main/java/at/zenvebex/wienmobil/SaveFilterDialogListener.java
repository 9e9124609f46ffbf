/*
 * Dialog button handler that loads the stored favorite categories into MapARoundMeActivity's
 * shared selection. It then rebuilds the list activity's category items. When the dialog's check
 * box is ticked, it also turns off the reset-category message.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.CheckBox;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;

class SaveFilterDialogListener implements DialogInterface.OnClickListener {

    final ListARoundMeActivity activity;
    final CheckBox filterBox;
    final CategoryDatabase store;

    SaveFilterDialogListener(ListARoundMeActivity activity, CheckBox filterBox,
                                    CategoryDatabase database) {
        this.activity = activity;
        this.filterBox = filterBox;
        this.store = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (filterBox.isChecked()) {
            AppSettings.hideResetCategoryMessage();
        }
        // The static selection is replaced by the stored list, so any code that reads that field
        // from now on sees the favorites.
        MapARoundMeActivity.selectedCategories = store
                .getFavorites();
        activity.updateCategoryItems();
        dialog.dismiss();
    }
}
