/*
 * Scroll listener that switches image loading in the list activity off during a fling and back on
 * at any other scroll state. On Honeycomb and later, a fling leaves the image setting as it was.
 */
package at.zenvebex.wienmobil;

import android.widget.AbsListView;

import at.zenvebex.wienmobil.social.AppUtils;

class ListScrollListener implements AbsListView.OnScrollListener {

    final ListARoundMeActivity activity;

    ListScrollListener(ListARoundMeActivity activity) {
        this.activity = activity;
    }

    /**
     * Only changes of scroll state matter, so scroll positions are ignored here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.setImagesEnabled(true);
        } else {
            if (!AppUtils.hasHoneycomb()) {
                activity.setImagesEnabled(false);
            }
        }
    }
}
