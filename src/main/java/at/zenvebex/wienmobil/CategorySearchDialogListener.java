/*
 * On the dialog button, joins the detail activity's selected category ids into one comma-separated
 * string. It then opens the category search screen with that string as "EVENT_CAT" and dismisses
 * the dialog.
 */
package at.zenvebex.wienmobil;

import android.content.DialogInterface;
import android.content.Intent;

class CategorySearchDialogListener implements DialogInterface.OnClickListener {

    final DetailEventActivity activity;

    CategorySearchDialogListener(DetailEventActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // With nothing selected, the click is ignored and the dialog stays open.
        if (activity.selectedCategories.size() > 0) {
            String categoryIds = "";
            for (int i = 0; i < activity.selectedCategories.size(); i++) {
                categoryIds += activity.selectedCategories.get(i);
                // A comma goes only between items: ids 3, 7 and 12 give "3,7,12".
                if (i < activity.selectedCategories.size() - 1) {
                    categoryIds += ",";
                }
            }
            Intent searchIntent = new Intent(activity, EventCatSearchActivity.class);
            searchIntent.putExtra("EVENT_CAT", categoryIds);
            activity.startActivity(searchIntent);
            dialog.dismiss();
        }
    }
}
