/*
 * Sets activity.running during a fling when AppUtils.hasHoneycomb() is false, and clears it in
 * every other scroll state. While running is true, TransitSearchTask waits before rebuilding the
 * list.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class TransitScrollListener implements AbsListView.OnScrollListener {
	
	final ListTransitActivity activity;
	
	TransitScrollListener(ListTransitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
    		// Without braces, the if guards only the setRunning line directly below it.
    		if (!AppUtils.hasHoneycomb())
    		activity.setRunning(true);
        } else {
            activity.setRunning(false);
         }
	}

}
