/*
 * List item click handler that opens a detail screen for the tapped row. It reads the uid and
 * category type that were stored as tags on the row view. A stop opens DetailTransitActivity with
 * only the uid. Every other type opens DetailActivity with the type as well.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.wienmobil.database.CategoryType;

class EventItemClickListener2 implements AdapterView.OnItemClickListener {

    final ListARoundMeActivity activity;

    EventItemClickListener2(ListARoundMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Long uid = (Long) view.getTag(R.string.tag_uid);
        CategoryType dataType = (CategoryType) view
                .getTag(R.string.tag_datatype);
        // Rows missing either tag are ignored.
        if (uid != null && dataType != null) {
            if (dataType == CategoryType.STOPS) {
                Intent intent = new Intent(activity,
                        DetailTransitActivity.class);
                intent.putExtra("uid", uid);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("DATATYPE", dataType);
                intent.putExtra("uid", uid);
                activity.startActivity(intent);
            }
        }
    }
}
