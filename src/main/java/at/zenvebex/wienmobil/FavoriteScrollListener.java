/*
 * While the favorites list is flung on a device where AppUtils.hasHoneycomb() is false, this sets
 * activity.running and pauses image loading; any other scroll state clears both. While running is
 * true, FavoriteSearchTask holds off its list update.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class FavoriteScrollListener implements AbsListView.OnScrollListener {
	
	final ListFavoriteActivity activity;
	
	FavoriteScrollListener(ListFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
    		if (!AppUtils.hasHoneycomb()) {
    			activity.setRunning(true);
    			activity.imageLoader.setPauseWork(true);
    		}
        } else {
            activity.setRunning(false);
            activity.imageLoader.setPauseWork(false);
         }
	}

}
