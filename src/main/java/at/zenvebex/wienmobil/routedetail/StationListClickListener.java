/*
 * Opens or closes one leg's list of middle stations when its row is tapped, and turns that row's
 * expand icon to match. Taps are ignored while the panel is collapsed, and the animations come
 * from the fragment, so its view must already exist.
 */
package at.zenvebex.wienmobil.routedetail;

import android.view.View;

import at.zenvebex.wienmobil.R;

class StationListClickListener implements View.OnClickListener {
	final RouteDetailFragment fragment;
	private final View itemView;
	private final View expandIcon;
	
	StationListClickListener(RouteDetailFragment fragment, View itemView, View expandIcon)
	{
		this.fragment = fragment;
		this.itemView = itemView;
		this.expandIcon = expandIcon;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.expanded) {
			return;
		}

		View listView = itemView
				.findViewById(R.id.route_detail_item_stationlist);

		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
			expandIcon.startAnimation(fragment.collapseAnimation);
		} else {
			listView.setVisibility(View.VISIBLE);
			expandIcon.startAnimation(fragment.expandAnimation);
		}
	}
}
