/*
 * Animation callback that hides the owning activity's header menu popup when an animation on it
 * ends. The popup's animation is cleared first and then the popup is set to GONE.
 */
package at.zenvebex.wienmobil;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {

    final BaseDrawerActivity activity;

    AnimationHideListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.headerMenuPopup.clearAnimation();
        activity.headerMenuPopup.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
