/*
 * Toggles the panel on each click: it collapses when the fragment's expanded flag is set and
 * expands otherwise.
 */
package at.zenvebex.wienmobil.routedetail;

import android.view.View;

class ShowHideClickListener implements View.OnClickListener {
	final RouteDetailFragment fragment;
	
	ShowHideClickListener(RouteDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		if (fragment.expanded) {
			fragment.collapse();
		} else {
			fragment.expand();
		}
	}
}
