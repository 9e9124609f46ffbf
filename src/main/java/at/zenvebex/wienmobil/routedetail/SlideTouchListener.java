/*
 * Turns sideways drags on the scroll view into panel movement, and on release snaps the panel open
 * or shut. It reads and writes the fragment's drag fields directly. It always returns false, so
 * the scroll view still handles every event itself.
 */
package at.zenvebex.wienmobil.routedetail;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {
	final int slop;
	final RouteDetailFragment fragment;
	
	SlideTouchListener(RouteDetailFragment fragment, int slop)
	{
		this.fragment = fragment;
		this.slop = slop;
	}

	@Override
	public boolean onTouch(View v2, MotionEvent event) {
		switch (event.getAction()) {
		// Snaps by distance from the resting position. An open panel collapses once dragged right
		// by more than slop, and a collapsed panel opens once dragged left by more than slop.
		// Example with collapsedOffset 600 and slop 200: a collapsed panel dragged to 350 opens,
		// and one dragged to 450 collapses again.
		case MotionEvent.ACTION_UP: {
			fragment.dragging = false;
			if (fragment.expanded) {
				if (fragment.dragOffset > slop) {
					fragment.collapse();
				} else {
					fragment.expand();
				}
			} else {
				if (fragment.dragOffset < fragment.collapsedOffset - slop) {
					fragment.expand();
				} else {
					fragment.collapse();
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// mostly vertical movement is left to the scroll view
			if (event.getHistorySize() > 0) {
				// Compares against the oldest sample batched into this event, so only the latest
				// piece of movement decides.
				float dy = event.getY() - event.getHistoricalY(0);
				float dx = event.getX() - event.getHistoricalX(0);
				if (Math.abs(dy) > Math.abs(dx)) {
					break;
				}
			}

			// The first accepted move anchors the drag at the resting offset and at this x;
			// ACTION_DOWN is not used.
			if (!fragment.dragging) {
				if (fragment.expanded) {
					fragment.dragOffset = 0;
				} else {
					fragment.dragOffset = fragment.collapsedOffset;
				}
				fragment.slideStart = fragment.dragOffset;
				fragment.touchStartX = (int) event.getX();
				fragment.dragging = true;
			} else {
				// The distance is measured from the first touch point and added to the
				// starting offset, then truncated to int.
				float moveDistX = event.getX() - fragment.touchStartX;
				fragment.dragOffset = (fragment.expanded ? 0 : fragment.collapsedOffset) + (int) moveDistX;

				// Offsets outside 0..collapsedOffset do not move the panel, but dragOffset still
				// keeps them, and ACTION_UP judges by that value.
				if ((fragment.dragOffset >= 0)
						&& (fragment.dragOffset <= fragment.collapsedOffset)) {
					fragment.slideTo(fragment.slideStart, fragment.dragOffset);
					fragment.slideStart = fragment.dragOffset;
				}
			}
			break;
		}
		}

		return false;
	}
}
