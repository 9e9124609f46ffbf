/*
 * Forwards a list row tap to the activity's selectListItem using only the row position; the
 * clicked view and row id are ignored.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final BaseMapActivity activity;
    
    ListItemClickListener2(final BaseMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        this.activity.selectListItem(position);
    }
}
