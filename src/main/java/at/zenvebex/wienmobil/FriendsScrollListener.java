/*
 * Pauses the friends list's image loader during a fling when AppUtils.hasHoneycomb() is false, and
 * resumes it in every other scroll state. Unlike the other list scroll listeners, it leaves
 * activity.running untouched.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class FriendsScrollListener implements AbsListView.OnScrollListener {
	
	final ListFriendsActivity activity;
	
	FriendsScrollListener(ListFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
    	   if (!AppUtils.hasHoneycomb()) {
    		   activity.imageLoader.setPauseWork(true);
    	   }
        } else {
            activity.imageLoader.setPauseWork(false);
         }
	}
}
