/*
 * Finishes hiding the sort popup: when the hide animation ends it sets the popup GONE and
 * deselects the sort button, which is how toggleOrderMenu later sees the popup as closed.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	
	final EventSearchActivity activity;

	HideAnimationListener(EventSearchActivity activity) {
		this.activity = activity;
	}
	
	
	public void onAnimationEnd(Animation animation) {
		activity.sortPopup.setVisibility(View.GONE);
		activity.sortButton.setSelected(false);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
