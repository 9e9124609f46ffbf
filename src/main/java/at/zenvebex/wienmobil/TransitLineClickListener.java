/*
 * Opens the map for a tapped departure row, passing the line title, its label as the direction,
 * and the stop's id.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TransitLineClickListener implements AdapterView.OnItemClickListener {
    final DetailTransitActivity activity;

    TransitLineClickListener(DetailTransitActivity activity_) {
        activity = activity_;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the list size are ignored, for example after the list was
        // replaced by a shorter load.
        if (activity.transitLines.size() > position) {
            String name = activity.transitLines.get(position).title;
            String dir = activity.transitLines.get(position).getLabel();

            // Rows titled "INFOR" open nothing.
            if (!name.equals("INFOR")) {
                Intent intent = new Intent(activity, MapTransitLineActivity.class);
                intent.putExtra("TRANSIT_NAME", name);
                intent.putExtra("TRANSIT_DIRECTION", dir);
                intent.putExtra("STATION_ID", activity.stop.getId());
                activity.startActivity(intent);
            }
        }
    }

}
