/*
 * Marks the sort button selected once the popup's show animation ends; the start and repeat
 * callbacks do nothing, and HideAnimationListener clears the state.
 */
package at.zenvebex.wienmobil;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
	
	final EventSearchActivity activity;

	ShowAnimationListener(EventSearchActivity activity) {
		this.activity = activity;
	}
	
	public void onAnimationEnd(Animation animation) {
		((EventSearchActivity)activity).sortButton.setSelected(true);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
