/*
 * Dialog button handler that overwrites the stored favorite categories with the categories
 * currently selected in MapARoundMeActivity. When the dialog's check box is ticked, it also turns
 * off the save-category message.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.widget.CheckBox;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;

class ClearFilterDialogListener implements DialogInterface.OnClickListener {

    final ListARoundMeActivity activity;
    final CheckBox filterBox;
    final CategoryDatabase store;

    ClearFilterDialogListener(ListARoundMeActivity activity, CheckBox filterBox,
                                     CategoryDatabase database) {
        this.activity = activity;
        this.filterBox = filterBox;
        this.store = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (filterBox.isChecked()) {
            AppSettings.hideSaveCategoryMessage();
        }
        // Clearing before writing leaves the stored favorites exactly equal to the current
        // selection, with no entries left over from earlier saves.
        store.clearFavorites();
        store.setFavorites(MapARoundMeActivity.selectedCategories);
        dialog.dismiss();
    }
}
