/*
 * Sets activity.running during a fling when AppUtils.hasHoneycomb() is false, and clears it in
 * every other scroll state. This listener has no image loader to pause.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class ListScrollListener2 implements AbsListView.OnScrollListener {
	
	final ListActivity activity;
	
	ListScrollListener2(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
    		// Without braces, the if guards only the setRunning call directly below it.
    		if (!AppUtils.hasHoneycomb())
    		activity.setRunning(true);
        } else {
            activity.setRunning(false);
         }
    }
}
