/*
 * Animates the drawer icon of MainActivity only once the drawer has fully settled open or closed,
 * so dragging it part of the way plays no animation.
 */
package at.zenvebex.wienmobil;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerListener implements DrawerLayout.DrawerListener {

	/**
	 * Supplies drawerIcon, showAnimation and hideAnimation, which must all be set before the
	 * drawer first opens or closes.
	 */
	final MainActivity activity;
	
	MainDrawerListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		// Starts activity.showAnimation on the drawer icon. onDrawerClosed starts hideAnimation. The
		// other callbacks do nothing.
		activity.drawerIcon.startAnimation(activity.showAnimation);
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		activity.drawerIcon.startAnimation(activity.hideAnimation);
	}
}
