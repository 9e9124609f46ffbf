/*
 * Plays the drawer activity's hide animation on that activity's popup menu container when the view
 * is clicked.
 */
package at.zenvebex.wienmobil;

import android.view.View;

class AnimationClickListener implements View.OnClickListener {

    final BaseDrawerActivity panel;

    AnimationClickListener(BaseDrawerActivity panel_) {
        panel = panel_;
    }

    @Override
    public void onClick(View v) {
        panel.popupMenuContainer.startAnimation(panel.hideMenuAnimation);
    }
}
